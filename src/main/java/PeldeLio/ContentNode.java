package PeldeLio;

import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * A content node that, once read whole, is read into its structure, which value keeps. provider
 * gives the keys and certificates for content that is encrypted or signed.
 */
abstract class ContentNode extends Asn1Object {
	final KeyProvider provider;
	Object value;

	ContentNode(int tag, KeyProvider provider) {
		this.tag = tag;
		this.provider = provider;
	}

	@Override
	int read(byte[] buf, int pos) {
		int end = super.read(buf, pos);
		if (complete) {
			try {
				value = structure(ASN1Primitive.fromByteArray(Arrays.copyOfRange(buf, pos, end)));
			} catch (Exception ex) {
				throw new AsnException(222, "Invalid " + getClass().getSimpleName() + ": " + ex.getMessage());
			}
		}
		return end;
	}

	abstract Object structure(ASN1Primitive node) throws Exception;
}
