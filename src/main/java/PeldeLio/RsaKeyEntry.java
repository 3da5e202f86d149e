package PeldeLio;

/**
 * An RSA key from an XML RSAKeyValue.
 */
class RsaKeyEntry extends AsymmetricKey {
	RsaKeyEntry(RsaKeyParams k, String label) {
		super(label);
		load(() -> {
			setRsa(big(k.modulus), big(k.exponent), big(k.d), big(k.p), big(k.q), big(k.inverseQ));
		});
	}
}
