/*
 * Reads a CMS compressed-data node, tag 48 (a DER SEQUENCE), into Bouncy Castle's CompressedData
 * structure through ContentNode.
 */
package PeldeLio;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * CMS compressed-data content (RFC 3274).
 */
class CompressedData extends ContentNode {
	CompressedData(KeyProvider provider) {
		super(48, provider);
	}

	@Override
	Object structure(ASN1Primitive node) throws Exception {
		return org.bouncycastle.asn1.cms.CompressedData.getInstance(node);
	}
}
