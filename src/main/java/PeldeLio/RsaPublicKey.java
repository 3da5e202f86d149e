package PeldeLio;

import java.math.BigInteger;

/**
 * An RSA public key in PKCS#1 DER (n, e), or as a SubjectPublicKeyInfo.
 */
class RsaPublicKey extends AsymmetricKey {
	RsaPublicKey(byte[] der, String label) {
		super(label);
		load(() -> {
			BigInteger[] v = integers(der);
			if (v[0] == null) {
				setPublic("RSA", der);
			} else {
				setRsa(v[0], v[1], null, null, null, null);
			}
		});
	}
}
