package PeldeLio;

import java.math.BigInteger;

/**
 * A DSA public key in OpenSSL's DER (y, p, q, g), or as a SubjectPublicKeyInfo.
 */
class DsaPublicKey extends AsymmetricKey {
	DsaPublicKey(byte[] der, String label) {
		super(label);
		load(() -> {
			BigInteger[] v = integers(der);
			if (v[0] == null) {
				setPublic("DSA", der);
			} else {
				setDsa(v[1], v[2], v[3], v[0], null);
			}
		});
	}
}
