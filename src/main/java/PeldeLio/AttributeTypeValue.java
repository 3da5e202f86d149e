package PeldeLio;

/**
 * One entry of a name: the attribute type and its value (any string type, tag kept).
 */
class AttributeTypeValue extends DecoderNode {
	ObjectIdentifier type = new ObjectIdentifier();
	Codec value = new Codec();

	AttributeTypeValue() {
		super(48);
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		return readFields(buf, pos, type, value);
	}
}
