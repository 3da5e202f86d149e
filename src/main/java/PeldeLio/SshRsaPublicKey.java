package PeldeLio;

import java.math.BigInteger;

/**
 * An RSA public key from an SSH public key blob (after its type name): e, then n.
 */
class SshRsaPublicKey extends AsymmetricKey {
	SshRsaPublicKey(SshReader data, String label) {
		super(label);
		load(() -> {
			BigInteger e = big(data.readBytes());
			setRsa(big(data.readBytes()), e, null, null, null, null);
		});
	}
}
