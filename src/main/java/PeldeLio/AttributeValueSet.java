/*
 * Decodes and re-encodes an attribute: a SEQUENCE holding its type identifier and a SET of its
 * values.
 */
package PeldeLio;

/**
 * An attribute: its type and the SET of its values.
 */
class AttributeValueSet extends DecoderNode {
	ObjectIdentifier type = new ObjectIdentifier();
	ItemListBase values = new ItemListBase(49);

	AttributeValueSet() {
		super(48);
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		return readFields(buf, pos, type, values);
	}

	@Override
	public void encode(OutputBuffer buf) {
		OutputBuffer fields = new OutputBuffer();
		type.encode(fields);
		values.encode(fields);
		// Wraps the two encoded fields in one element under this node's tag.
		fields.wrap(tag);
		buf.write(fields.toByteArray());
	}
}
