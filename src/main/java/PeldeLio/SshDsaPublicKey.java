package PeldeLio;

/**
 * A DSA public key from an SSH public key blob (after its type name): p, q, g, y.
 */
class SshDsaPublicKey extends AsymmetricKey {
	SshDsaPublicKey(SshReader data, String label) {
		super(label);
		load(() -> {
			setDsa(big(data.readBytes()), big(data.readBytes()), big(data.readBytes()), big(data.readBytes()), null);
		});
	}
}
