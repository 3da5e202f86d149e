package PeldeLio;

/**
 * A DSA public key: the INTEGER y, whose content bytes holds.
 */
class DsaKeyData extends KeyValue {
	DsaKeyData() {
		super(2);
	}
}
