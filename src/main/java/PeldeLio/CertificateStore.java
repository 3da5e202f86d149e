/*
 * Loads a key store blob in one of several encodings (PEM blocks, a single raw certificate, an SSH
 * public key, PPK text or XML key values) into a list of certificate entries and at most one
 * asymmetric key, then answers lookups against them. load records the password and calls
 * parseStoreData, which appends to certificates and replaces key; if a private key arrives without
 * any new certificate, a self-signed one is generated for it. lookupEntry, getPublicKey,
 * exportPublicKey and getCertificateChain pick entries by subject text or exact certificate bytes.
 * lookupEntry also stores the chosen encoding in certificateBytes, which getCertificate parses
 * later.
 */
package PeldeLio;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Vector;

import org.bouncycastle.asn1.BERTags;

public class CertificateStore
extends BaseStore
implements CertificateProvider
{
	/**
	 * The single loaded key. It stays null until a key record is parsed, and each later key record
	 * replaces it, so only the last one survives.
	 */
	protected AsymmetricKey key = null;
	protected String keyLabel = "";
	protected String password = "";
	/**
	 * Holds CertEntry objects. It is never cleared, so repeated load calls append to the same
	 * list.
	 */
	protected Vector certificates = new Vector();
	/**
	 * Set by lookupEntry to the subject of the certificate it selected.
	 */
	protected String selectedName = "";

	protected int encodingType = 0;
	/**
	 * Encoding returned by the most recent lookupEntry; getCertificate parses it.
	 */
	protected byte[] certificateBytes = EMPTY_BYTES;
	protected byte[] extraData = EMPTY_BYTES;
	/**
	 * Raw public key data. When non-empty, lookupEntry reports the key instead of any selected
	 * certificate.
	 */
	protected byte[] publicKeyBytes = EMPTY_BYTES;
	/**
	 * Input text as it was before CryptoUtils.decodeString ran; resetEncoding clears it.
	 */
	protected String decodedText = null;

	protected CertificateStore() {
		super(new Object());
	}

	public void load(int certEncoding, byte[] keyStoreData, String password) {
		// The password must be stored before parsing, because parseStoreData reads this.password
		// rather than taking it as an argument.
		this.password      = password;
		this.encodingType  = certEncoding;

		parseStoreData( certEncoding, keyStoreData );
	}

	public void resetEncoding() {
		this.decodedText = null;
	}

	private void parseStoreData(int certEncoding, byte[] keyStoreData) {
		String certificate = UrlUtils.bytesToString( keyStoreData );
		// For these encoding codes the input is passed through CryptoUtils.decodeString first.
		// Both keyStoreData and the text are replaced, so every branch below sees only the decoded
		// form.
		if ((certEncoding == 6) || (certEncoding == 8)
			|| (certEncoding == 13) || (certEncoding == 14)
			|| (certEncoding == 16)) {
			this.decodedText = certificate;
			keyStoreData = CryptoUtils.decodeString( certificate );
			certificate = UrlUtils.bytesToString( keyStoreData );
		}
		// Blank input, whether blank from the start or after decoding, returns with nothing added
		// and no exception.
		if (UrlUtils.isBlank( certificate )) {
			return;
		}
		// Snapshot of the list size; the final step compares against it to tell whether this call
		// added any certificate.
		int certificateCount = this.certificates.size();

		/* attempt parsing as PEM */
		RecordReader reader = CryptoUtils.pemParser.parse( certificate );
		// Each matched PEM block is handled in turn, so one input can add several certificates and
		// set the key several times.
		if (reader.hasMatch()) {
			do {
				String header     = reader.getField( 0 );
				String keyType    = reader.getField( 3 );
				String pemType    = reader.getField( 5 );
				String privacy    = reader.getField( 7 );
				String pemHeaders = reader.getField( 8 );
				String data       = reader.getField( 9 );
				// With no key type in the block, the encoding code decides what happens. Codes 6–9
				// reject the block. Codes 10 and 13 prefix the old privacy field with "SSH2 ", so
				// privacy "ENCRYPTED PRIVATE" becomes "SSH2 ENCRYPTED PRIVATE" for parseKeyData.
				// Only after that is privacy overwritten.
				if ((keyType == null) || (keyType.length() == 0)) {
					switch (certEncoding) {
					case 6: case 7: case 8: case 9:
						throw new ProtocolException( 271, "Cannot open certificate store: public key encoding method is unknown." );
					case 10: case 13:
						pemType = "SSH2 " + privacy;
					}

					// A non-empty password makes the block count as PRIVATE, which sends it to the
					// decrypting branch of parseKeyData.
					if ((this.password != null) && (this.password.length() > 0)) {
						privacy = "PRIVATE";
					} else {
						privacy = "PUBLIC";
					}
				}

				/* X.509 certs */
				if ((keyType != null)
					&& keyType.equalsIgnoreCase( "CERTIFICATE" )) {
					// The subject is computed once here and cached in the entry;
					// getCertificateChain compares against this cached value.
					CertEntry certEntry = new CertEntry();
					byte[] encoded = UrlUtils.stringToBytes( data );
					encoded = CryptoUtils.unwrap( encoded );
					certEntry.holder  = wrapCertificate( encoded );
					certEntry.subject = getSubjectName( certEntry.holder );
					this.certificates.add( certEntry );
				}
				/* keys */
				else {
					// Public key blocks store the whole matched header text, not just the data, as
					// publicKeyBytes; lookupEntry checks this later and may run it back through
					// the PEM parser.
					if (UrlUtils.matches( privacy, "PUBLIC" )) {
						this.publicKeyBytes = UrlUtils.stringToBytes( header );
					}
					this.key = parseKeyString( data, this.password, pemHeaders, privacy, pemType, this.keyLabel );
				}
			} while (reader.advance());
		}
		/* attempt parsing as raw DER or Base64 */
		else if ((certEncoding == 8) || (certEncoding == 9)) {
			// The whole input is treated as one certificate. A parse failure is rethrown with code
			// 271 and the original exception kept as the cause.
			try {
				CertEntry certEntry = new CertEntry();
				byte[] encoded = keyStoreData;
				encoded = CryptoUtils.unwrap( encoded );
				certEntry.holder  = wrapCertificate( encoded );
				certEntry.subject = getSubjectName( certEntry.holder );
				certificates.add( certEntry );
			} catch (ProtocolException ex) {
				throw new ProtocolException( ex, 271, "Invalid certificate." );
			}
		}
		/* attempt parsing as raw SSH key */
		else if ((certEncoding == 13) || (certEncoding == 10)) {
			RecordReader r = CryptoUtils.sshParser.parse( certificate );
			// If the SSH line format matches, its second field becomes the key blob. Otherwise the
			// whole input is used as the blob as it stands.
			if (r.hasMatch()) {
				keyStoreData = UrlUtils.stringToBytes( r.getField( 2 ) );
			}
			this.publicKeyBytes = keyStoreData;
			this.key = parseKeyData( keyStoreData, "", "", "PUBLIC", "SSH2 PUBLIC", this.keyLabel );
		}
		/* attempt parsing as PPK-encoded text */
		else if ((certEncoding == 14) || (certEncoding == 15)) {
			// PPK text must match the PPK parser; any other text is rejected.
			RecordReader reader2 = CryptoUtils.ppkParser.parse( certificate );
			if (reader2.hasMatch()) {
				this.key = parseSshKeyEntry( reader2, this.password, this.keyLabel );
			} else {
				throw new ProtocolException( 271, "Cannot open certificate store: PPK encoding method is unknown." );
			}
		}
		/* attempt parsing as XML-encoded key data */
		else if ((certEncoding == 16) || (certEncoding == 17)) {
			// The text must contain one of these element names before an XML parse is attempted.
			// collectKeys appends certificates straight into this.certificates and gathers keys
			// separately, and only the first key found is kept.
			if ((certificate.indexOf( "DSAKeyValue" ) >= 0)
				|| (certificate.indexOf( "RSAKeyValue" ) >= 0)
				|| (certificate.indexOf( "X509Data" ) >= 0)) {
				XmlContentCache xmlParser = new XmlContentCache( null, new Object() );
				xmlParser.setStrict( true );
				xmlParser.parse( certificate );
				Vector keys = new Vector();
				collectKeys( xmlParser.root, this.keyLabel, certificates, keys );
				// Finding at least one certificate is enough even when there is no key, so a
				// certificate-only XML store loads without error.
				if ((certificates.size() > 0) || (keys.size() > 0)) {
					if (keys.size() > 0) {
						this.key = (AsymmetricKey) keys.get( 0 );
					}
				} else {
					throw new ProtocolException( 271, "Cannot open certificate store: XML encoding method is unknown." );
				}
			} else {
				throw new ProtocolException( 271, "Cannot open certificate store: XML encoding method is unknown." );
			}
		} else {
			// Any encoding code that matches no branch, with input that is not PEM, is rejected.
			throw new ProtocolException( 271, "Cannot open certificate store: could not read store data." );
		}

		// A certificate is generated only if this call added none and the key has a private part.
		// For example, a PEM input holding just an "RSA PRIVATE KEY" block leaves the count
		// unchanged, so a self-signed entry marked derived is appended.
		if ((this.certificates.size( ) == certificateCount) && (this.key != null) && (this.key.getPrivate() != null)) {
			CertEntry certEntry = new CertEntry();
			certEntry.holder  = createSelfSignedCert( this.key );
			UrlUtils.formatBytes( getCertificateBytes( certEntry.holder ) );
			certEntry.subject = getSubjectName( certEntry.holder );
			certEntry.derived = true;
			certificates.add( certEntry );
		}
	}

	/**
	 * A key of type 2 takes the DSA encoding path and every other type the RSA path, with casts to
	 * the matching JCA interfaces. The subject is "CN=pem_key_" plus a random suffix. A
	 * CryptoException from building the certificate is rethrown as a ProtocolException.
	 */
	private static CertificateHolder createSelfSignedCert(AsymmetricKey key) {
		CertificateHolder certificateHolder = new CertificateHolder();
		Object privateKey;
		if (key.getType() == 2) {
			privateKey = CryptoUtils.encodeDsaKey( (DSAPrivateKey) key.getPrivate(), (DSAPublicKey) key.getPublic() );
		} else {
			privateKey = CryptoUtils.encodeRsaKey( (RSAPrivateKey) key.getPrivate(), (RSAPublicKey) key.getPublic() );
		}

		try {
			certificateHolder.parsed = CryptoUtils.buildSelfSigned(
				privateKey, "CN=" + "pem_key_" + UrlUtils.randomSuffix(),
				1, 365, "SHA1" );
		} catch (CryptoException ex) {
			throw new ProtocolException( ex );
		}

		return certificateHolder;
	}

	/**
	 * Wraps raw certificate bytes in a holder. Callers read holder.parsed afterwards, so they rely
	 * on setEncoded having parsed the bytes.
	 */
	private static CertificateHolder wrapCertificate(byte[] certData) {
		CertificateHolder certHolder = new CertificateHolder();
		certHolder.setEncoded(certData);
		return certHolder;
	}

	/**
	 * Depth-first walk of the XML tree. X509Data, RSAKeyValue and DSAKeyValue elements are
	 * consumed without descending further; any other element recurses into each of its children.
	 * An X509Data element without an X509Certificate child adds nothing.
	 */
	private static void collectKeys(XmlElement parent, String label, Vector certificates, Vector keys) {
		if (parent == null) {
			return;
		}
		if (parent.hasName( "X509Data" )) {
			XmlElement sub = parent.findChild( "X509Certificate" );
			if (sub != null) {
				CertEntry certificate = new CertEntry();
				certificate.holder  = wrapCertificate( UrlUtils.decodeBase64( sub.text() ) );
				certificate.subject = getSubjectName( certificate.holder );
				certificates.add( certificate );
			}
		}
		else if (parent.hasName( "RSAKeyValue" )) {
			RsaKeyParams rsaParams = new RsaKeyParams();

			// Children are matched by name in document order, so a repeated name overwrites the
			// earlier value. Names that are absent leave that parameter unset.
			for (int index = 0; index < parent.childCount(); index++) {
				XmlElement child = parent.childAt( index );
				if (child.hasName( "Modulus" )) {
					rsaParams.modulus = UrlUtils.decodeBase64( child.text() );
				}
				else if (child.hasName( "Exponent" )) {
					rsaParams.exponent = UrlUtils.decodeBase64( child.text() );
				}
				else if (child.hasName( "D" )) {
					rsaParams.d = UrlUtils.decodeBase64( child.text() );
				}
				else if (child.hasName( "P" )) {
					rsaParams.p = UrlUtils.decodeBase64( child.text() );
				}
				else if (child.hasName( "Q" )) {
					rsaParams.q = UrlUtils.decodeBase64( child.text() );
				}
				else if (child.hasName( "InverseQ" )) {
					rsaParams.inverseQ = UrlUtils.decodeBase64( child.text() );
				}
			}
			// One key entry is added for every RSAKeyValue element, even if none of its children
			// were recognised.
			keys.add( new RsaKeyEntry( rsaParams, label ) );
		}
		else if (parent.hasName( "DSAKeyValue" )) {
			DsaKeyParams dsaParams = new DsaKeyParams();

			for (int index = 0; index < parent.childCount(); index++) {
				XmlElement child = parent.childAt( index );
				if (child.hasName( "P" )) {
					dsaParams.p = UrlUtils.decodeBase64( child.text() );
				}
				else if (child.hasName( "Q" )) {
					dsaParams.q = UrlUtils.decodeBase64( child.text() );
				}
				else if (child.hasName( "G" )) {
					dsaParams.g = UrlUtils.decodeBase64( child.text() );
				}
				else if (child.hasName( "Y" )) {
					dsaParams.y = UrlUtils.decodeBase64( child.text() );
				}
				else if (child.hasName( "X" )) {
					dsaParams.x = UrlUtils.decodeBase64( child.text() );
				}
			}
			keys.add( new DsaKeyEntry( dsaParams, label ) );
		} else {
			for (int i = 0; i < parent.childCount(); i++) {
				XmlElement child = parent.childAt( i );
				collectKeys( child, label, certificates, keys );
			}
		}
	}

	/**
	 * Reads the encryption name, the public blob and the private payload from fields 3, 6 and 8.
	 * The private payload is decrypted with the password before the key type is read. The public
	 * reader is handed on positioned just after the type name, so the key classes read the
	 * remaining fields from there.
	 */
	private static AsymmetricKey parseSshKeyEntry(RecordReader entry, String password, String label) {
		String encryption = entry.getField( 3 );
		String publicData = entry.getField( 6 );
		String payload = entry.getField( 8 );
		SshReader privateReader = new SshReader(
			CryptoUtils.decryptPrivateBlob(
				CryptoUtils.unwrap( UrlUtils.stringToBytes( payload ) ), password, encryption ) );
		SshReader publicReader = new SshReader(
			CryptoUtils.unwrap( UrlUtils.stringToBytes( publicData ) ) );
		String keyTypeName = "";
		try {
			keyTypeName = publicReader.readString();
		} catch (ProtocolException ex) {
			throw new ProtocolException(
				ex, 271, "Cannot open certificate store: unknown key structure. Please verify that the PEM data is correctly encoded." );
		}
		// The type name is compared ignoring case; anything other than these two names is
		// rejected.
		if (keyTypeName.equalsIgnoreCase( "ssh-rsa" )) {
			return new PpkRsaKey( publicReader, privateReader, label );
		}
		if (keyTypeName.equalsIgnoreCase( "ssh-dss" )) {
			return new PpkDsaKey( publicReader, privateReader, label );
		}
		throw new ProtocolException( 271, "Cannot open certificate store: unrecognized SSH public key algorithm." );
	}

	private static AsymmetricKey parseKeyString(String keyData, String password, String headers, String privacy, String algorithm, String label) {
		return parseKeyData(
			UrlUtils.stringToBytes( keyData ), password, headers, privacy, algorithm, label );
	}

	/**
	 * Headers are scanned first, because the DEK-Info value decides the cipher name and key
	 * material for the PRIVATE branch. The algorithm checks run in order: SSH2 encrypted, SSH2
	 * public, any PRIVATE privacy, then RSA or DSA public. Any path that leaves key null ends in
	 * the final exception, including unknown public formats.
	 */
	private static AsymmetricKey parseKeyData(byte[] keyBytes, String password, String headers, String privacy, String algorithm, String label) {
		AsymmetricKey key = null;
		String cipherName = null;
		byte[] cipherKey = null;
		boolean keyEncrypted = (privacy != null) && privacy.equalsIgnoreCase( "PRIVATE" );

		RecordReader reader = null;
		if ((headers != null) && (headers.length() > 0)) {
			reader = CryptoUtils.headerParser.parse( headers );
			if (reader.hasMatch()) {
				do {
					String name  = reader.getField( 1 );
					String value = reader.getField( 2 );
					// Inside a do-while, continue jumps to the advance() condition, so headers
					// with an empty value are skipped without ending the loop.
					if ((value == null) || (value.length() <= 0)) {
						continue;
					}
					value = value.trim();
					if (name.equalsIgnoreCase( "DEK-Info" )) {
						// The DEK-Info value is split on commas. The first part names the cipher,
						// and the second is decoded into cipherKey for decryptKey.
						String[] parts = UrlUtils.split( value, ",", true );
						cipherName = parts[0];
						cipherKey  = UrlUtils.decode( 8, UrlUtils.stringToBytes( parts[1] ) );
					}
				} while (reader.advance());
			}
		}
		keyBytes = CryptoUtils.unwrap( keyBytes );

		if (algorithm.equalsIgnoreCase( "SSH2 ENCRYPTED PRIVATE" )) {
			SshReader reader2 = new SshReader( keyBytes );
			// magic number of an SSH2 encrypted private key blob
			if (reader2.readInt() == 1064303083) {
				// The length is read only to move the reader past it to the type name.
				int keyLength = reader2.readInt();
				String keyTypeName = reader2.readString();
				String cipherMode = reader2.readString();
				byte[] encryptedData = reader2.readBytes();
				byte[] decryptedKey = CryptoUtils.decryptKey( encryptedData, password, cipherMode, null, true );
				// The type name is lowercased and matched by prefix; an unmatched type leaves key
				// null and falls through to the final exception.
				String typeName = keyTypeName.toLowerCase();
				if (typeName.startsWith( "if-modn{sign{rsa" )) {
					key = new EncryptedRsaKey( decryptedKey, label );
				} else if (typeName.startsWith( "dl-modp{sign{dsa" )) {
					key = new EncryptedDsaKey( decryptedKey, label );
				}
			}
			else {
				throw new ProtocolException( 271, "Cannot open certificate store: invalid header in \"" + algorithm + "\" data." );
			}
		}
		else if (algorithm.equalsIgnoreCase( "SSH2 PUBLIC" )) {
			SshReader sshReader = new SshReader( keyBytes );
			String keyTypeName = "";
			try {
				keyTypeName = sshReader.readString();
			} catch (ProtocolException ex) {
				throw new ProtocolException(
					ex, 271, "Cannot open certificate store: unknown key structure. Please verify that the PEM data is correctly encoded." );
			}
			if (keyTypeName.equalsIgnoreCase( "ssh-rsa" )) {
				key = new SshRsaPublicKey( sshReader, label );
			} else if (keyTypeName.equalsIgnoreCase( "ssh-dss" )) {
				key = new SshDsaPublicKey( sshReader, label );
			} else {
				throw new ProtocolException( 271, "Cannot open certificate store: unrecognized SSH public key algorithm." );
			}
		}
		else if (keyEncrypted) {
			// Uses the cipher name and key from DEK-Info, both still null when that header was
			// absent. Only "RSA PRIVATE" and "DSA PRIVATE" produce a key here.
			byte[] decryptedKey = CryptoUtils.decryptKey( keyBytes, password, cipherName, cipherKey, false );
			if (algorithm.equalsIgnoreCase( "RSA PRIVATE" )) {
				key = new RsaPrivateKey( decryptedKey, label );
			} else if (algorithm.equalsIgnoreCase( "DSA PRIVATE" )) {
				key = new DsaPrivateKey( decryptedKey, label );
			}
		}
		else if (algorithm.equalsIgnoreCase( "RSA PUBLIC" )) {
			key = new RsaPublicKey( keyBytes, label );
		} else if (algorithm.equalsIgnoreCase( "DSA PUBLIC" )) {
			key = new DsaPublicKey( keyBytes, label );
		}

		if (key == null) {
			throw new ProtocolException( 271, "Cannot open certificate store: the private key format is unknown." );
		}
		return key;
	}

	public CertificateDetails findEntry(String subjectName, byte[] keyData) {
		// Empty issuer and serial values put lookupEntry into subject-matching mode.
		return lookupEntry( "", "", subjectName, keyData );
	}

	/**
	 * With both issuer and serial given, the issuer must be equal and the serial equal ignoring
	 * case, and the last match in the list wins. Otherwise subject matching runs in this order:
	 * "*" or a UrlUtils.matches hit takes that entry and stops. Failing those, the first
	 * case-insensitive substring hit is held as a candidate, and a later entry whose bytes equal
	 * keyData replaces it. For example, with subjectName "example" and two entries containing it,
	 * the first is kept unless the second's encoding equals keyData.
	 */
	protected CertificateDetails lookupEntry(String issuer, String serialNumber, String subjectName, byte[] keyData) {
		CertEntry selectedCert = null;

		for (int index = 0; index < certificates.size(); index++) {
			CertEntry certEntry = (CertEntry) certificates.get( index );

			if ((issuer.length() > 0) && (serialNumber.length() > 0)) {
				String certIssuer = getIssuerName( certEntry.holder );
				String certSerial = getSerialNumber( certEntry.holder );
				if (certIssuer.equals( issuer )
					&& certSerial.toUpperCase().equals( serialNumber.toUpperCase() )) {
					selectedCert = certEntry;
				}
			} else {
				String certSubject = getSubjectName( certEntry.holder );
				if (subjectName.equals( "*" )) {
					selectedCert = certEntry;
					break;
				}
				else if (UrlUtils.matches( certSubject, subjectName )) {
					selectedCert = certEntry;
					break;
				}
				else {
					if (selectedCert == null) {
						if (certSubject.toLowerCase().indexOf( subjectName.toLowerCase() ) > -1) {
							selectedCert = certEntry;
						}
					}
					if (UrlUtils.equalsBytes( keyData, getCertificateBytes( certEntry.holder ) )) {
						selectedCert = certEntry;
					}
				}
			}
		}

		CertificateDetails certDetails = new CertificateDetails();
		// Public key data takes priority over any selected certificate. The fingerprints cover the
		// key data: PEM text is stripped with unwrapRaw, and anything else goes through unwrap.
		// The encoding is then replaced by the loaded key's own encoding.
		if ((publicKeyBytes != null) && (publicKeyBytes.length > 0)) {
			certDetails.setEncoded( publicKeyBytes );
			if (key.getType() == 1) {
				certDetails.setKeyAlgorithm( "RSA" );
			}
			else if (key.getType() == 2) {
				certDetails.setKeyAlgorithm( "DSA" );
			}

			byte[] publicKeyData = EMPTY_BYTES;
			if (!CryptoUtils.pemParser.parse( UrlUtils.bytesToString( publicKeyBytes ) ).hasMatch()) {
				publicKeyData = CryptoUtils.unwrap( publicKeyBytes );
			} else {
				publicKeyData = CryptoUtils.unwrapRaw( publicKeyBytes );
			}
			certDetails.setMd5( CryptoUtils.fingerprint( "MD5", publicKeyData ) );
			certDetails.setSha1( CryptoUtils.fingerprint( "SHA1", publicKeyData ) );
			certDetails.setSha256( CryptoUtils.fingerprint( "SHA256", publicKeyData ) );
			if (key != null) {
				certDetails.setEncoded( key.getEncoded() );
			}
		}
		else if (selectedCert != null) {
			// The fingerprints here cover the certificate encoding; selectedName is updated only
			// on this path.
			selectedName = getSubjectName( selectedCert.holder );
			byte[] certBytes = getCertificateBytes( selectedCert.holder );
			certDetails.setEncoded( certBytes );
			certDetails.setNotBefore( getNotBefore( selectedCert.holder ) );
			certDetails.setNotAfter( getNotAfter( selectedCert.holder ) );
			certDetails.setExtensions( getExtensions( selectedCert.holder ) );
			certDetails.setIssuer( getIssuerName( selectedCert.holder ) );
			certDetails.setSubject( selectedCert.subject );
			certDetails.setKeyAlgorithm( getKeyAlgorithm( selectedCert.holder ) );
			certDetails.setKeySize( getKeySize( selectedCert.holder ) );
			certDetails.setSerialNumber( getSerialNumber( selectedCert.holder ) );
			certDetails.setSignatureAlgorithm( getSignatureAlgorithm( selectedCert.holder ) );
			certDetails.setSelectedName( selectedName );
			certDetails.setMd5( CryptoUtils.fingerprint( "MD5", certBytes ) );
			certDetails.setSha1( CryptoUtils.fingerprint( "SHA1", certBytes ) );
			certDetails.setSha256( CryptoUtils.fingerprint( "SHA256", certBytes ) );
			certDetails.setVersion( getVersion( selectedCert.holder ) );
			certDetails.setLabel( selectedCert.label );
			certDetails.setDerived( selectedCert.derived );
		}
		else if (key == null) {
			throw new ProtocolException( 272, "Cannot find specified certificate." );
		}

		// Saved so that getCertificate can parse the result of this lookup later.
		this.certificateBytes = certDetails.getEncoded();
		return certDetails;
	}

	protected byte[] getCertificateBytes(CertificateHolder cert) {
		return UrlUtils.unwrapBytes( cert.getEncodedBytes() );
	}

	protected String getNotBefore(CertificateHolder cert) {
		return DateUtils.formatDate(
			DateUtils.parseDate( cert.parsed.tbs.validity.notBefore.value ), "dd-MMM-yyyy HH:mm:ss" );
	}

	protected String getNotAfter(CertificateHolder cert) {
		String dateText = cert.parsed.tbs.validity.notAfter.value;
		// A 13-character UTCTime whose two-digit year is below 50 gets "20" prepended. For
		// example, "301231235959Z" becomes "20301231235959Z", while "991231235959Z" is left
		// unchanged.
		if ((dateText.length() == 13) && (UrlUtils.parseInt( dateText.substring( 0, 2 ) ) < 50)) {
			dateText = "20" + dateText;
		}
		return DateUtils.formatDate(
			DateUtils.parseDate( dateText ), "dd-MMM-yyyy HH:mm:ss" );
	}

	protected Vector getExtensions(CertificateHolder cert) {
		Vector extensionList = new Vector();
		// The extension list is empty when the certificate has no extensions block. An extension
		// counts as critical only when the flag is present and its first byte is non-zero.
		if (cert.parsed.tbs.extensions.present) {
			ExtensionList extensions = new ExtensionList();
			extensions.parse( cert.parsed.tbs.extensions.bytes );
			for (int index = 0; index < extensions.size(); index++) {
				ExtensionEntry extEntry = (ExtensionEntry) extensions.get( index );
				extensionList.add(
					new ExtensionInfo(
						extEntry.id.oid, extEntry.value.decode(),
						extEntry.critical.isSet() && (extEntry.critical.bytes[0] != 0) ) );
			}
		}
		return extensionList;
	}

	/**
	 * Builds a display string from each RDN attribute in encoded order, joined by ", ". BMPString
	 * values are decoded as UTF-16BE. A value containing a comma is quoted, so OU Sales, East
	 * becomes OU="Sales, East". Known OIDs are replaced by their short names.
	 */
	protected String getIssuerName(CertificateHolder cert) {
		String issuerName = "";

		Vector nameList = cert.parsed.tbs.issuer.rdns.entries;
		for (int i = 0; i < nameList.size(); i++) {
			NameEntryList nameEntry = (NameEntryList) nameList.get( i );
			Vector entries = nameEntry.entries;
			for (int j = 0; j < entries.size(); j++) {
				AttributeTypeValue typeValue = (AttributeTypeValue) entries.get( j );
				String field = typeValue.type.oid;
				String value = null;

				// tag 30 is a BMPString
				if (typeValue.value.tag == BERTags.BMP_STRING) {
					value = UrlUtils.decodeText( typeValue.value.bytes, "UTF-16BE" );
				} else {
					value = UrlUtils.bytesToString( typeValue.value.bytes );
				}
				if (value.indexOf( "," ) >= 0) {
					value = "\"" + value + "\"";
				}
				if (CryptoUtils.oidName( field ) != null) {
					field = CryptoUtils.oidName( field );
				}

				String entryText = field + "=" + value;
				issuerName += ((issuerName.length() > 0) ? ", " : "") + entryText;
			}
		}
		return issuerName;
	}

	protected static String getPublicKeyPem(CertificateHolder certHolder) {
		byte[] publicKeyData = certHolder.parsed.tbs.subjectPublicKeyInfo.keyBytes();
		String algorithmOid = certHolder.parsed.tbs.subjectPublicKeyInfo.algorithm.oid.value;
		// The RSA and DSA algorithm OIDs get PEM armour with a key-type label; keys with any other
		// algorithm are returned as their raw bytes turned into a string.
		if (algorithmOid.equals( "1.2.840.113549.1.1.1" )) {
			publicKeyData = UrlUtils.pemEncode( publicKeyData, "RSA PUBLIC KEY" );
		} else if (algorithmOid.equals( "1.2.840.10040.4.1" )) {
			publicKeyData = UrlUtils.pemEncode( publicKeyData, "DSA PUBLIC KEY" );
		}
		return UrlUtils.bytesToString( publicKeyData );
	}

	protected String getKeyAlgorithm(CertificateHolder cert) {
		String algorithmOid = cert.parsed.tbs.subjectPublicKeyInfo.algorithm.oid.value;
		if (algorithmOid.equals( "1.2.840.113549.1.1.1" )) {
			return "RSA";
		}
		if (algorithmOid.equals( "1.2.840.10040.4.1" )) {
			return "DSA";
		}
		// Algorithms other than RSA and DSA give an empty string.
		return "";
	}

	/**
	 * RSA size is taken from the modulus and DSA size from the public value bytes; any other key
	 * type reports 0.
	 */
	protected int getKeySize(CertificateHolder cert) {
		int sizeBits = 0;
		KeyValue keyValue = cert.parsed.tbs.subjectPublicKeyInfo.keyValue;
		if (keyValue instanceof RsaKeyData) {
			sizeBits = roundedBitLength( (((RsaKeyData) keyValue)).modulus.bytes );
		}
		else if (keyValue instanceof DsaKeyData) {
			sizeBits = roundedBitLength( (((DsaKeyData) keyValue)).bytes );
		}
		else {
			return sizeBits;
		}
		return sizeBits;
	}

	private int roundedBitLength(byte[] bytes) {
		// Rounds the bit length up to a whole number of bytes. A bit length of 2047 gives (2047 +
		// 7) / 8 * 8 = 2048.
		return ((new BigInteger( bytes ).bitLength() + 7) / 8) * 8;
	}

	protected String getSerialNumber(CertificateHolder cert) {
		byte[] serialData = cert.parsed.tbs.serialNumber.bytes;
		// The serial is read as unsigned, written in uppercase hex and left-padded to two digits
		// per byte, so leading zero bytes survive. The bytes 00 1A give "1A", which is padded to
		// "001A".
		String serial = new BigInteger( 1, serialData ).toString( 16 ).toUpperCase();
		int padding = serial.length();
		for (; padding < (serialData.length * 2); padding++) {
			serial = "0" + serial;
		}
		return serial;
	}

	protected String getSignatureAlgorithm(CertificateHolder cert) {
		String algorithmOid = cert.parsed.signatureAlgorithm.oid.value;
		if (algorithmOid.equals( "1.3.14.3.2.29" )) {
			return "sha1RSA";
		}
		if (algorithmOid.equals( "1.2.840.113549.1.1.5" )) {
			return "RSA_SHA1RSA";
		}
		if (algorithmOid.equals( "1.2.840.10040.4.3" )) {
			return "DATA_STRUCTURE";
		}
		if (algorithmOid.equals( "1.2.840.113549.1.1.4" )) {
			return "RSA_MD5";
		}
		// Signature OIDs without a fixed label here are described by CryptoUtils.describeOid.
		return CryptoUtils.describeOid( algorithmOid );
	}

	/**
	 * Uses the same formatting as getIssuerName but reads the subject. It is static so the static
	 * parsing helpers can call it.
	 */
	protected static String getSubjectName(CertificateHolder certHolder) {
		String subjectName = "";
		Vector nameList = certHolder.parsed.tbs.subject.rdns.entries;

		for (int i = 0; i < nameList.size(); i++) {
			NameEntryList nameEntry = (NameEntryList) nameList.get( i );
			Vector entries = nameEntry.entries;
			for (int j = 0; j < entries.size(); j++) {
				AttributeTypeValue typeValue = (AttributeTypeValue) entries.get( j );
				String field = typeValue.type.oid;
				String value = null;

				// tag 30 is a BMPString
				if (typeValue.value.tag == BERTags.BMP_STRING) {
					value = UrlUtils.decodeText( typeValue.value.bytes, "UTF-16BE" );
				} else {
					value = UrlUtils.bytesToString( typeValue.value.bytes );
				}
				if (value.indexOf( "," ) >= 0) {
					value = "\"" + value + "\"";
				}
				if (CryptoUtils.oidName( field ) != null) {
					field = CryptoUtils.oidName( field );
				}

				String entryText = field + "=" + value;
				subjectName += ((subjectName.length() > 0) ? ", " : "") + entryText;
			}
		}
		return subjectName;
	}

	protected String getVersion(CertificateHolder cert) {
		VersionNumber versionNumber = (VersionNumber) cert.parsed.tbs.version.value;
		// The encoded version values 0, 1 and 2 map to V1, V2 and V3; any other value gives an
		// empty string.
		switch (versionNumber.value) {
		case 0: return "V1";
		case 1: return "V2";
		case 2: return "V3";
		}
		return "";
	}

	/**
	 * Both arguments are ignored; the result is the private part of the single loaded key, or
	 * null.
	 */
	public PrivateKey getPrivateKey(String serverName, String password) {
		if (key != null) {
			return key.getPrivate();
		}
		return null;
	}

	public PublicKey getPublicKey(String serverName, byte[] keyData) {
		// A loaded key always wins over the certificate list.
		if (key != null) {
			return key.getPublic();
		}

		CertEntry certEntry = null;
		// Unlike lookupEntry, this loop never breaks. "*" ends up selecting the last entry, exact
		// subject equality replaces the current choice, a case-sensitive substring hit counts only
		// when nothing is chosen yet, and a byte match with keyData overrides everything before
		// it.
		for (int index = 0; index < certificates.size(); index++) {
			CertEntry entry = (CertEntry) certificates.get( index );
			if (serverName.equals( "*" )) {
				certEntry = entry;
			}
			else if (getSubjectName( entry.holder ).equals( serverName )) {
				certEntry = entry;
			}
			else if (certEntry == null && (getSubjectName( entry.holder ).indexOf( serverName ) > -1)) {
				certEntry = entry;
			}
			if (UrlUtils.equalsBytes( keyData, getCertificateBytes( entry.holder ) )) {
				certEntry = entry;
			}
		}
		return buildPublicKey( (certEntry == null) ? null : certEntry.holder );
	}

	/**
	 * Rebuilds a JCA public key from the certificate's key values, reading them as unsigned big
	 * integers. For DSA, p, q and g come from the algorithm parameters. Any failure during the
	 * rebuild is reported as code 280.
	 */
	protected PublicKey buildPublicKey(CertificateHolder certHolder) {
		if (certHolder == null) {
			return null;
		}
		PublicKey entryKey = null;

		KeyValue keyInfo = certHolder.parsed.tbs.subjectPublicKeyInfo.keyValue;
		if (keyInfo instanceof RsaKeyData) {
			try {
				KeyFactory keyFactory = KeyFactory.getInstance( "RSA" );
				BigInteger modulus = new BigInteger( 1, ((RsaKeyData) keyInfo).modulus.bytes );
				BigInteger exponent = new BigInteger( 1, ((RsaKeyData) keyInfo).exponent.bytes );
				RSAPublicKeySpec keySpec = new RSAPublicKeySpec(
					modulus, exponent );
				entryKey = keyFactory.generatePublic( keySpec );
			} catch (Exception ex) {
				throw new ProtocolException( 280, "Could not validate key data." );
			}
		}
		else if (keyInfo instanceof DsaKeyData) {
			try {
				DsaParamsParser paramParser = new DsaParamsParser();
				paramParser.parse( certHolder.parsed.tbs.subjectPublicKeyInfo.algorithm.params.encode() );
				BigInteger y = new BigInteger( 1, ((DsaKeyData) keyInfo).bytes );
				BigInteger p = new BigInteger( 1, paramParser.p.bytes );
				BigInteger q = new BigInteger( 1, paramParser.q.bytes );
				BigInteger g = new BigInteger( 1, paramParser.g.bytes );
				DSAPublicKeySpec keySpec = new DSAPublicKeySpec( y, p, q, g );
				KeyFactory keyFactory = KeyFactory.getInstance("DSA");
				entryKey = keyFactory.generatePublic( keySpec );
			} catch (Exception ex) {
				throw new ProtocolException( 280, "Could not validate key data." );
			}
		} else {
			throw new ProtocolException( 280, "Unrecognized public key format." );
		}
		return entryKey;
	}

	/**
	 * Selects an entry the same way getPublicKey does, but here a matching certificate takes
	 * priority over the loaded key. The result is PEM text for RSA or DSA keys, the raw encoding
	 * as a string for other algorithms, and the string form of empty bytes when nothing is found.
	 */
	public String exportPublicKey(String serverName, byte[] keyData) {
		CertEntry certEntry = null;
		for (int index = 0; index < certificates.size(); index++) {
			CertEntry entry = (CertEntry) certificates.get( index );
			if (serverName.equals( "*" )) {
				certEntry = entry;
			}
			else if (getSubjectName( entry.holder ).equals( serverName )) {
				certEntry = entry;
			}
			else if (certEntry == null && (getSubjectName( entry.holder ).indexOf( serverName ) > -1)) {
				certEntry = entry;
			}
			if (UrlUtils.equalsBytes( keyData, getCertificateBytes( entry.holder ) )) {
				certEntry = entry;
			}
		}

		byte[] encodedKey = EMPTY_BYTES;
		PublicKey publicKey = null;
		String keyAlgorithm = "";

		if ((certEntry != null) && (certEntry.holder != null)) {
			publicKey = buildPublicKey( certEntry.holder );
			keyAlgorithm = getKeyAlgorithm( certEntry.holder );
		}
		else if (key != null) {
			publicKey = key.getPublic();
			if (key.getType() == 1) {
				keyAlgorithm = "RSA";
			}
			else if (key.getType() == 2) {
				keyAlgorithm = "DSA";
			}
		}
		if (publicKey != null) {
			encodedKey = publicKey.getEncoded();
		}
		if (keyAlgorithm.equals( "RSA" )) {
			encodedKey = UrlUtils.pemEncode( encodedKey, "RSA PUBLIC KEY" );
		}
		else if (keyAlgorithm.equals( "DSA" )) {
			encodedKey = UrlUtils.pemEncode( encodedKey, "DSA PUBLIC KEY" );
		}

		return UrlUtils.bytesToString( encodedKey );
	}

	public boolean hasPrivateKey(String alias) {
		boolean keyAvailable = false;
		// The alias is ignored. A missing key, or an exception while reading its private part,
		// both report false.
		try {
			keyAvailable = (this.key == null) ? false : (this.key.getPrivate() != null);
		} catch (Exception ex) {
			keyAvailable = false;
		}
		return keyAvailable;
	}

	public String getAlias(String serverName) {
		return "";
	}

	/**
	 * Returns -1 when only certificates are loaded and 0 when nothing is loaded; otherwise the
	 * key's type, where this class treats 1 as RSA and 2 as DSA.
	 */
	public int getKeyType() {
		if (this.key == null) {
			if (certificates.size() > 0) {
				return -1;
			}
			return 0;
		}
		return this.key.getType();
	}

	public EncodedCertificate[] getCertificateChain(String alias) {
		Vector chain = new Vector();
		CertificateHolder certificate = null;

		// The last entry whose cached subject equals the alias is used; if none matches, the first
		// entry is used instead.
		for (int index = 0; index < this.certificates.size(); index++) {
			CertEntry certEntry = (CertEntry) this.certificates.get( index );
			if (certEntry.subject.equals( alias )) {
				certificate = certEntry.holder;
			}
		}

		if ((certificate == null) && (this.certificates.size( ) > 0)) {
			certificate = ((CertEntry) this.certificates.get( 0 )).holder;
		}
		if (certificate != null) {
			chain.add( new EncodedCertificate( UrlUtils.pemEncode( getCertificateBytes( certificate ), "CERTIFICATE" ) ) );
			addIssuerChain( certificate, chain );
		}

		return (EncodedCertificate[]) chain.toArray( new EncodedCertificate[0] );
	}

	/**
	 * The recursion stops at a certificate whose subject equals its issuer. Among entries whose
	 * subject equals the issuer, the first whose signature check succeeds is appended and followed
	 * upward. A CryptoException just moves on to the next candidate, and the chain ends when no
	 * candidate verifies.
	 */
	private void addIssuerChain(CertificateHolder certificate, Vector certificateList) {
		String subjectName = getSubjectName( certificate );
		String issuerName  = getIssuerName( certificate );
		if (subjectName.equals( issuerName )) {
			return;
		}

		for (int index = 0; index < this.certificates.size(); index++) {
			CertEntry cert = (CertEntry) this.certificates.get( index );
			if (issuerName.equals( getSubjectName( cert.holder ) )) {
				EncodedCertificate encodedCert = new EncodedCertificate(
					UrlUtils.pemEncode( getCertificateBytes( cert.holder ), "CERTIFICATE" ) );
				try {
					if (CryptoUtils.verifySignature( certificate.parsed, encodedCert )) {
						certificateList.add(encodedCert);
						addIssuerChain( cert.holder, certificateList );
						return;
					}
				} catch (CryptoException ex) { }
			}
		}
	}

	public Certificate[] getCertificates(String alias) {
		// Each PEM element of the chain is converted to a Certificate, in the same order as the
		// chain.
		EncodedCertificate[] keyChain = getCertificateChain( alias );
		Certificate[] certs = new Certificate[keyChain.length];
		for (int i = 0; i < keyChain.length; i++) {
			certs[i] = CryptoUtils.parseCertificate( keyChain[i].getBytes() );
		}
		return certs;
	}

	public X509Certificate getCertificate() {
		// The result is null until a lookupEntry call has stored non-empty bytes.
		if ((certificateBytes != null) && (certificateBytes.length > 0)) {
			return CryptoUtils.parseCertificate( certificateBytes );
		}
		return null;
	}

	public void setCertificate(X509Certificate certificate) {
		throw new ProtocolException( 702, "Functionality not available" );
	}
}
