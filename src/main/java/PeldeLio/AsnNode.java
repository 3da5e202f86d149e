package PeldeLio;

/**
 * The ASN.1 node under the names SafeBag uses: read takes the whole node, decode is the
 * step that reads its content and endDecode closes it.
 */
class AsnNode extends Codec {
	@Override
	protected int decode(byte[] buf, int pos) {
		return super.decodeContent(buf, pos);
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		return decode(buf, pos);
	}

	int endDecode(byte[] buf, int pos) {
		return finishDecode(buf, pos);
	}

	int tagAt(byte[] buf, int pos) {
		return readByte(buf, pos);
	}
}
