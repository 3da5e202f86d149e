package PeldeLio;

import org.bouncycastle.asn1.BERTags;

/**
 * One extension: its identifier, the optional critical flag and the value octets, which
 * value.decode() gives.
 */
class ExtensionEntry extends DecoderNode {
	ObjectIdentifier id = new ObjectIdentifier();
	Codec critical = new Codec(BERTags.BOOLEAN);
	Octets value = new Octets();

	ExtensionEntry() {
		super(48);
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		pos = id.read(buf, pos);
		if (!id.complete) {
			return pos;
		}
		critical.present = (readByte(buf, pos) == BERTags.BOOLEAN);
		if (critical.present) {
			pos = critical.read(buf, pos);
		}
		return readFields(buf, pos, value);
	}

	static class Octets extends Codec {
		Octets() {
			super(BERTags.OCTET_STRING);
		}

		byte[] decode() {
			return bytes;
		}
	}
}
