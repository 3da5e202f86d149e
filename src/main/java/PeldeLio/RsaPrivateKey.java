package PeldeLio;

import java.math.BigInteger;

/**
 * An RSA private key in PKCS#1 DER: version, n, e, d, p, q, dp, dq, qinv.
 */
class RsaPrivateKey extends AsymmetricKey {
	RsaPrivateKey(byte[] der, String label) {
		super(label);
		load(() -> {
			BigInteger[] v = integers(der);
			setRsa(v[1], v[2], v[3], v[4], v[5], v[8]);
		});
	}
}
