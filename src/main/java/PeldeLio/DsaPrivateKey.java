package PeldeLio;

import java.math.BigInteger;

/**
 * A DSA private key in OpenSSL's DER: version, p, q, g, y, x.
 */
class DsaPrivateKey extends AsymmetricKey {
	DsaPrivateKey(byte[] der, String label) {
		super(label);
		load(() -> {
			BigInteger[] v = integers(der);
			setDsa(v[1], v[2], v[3], v[4], v[5]);
		});
	}
}
