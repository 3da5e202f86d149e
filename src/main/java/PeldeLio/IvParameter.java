package PeldeLio;

import org.bouncycastle.asn1.BERTags;

/**
 * The OCTET STRING parameter of a cipher: its IV.
 */
class IvParameter {
	byte[] iv = new byte[8];

	void encode(DerNode parent) {
		parent.add(DerNode.of(BERTags.OCTET_STRING, iv));
	}

	void decode(DerNode parent) throws CryptoException {
		DerNode node = parent.next();
		if (node.getTag() != BERTags.OCTET_STRING) {
			throw new CryptoException(222, "An OCTET STRING was expected.");
		}
		iv = node.value();
	}
}
