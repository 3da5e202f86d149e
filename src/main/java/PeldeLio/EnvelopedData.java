/*
 * Parses enveloped-data content as a SEQUENCE node and converts its ASN.1 into Bouncy Castle's
 * EnvelopedData structure.
 */
package PeldeLio;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * CMS enveloped-data content (RFC 5652).
 */
class EnvelopedData extends ContentNode {
	EnvelopedData(KeyProvider provider) {
		// 48 is 0x30, the DER tag of a constructed SEQUENCE.
		super(48, provider);
	}

	@Override
	Object structure(ASN1Primitive node) throws Exception {
		return org.bouncycastle.asn1.cms.EnvelopedData.getInstance(node);
	}
}
