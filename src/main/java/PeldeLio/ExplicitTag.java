package PeldeLio;

/**
 * An explicitly tagged wrapper around one node. parseInto reads the wrapper with the given node
 * inside and keeps that node in value; without one the content is kept as read.
 */
class ExplicitTag extends Asn1Object {
	Codec value;

	ExplicitTag(int tag) {
		this.tag = tag;
	}

	int parseInto(byte[] buf, int pos, Codec node) {
		value = node;
		return read(buf, pos);
	}

	@Override
	protected int parseContent(byte[] buf, int pos) {
		if (value == null) {
			return super.parseContent(buf, pos);
		}
		pos = value.read(buf, pos);
		return value.complete ? finishDecode(buf, pos) : pos;
	}

	@Override
	public void encodeTo(OutputBuffer buf) {
		if (value == null) {
			super.encodeTo(buf);
			return;
		}
		OutputBuffer inner = new OutputBuffer();
		value.encode(inner);
		inner.wrap(tag);
		buf.write(inner.toByteArray());
	}
}
