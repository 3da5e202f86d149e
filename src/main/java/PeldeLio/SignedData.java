/*
 * Turns an ASN.1 node into Bouncy Castle's CMS SignedData, handing 48 and the key provider to
 * ContentNode.
 */
package PeldeLio;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * CMS signed-data content (RFC 5652).
 */
class SignedData extends ContentNode {
	SignedData(KeyProvider provider) {
		super(48, provider);
	}

	@Override
	Object structure(ASN1Primitive node) throws Exception {
		return org.bouncycastle.asn1.cms.SignedData.getInstance(node);
	}
}
