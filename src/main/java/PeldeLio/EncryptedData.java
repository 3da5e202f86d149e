/*
 * Maps a CMS encrypted-data SEQUENCE onto Bouncy Castle's EncryptedData structure.
 */
package PeldeLio;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * CMS encrypted-data content (RFC 5652).
 */
class EncryptedData extends ContentNode {
	EncryptedData() {
		// Passes null as the provider, unlike EnvelopedData.
		super(48, null);
	}

	@Override
	Object structure(ASN1Primitive node) throws Exception {
		return org.bouncycastle.asn1.cms.EncryptedData.getInstance(node);
	}
}
