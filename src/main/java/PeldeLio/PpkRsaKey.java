package PeldeLio;

import java.math.BigInteger;

/**
 * An RSA key from a PuTTY key file: e and n from the public blob (after its type name), d, p, q and iqmp from the private one.
 */
class PpkRsaKey extends AsymmetricKey {
	PpkRsaKey(SshReader publicData, SshReader privateData, String label) {
		super(label);
		load(() -> {
			BigInteger e = big(publicData.readBytes());
			BigInteger n = big(publicData.readBytes());
			setRsa(n, e, big(privateData.readBytes()), big(privateData.readBytes()), big(privateData.readBytes()), big(privateData.readBytes()));
		});
	}
}
