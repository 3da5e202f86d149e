package PeldeLio;

/**
 * A DSA key from a PuTTY key file: p, q, g and y from the public blob (after its type name), x from the private one.
 */
class PpkDsaKey extends AsymmetricKey {
	PpkDsaKey(SshReader publicData, SshReader privateData, String label) {
		super(label);
		load(() -> {
			setDsa(big(publicData.readBytes()), big(publicData.readBytes()), big(publicData.readBytes()), big(publicData.readBytes()), big(privateData.readBytes()));
		});
	}
}
