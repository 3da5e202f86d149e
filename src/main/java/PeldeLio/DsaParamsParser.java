/*
 * Reads DER-encoded DSA domain parameters: a SEQUENCE whose content holds three INTEGERs, read in
 * order into p, q and g.
 */
package PeldeLio;

import org.bouncycastle.asn1.BERTags;

/**
 * DSA domain parameters (Dss-Parms): p, q and g.
 */
class DsaParamsParser extends Codec {
	Codec p = new Codec(BERTags.INTEGER);
	Codec q = new Codec(BERTags.INTEGER);
	Codec g = new Codec(BERTags.INTEGER);

	DsaParamsParser() {
		// 48 is 0x30, the DER tag of a constructed SEQUENCE.
		tag = 48;
	}

	void parse(byte[] data) {
		read(data, 0);
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		return readFields(buf, pos, p, q, g);
	}
}
