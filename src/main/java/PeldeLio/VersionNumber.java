package PeldeLio;

import java.math.BigInteger;

/**
 * The INTEGER inside a certificate's version field; 0 (version 1) until one is read.
 */
class VersionNumber extends Codec {
	int value;

	VersionNumber() {
		super(2);
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		value = new BigInteger(bytes).intValue();
		return super.decodeContent(buf, pos);
	}
}
