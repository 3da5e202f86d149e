package PeldeLio;

import java.math.BigInteger;

import org.bouncycastle.asn1.BERTags;

/**
 * The INTEGER inside a certificate's version field; 0 (version 1) until one is read.
 */
class VersionNumber extends Codec {
	int value;

	VersionNumber() {
		super(BERTags.INTEGER);
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		value = new BigInteger(bytes).intValue();
		return super.decodeContent(buf, pos);
	}
}
