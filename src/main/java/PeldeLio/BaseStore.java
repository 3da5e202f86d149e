package PeldeLio;

/**
 * Base of the certificate and key stores; owner is the object the store was made for.
 */
abstract class BaseStore {
	static final byte[] EMPTY_BYTES = new byte[0];

	protected final Object owner;

	BaseStore(Object owner) {
		this.owner = owner;
	}
}
