package PeldeLio;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * A message digest of the named algorithm. A digest made with an initial value starts from that
 * value's bytes, and returns to it after each digest.
 */
public class Digest {
	private final MessageDigest digest;
	private final byte[] initialValue;

	public Digest(String algorithm, byte[] initialValue) throws CryptoException {
		try {
			this.digest = MessageDigest.getInstance(algorithm);
		} catch (GeneralSecurityException ex) {
			throw new CryptoException(ex, 702, "Unsupported digest " + algorithm + ".");
		}
		this.initialValue = initialValue;
		reset();
	}

	public void update(byte[] data, int offset, int length) {
		digest.update(data, offset, length);
	}

	public byte[] digest() {
		byte[] result = digest.digest();
		reset();
		return result;
	}

	public void reset() {
		digest.reset();
		if (initialValue != null) {
			digest.update(initialValue);
		}
	}
}
