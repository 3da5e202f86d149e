package PeldeLio;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.BERTags;

/**
 * An OBJECT IDENTIFIER node; oid holds the dotted form read or to be written.
 */
class ObjectIdentifier extends Asn1Object {
	String oid;

	ObjectIdentifier() {
		tag = BERTags.OBJECT_IDENTIFIER;
	}

	@Override
	protected int parseContent(byte[] buf, int pos) {
		oid = ASN1ObjectIdentifier.fromContents(bytes).getId();
		return super.parseContent(buf, pos);
	}

	@Override
	public void encodeTo(OutputBuffer buf) {
		try {
			buf.write(new ASN1ObjectIdentifier(oid).getEncoded());
		} catch (IOException | RuntimeException ex) {
			throw new EncodingException(224, "Invalid object identifier " + oid + ".");
		}
	}
}
