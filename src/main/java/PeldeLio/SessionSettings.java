package PeldeLio;

/**
 * Settings of a TLS session: whether the whole certificate chain, not only the leaf, is handed to
 * the certificate check.
 */
public class SessionSettings {
	private final boolean fullChain;

	public SessionSettings(boolean fullChain) {
		this.fullChain = fullChain;
	}

	public boolean sendsFullChain() {
		return fullChain;
	}
}
