package PeldeLio;

/**
 * A DSA key from an XML DSAKeyValue.
 */
class DsaKeyEntry extends AsymmetricKey {
	DsaKeyEntry(DsaKeyParams k, String label) {
		super(label);
		load(() -> {
			setDsa(big(k.p), big(k.q), big(k.g), big(k.y), big(k.x));
		});
	}
}
