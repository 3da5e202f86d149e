package PeldeLio;

import java.math.BigInteger;

/**
 * An RSA key from a decrypted SSH2 (ssh.com) private key blob: its length, then e, d, n, u, p and q.
 */
class EncryptedRsaKey extends AsymmetricKey {
	EncryptedRsaKey(byte[] data, String label) {
		super(label);
		load(() -> {
			KeyDataReader reader = new KeyDataReader(data);
			reader.readInt();
			PasswordKeyParams params = new PasswordKeyParams(reader, null);
			BigInteger n = big(reader.readBytes());
			reader.readBytes();
			setRsa(n, params.e, params.d, big(reader.readBytes()), big(reader.readBytes()), null);
		});
	}
}
