package PeldeLio;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.BERTags;

/**
 * A key read by CertificateStore: an RSA (type 1) or DSA (type 2) public key with, for a private
 * key, its private part. Each subclass reads one format; data that does not make a valid key
 * throws error 280.
 */
abstract class AsymmetricKey {
	protected PublicKey publicKey;
	protected PrivateKey privateKey;
	protected String label;

	AsymmetricKey(String label) {
		this.label = label;
	}

	PublicKey getPublic() {
		return publicKey;
	}

	PrivateKey getPrivate() {
		return privateKey;
	}

	int getType() {
		return (publicKey instanceof DSAPublicKey) ? 2 : 1;
	}

	/** The public key as a SubjectPublicKeyInfo. */
	byte[] getEncoded() {
		return publicKey.getEncoded();
	}

	interface Reader {
		void run() throws Exception;
	}

	void load(Reader reader) {
		try {
			reader.run();
		} catch (ProtocolException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ProtocolException(ex, 280, "Could not validate key data.");
		}
	}

	/** The RSA keys; the private one only with d, and in CRT form when p and q are known. */
	void setRsa(BigInteger n, BigInteger e, BigInteger d, BigInteger p, BigInteger q, BigInteger inverseQ) throws Exception {
		KeyFactory factory = KeyFactory.getInstance("RSA");
		publicKey = factory.generatePublic(new RSAPublicKeySpec(n, e));
		if ((d != null) && ((p == null) || (q == null))) {
			privateKey = factory.generatePrivate(new RSAPrivateKeySpec(n, d));
		} else if (d != null) {
			BigInteger qInv = (inverseQ != null) ? inverseQ : q.modInverse(p);
			privateKey = factory.generatePrivate(new RSAPrivateCrtKeySpec(n, e, d, p, q,
				d.mod(p.subtract(BigInteger.ONE)), d.mod(q.subtract(BigInteger.ONE)), qInv));
		}
	}

	/** The DSA keys; the private one only with x. */
	void setDsa(BigInteger p, BigInteger q, BigInteger g, BigInteger y, BigInteger x) throws Exception {
		KeyFactory factory = KeyFactory.getInstance("DSA");
		publicKey = factory.generatePublic(new DSAPublicKeySpec(y, p, q, g));
		if (x != null) {
			privateKey = factory.generatePrivate(new DSAPrivateKeySpec(x, p, q, g));
		}
	}

	/** A public key from a SubjectPublicKeyInfo. */
	void setPublic(String algorithm, byte[] der) throws Exception {
		publicKey = KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(der));
	}

	static BigInteger big(byte[] data) {
		return (data == null) ? null : new BigInteger(1, data);
	}

	/** The elements of a DER SEQUENCE as numbers; an element that is not an INTEGER gives null. */
	static BigInteger[] integers(byte[] der) {
		ItemListBase sequence = new ItemListBase(48);
		sequence.read(der, 0);
		BigInteger[] values = new BigInteger[sequence.childCount()];
		for (int i = 0; i < values.length; i++) {
			DecoderNode item = sequence.childAt(i);
			values[i] = (item.tag == BERTags.INTEGER) ? new BigInteger(item.bytes) : null;
		}
		return values;
	}
}
