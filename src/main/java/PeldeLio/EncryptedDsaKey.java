package PeldeLio;

import java.math.BigInteger;

/**
 * A DSA key from a decrypted SSH2 (ssh.com) private key blob: its length, a zero, then p, g, q, y and x.
 */
class EncryptedDsaKey extends AsymmetricKey {
	EncryptedDsaKey(byte[] data, String label) {
		super(label);
		load(() -> {
			KeyDataReader reader = new KeyDataReader(data);
			reader.readInt();
			reader.readInt();
			BigInteger p = big(reader.readBytes());
			BigInteger g = big(reader.readBytes());
			setDsa(p, big(reader.readBytes()), g, big(reader.readBytes()), big(reader.readBytes()));
		});
	}
}
