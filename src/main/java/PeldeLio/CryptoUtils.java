package PeldeLio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Parsers and functions of CertificateStore: PEM blocks, SSH and PPK keys, key decryption,
 * certificates, fingerprints and object identifier names.
 */
class CryptoUtils {
	/** PEM and SSH2 blocks. Groups: 0 the block, 3 CERTIFICATE, RSA or DSA, 5 the type without KEY, 7 PRIVATE or PUBLIC, 8 the header lines, 9 the Base64 body. */
	static final RecordReader pemParser = new RecordReader(
		"(-----|---- )BEGIN ((?=(CERTIFICATE|RSA|DSA)?)(((?:SSH2 |RSA |DSA )?((?:ENCRYPTED )?(PRIVATE|PUBLIC))?)[ A-Z0-9]*?)) ?-----?\\r?\\n"
		+ "((?:[A-Za-z-]+: .*\\r?\\n)*)\\s*([A-Za-z0-9+/=\\s]*?)-{4,5} ?END [^\\n]*");
	/** An OpenSSH public key line. Groups: 1 the key type, 2 the Base64 key. */
	static final RecordReader sshParser = new RecordReader("(ssh-[a-z0-9-]+|ecdsa-sha2-[a-z0-9-]+)[ \\t]+([A-Za-z0-9+/]+=*)");
	/** A PuTTY key file. Groups: 1 version, 2 key type, 3 encryption, 4 comment, 5 and 6 the public lines, 7 and 8 the private lines. */
	static final RecordReader ppkParser = new RecordReader(
		"PuTTY-User-Key-File-(\\d+): *(\\S+)\\r?\\nEncryption: *(\\S+)\\r?\\nComment: *(.*)\\r?\\nPublic-Lines: *(\\d+)\\r?\\n((?:[A-Za-z0-9+/=]+\\r?\\n)*)"
		+ "(?:[A-Za-z0-9-]+: .*\\r?\\n)*?Private-Lines: *(\\d+)\\r?\\n((?:[A-Za-z0-9+/=]+\\r?\\n)*)");
	/** A PEM header line. Groups: 1 name, 2 value. */
	static final RecordReader headerParser = new RecordReader("([A-Za-z-]+): *(.*)");

	private static final Map<String, String> NAMES = new HashMap<String, String>();

	static {
		String[] names = {
			"2.5.4.3", "CN", "2.5.4.4", "SN", "2.5.4.5", "SERIALNUMBER", "2.5.4.6", "C", "2.5.4.7", "L", "2.5.4.8", "S",
			"2.5.4.9", "STREET", "2.5.4.10", "O", "2.5.4.11", "OU", "2.5.4.12", "T", "2.5.4.42", "G",
			"1.2.840.113549.1.9.1", "E", "0.9.2342.19200300.100.1.25", "DC" };
		for (int i = 0; i < names.length; i += 2) {
			NAMES.put(names[i], names[i + 1]);
		}
	}

	/** The short name of a name attribute (CN, O, OU, C, L, S, E, ...), or null. */
	static String oidName(String oid) {
		return NAMES.get(oid);
	}

	/** The name of a signature algorithm, or the identifier itself when it has none here. */
	static String describeOid(String oid) {
		switch (oid) {
		case "1.2.840.113549.1.1.11": return "sha256RSA";
		case "1.2.840.113549.1.1.12": return "sha384RSA";
		case "1.2.840.113549.1.1.13": return "sha512RSA";
		case "1.2.840.113549.1.1.10": return "RSASSA-PSS";
		case "1.2.840.10045.4.3.2": return "sha256ECDSA";
		case "1.2.840.10045.4.3.3": return "sha384ECDSA";
		case "1.2.840.10045.4.3.4": return "sha512ECDSA";
		case "2.16.840.1.101.3.4.3.2": return "sha256DSA";
		default: return oid;
		}
	}

	/** The bytes of the file that text names, or else the text's own bytes. */
	static byte[] decodeString(String text) {
		Path path;
		try {
			path = Paths.get(text.trim());
		} catch (InvalidPathException ex) {
			return UrlUtils.stringToBytes(text);
		}
		if (text.trim().isEmpty() || !Files.isRegularFile(path)) {
			return UrlUtils.stringToBytes(text);
		}
		try {
			return Files.readAllBytes(path);
		} catch (IOException ex) {
			throw new ProtocolException(ex, 271, "Cannot read " + path + ".");
		}
	}

	/** Decodes Base64 text (whitespace allowed); other data, such as DER, is returned as it is. */
	static byte[] unwrap(byte[] data) {
		String text = UrlUtils.bytesToString(data).replaceAll("\\s", "");
		if (text.matches("[A-Za-z0-9+/]*={0,2}")) {
			try {
				return Base64.getDecoder().decode(text);
			} catch (IllegalArgumentException ex) {
				return data;
			}
		}
		return data;
	}

	/** The body of PEM text, decoded; other data as unwrap gives it. */
	static byte[] unwrapRaw(byte[] data) {
		RecordReader reader = pemParser.parse(UrlUtils.bytesToString(data));
		return unwrap(reader.hasMatch() ? UrlUtils.stringToBytes(reader.getField(9)) : data);
	}

	/** The digest (MD5, SHA1 or SHA256) of the data as colon-separated upper-case hex, the form openssl prints. */
	static String fingerprint(String algorithm, byte[] data) {
		try {
			String name = algorithm.equalsIgnoreCase("SHA256") ? "SHA-256" : algorithm;
			return HexFormat.ofDelimiter(":").withUpperCase().formatHex(MessageDigest.getInstance(name).digest(data));
		} catch (GeneralSecurityException ex) {
			throw new CryptoException(ex, 702, "Unsupported digest " + algorithm + ".");
		}
	}

	/** A certificate from PEM text or DER. */
	static X509Certificate parseCertificate(byte[] data) {
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(data));
		} catch (GeneralSecurityException ex) {
			throw new ProtocolException(ex, 271, "Invalid certificate.");
		}
	}

	/** Whether issuer's key verifies the certificate's signature; errors other than a wrong signature throw. */
	static boolean verifySignature(CompositeCodec certificate, EncodedCertificate issuer) {
		try {
			parseCertificate(certificate.encode()).verify(parseCertificate(issuer.getBytes()).getPublicKey());
			return true;
		} catch (SignatureException ex) {
			return false;
		} catch (GeneralSecurityException | ProtocolException ex) {
			throw new CryptoException(ex, 271, "Cannot verify certificate: " + ex.getMessage());
		}
	}

	static Object encodeRsaKey(RSAPrivateKey privateKey, RSAPublicKey publicKey) {
		return new KeyPair(publicKey, privateKey);
	}

	static Object encodeDsaKey(DSAPrivateKey privateKey, DSAPublicKey publicKey) {
		return new KeyPair(publicKey, privateKey);
	}

	/**
	 * A certificate for the key pair with the given subject, serial number and days of validity,
	 * issued to itself and signed with hash ("SHA1") by its own key.
	 */
	static CompositeCodec buildSelfSigned(Object keys, String subject, int serial, int days, String hash) {
		KeyPair pair = (KeyPair) keys;
		X500Name name = new X500Name(subject);
		Date from = new Date();
		try {
			byte[] der = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(serial), from,
				new Date(from.getTime() + days * 86400000L), name, pair.getPublic())
				.build(new JcaContentSignerBuilder(hash + "with" + pair.getPrivate().getAlgorithm()).setProvider(new BouncyCastleProvider()).build(pair.getPrivate()))
				.getEncoded();
			CompositeCodec tree = new CompositeCodec();
			tree.read(der, 0);
			return tree;
		} catch (OperatorCreationException | IOException | RuntimeException ex) {
			throw new CryptoException(ex, 280, "Cannot create a certificate for the key: " + ex.getMessage());
		}
	}

	/**
	 * Decrypts a private key. sshFormat: an SSH2 (ssh.com) key, "none" or "3des-cbc". Otherwise a
	 * PEM key of the DEK-Info cipher (DES-EDE3-CBC, DES-CBC, AES-128/192/256-CBC) with its IV.
	 * Without a cipher the data is returned as it is.
	 */
	static byte[] decryptKey(byte[] data, String password, String cipherName, byte[] iv, boolean sshFormat) {
		if ((cipherName == null) || cipherName.equalsIgnoreCase("none")) {
			return data;
		}
		String name = cipherName.toUpperCase();
		byte[] secret = (password == null) ? new byte[0] : password.getBytes(StandardCharsets.UTF_8);
		if (sshFormat && name.equals("3DES-CBC")) {
			return crypt("DESede/CBC/NoPadding", md5Key(secret, null, 24), new byte[8], data);
		}
		if (sshFormat || (iv == null) || !name.matches("AES-(128|192|256)-CBC|DES-EDE3-CBC|DES-CBC")) {
			throw new ProtocolException(702, "Unsupported key encryption " + cipherName + ".");
		}
		boolean aes = name.startsWith("AES-");
		int size = aes ? (Integer.parseInt(name.substring(4, 7)) / 8) : (name.startsWith("DES-EDE3") ? 24 : 8);
		String algorithm = aes ? "AES" : (name.startsWith("DES-EDE3") ? "DESede" : "DES");
		return crypt(algorithm + "/CBC/PKCS5Padding", md5Key(secret, Arrays.copyOf(iv, 8), size), iv, data);
	}

	/** Decrypts the private part of a PuTTY key: "none" or "aes256-cbc" (key from SHA-1 of the password, version 2). */
	static byte[] decryptPrivateBlob(byte[] data, String password, String encryption) {
		if ((encryption == null) || encryption.equalsIgnoreCase("none")) {
			return data;
		}
		if (!encryption.equalsIgnoreCase("aes256-cbc")) {
			throw new ProtocolException(702, "Unsupported key encryption " + encryption + ".");
		}
		try {
			byte[] secret = (password == null) ? new byte[0] : password.getBytes(StandardCharsets.UTF_8);
			byte[] key = new byte[40];
			for (int i = 0; i < 2; i++) {
				MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
				sha1.update(new byte[] { 0, 0, 0, (byte) i });
				System.arraycopy(sha1.digest(secret), 0, key, i * 20, 20);
			}
			return crypt("AES/CBC/NoPadding", Arrays.copyOf(key, 32), new byte[16], data);
		} catch (GeneralSecurityException ex) {
			throw new ProtocolException(ex, 280, "Error decoding key: password was incorrect.");
		}
	}

	/**
	 * MD5 key derivation: with a salt OpenSSL's for PEM keys (each round hashes the previous
	 * round, the password and the salt); without one ssh.com's (the password, then the previous round).
	 */
	private static byte[] md5Key(byte[] password, byte[] salt, int size) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] key = new byte[0];
			byte[] round = new byte[0];
			while (key.length < size) {
				if (salt == null) {
					md5.update(password);
					md5.update(round);
				} else {
					md5.update(round);
					md5.update(password);
					md5.update(salt);
				}
				round = md5.digest();
				key = Arrays.copyOf(key, key.length + round.length);
				System.arraycopy(round, 0, key, key.length - round.length, round.length);
			}
			return Arrays.copyOf(key, size);
		} catch (GeneralSecurityException ex) {
			throw new CryptoException(ex, 702, "MD5 is not available.");
		}
	}

	private static byte[] crypt(String transformation, byte[] key, byte[] iv, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, transformation.substring(0, transformation.indexOf('/'))), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException ex) {
			throw new ProtocolException(ex, 280, "Error decoding key: password was incorrect.");
		}
	}
}
