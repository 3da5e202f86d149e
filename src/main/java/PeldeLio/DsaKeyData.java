package PeldeLio;

import org.bouncycastle.asn1.BERTags;

/**
 * A DSA public key: the INTEGER y, whose content bytes holds.
 */
class DsaKeyData extends KeyValue {
	DsaKeyData() {
		super(BERTags.INTEGER);
	}
}
