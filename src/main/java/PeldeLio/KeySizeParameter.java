package PeldeLio;

import java.math.BigInteger;

import org.bouncycastle.asn1.BERTags;

/**
 * An INTEGER parameter of a cipher, such as RC2's parameter version.
 */
class KeySizeParameter {
	int version;

	void encode(DerNode parent) {
		parent.add(DerNode.of(BERTags.INTEGER, BigInteger.valueOf(version).toByteArray()));
	}

	void decode(DerNode parent) throws CryptoException {
		DerNode node = parent.next();
		if (node.getTag() != BERTags.INTEGER) {
			throw new CryptoException(222, "An INTEGER was expected.");
		}
		version = new BigInteger(node.value()).intValue();
	}
}
