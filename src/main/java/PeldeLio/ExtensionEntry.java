package PeldeLio;

/**
 * One extension: its identifier, the optional critical flag and the value octets, which
 * value.decode() gives.
 */
class ExtensionEntry extends DecoderNode {
	ObjectIdentifier id = new ObjectIdentifier();
	Codec critical = new Codec(1);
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
		critical.present = (readByte(buf, pos) == 1);
		if (critical.present) {
			pos = critical.read(buf, pos);
		}
		return readFields(buf, pos, value);
	}

	static class Octets extends Codec {
		Octets() {
			super(4);
		}

		byte[] decode() {
			return bytes;
		}
	}
}
