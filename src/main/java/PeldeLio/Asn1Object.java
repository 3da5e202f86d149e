package PeldeLio;

/**
 * The ASN.1 node under the names ContentInfo uses: parse reads it, parseContent reads its content,
 * skipEndOfContents closes it and encodeTo writes it. start is where the content begins, counted
 * from the node's first byte.
 */
class Asn1Object extends Codec {
	int start;

	public void encodeTo(OutputBuffer buf) throws ProtocolException {
		super.encode(buf);
	}

	@Override
	public void encode(OutputBuffer buf) {
		OutputBuffer node = new OutputBuffer();
		encodeTo(node);
		buf.write(node.toByteArray());
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		start = headerLength;
		return parseContent(buf, pos);
	}

	protected int parseContent(byte[] buf, int pos) {
		return super.decodeContent(buf, pos);
	}

	int parse(byte[] buf, int pos) {
		return read(buf, pos);
	}

	int skipEndOfContents(byte[] buf, int pos) {
		return finishDecode(buf, pos);
	}
}
