package PeldeLio;

import java.util.Vector;

/**
 * A DER node as its encoding (contents from offset for length bytes) and its child nodes. A node
 * is built by adding children and then setting its tag; enterSequence reads a constructed node's
 * children, which next gives in order and checkEnd expects used up.
 */
class DerNode {
	private int tag;
	private byte[] contents = new byte[0];
	private int offset;
	private int length;
	private Vector children = new Vector();
	private int next;

	/** A primitive node with the given content. */
	static DerNode of(int tag, byte[] content) {
		OutputBuffer buf = new OutputBuffer();
		buf.write(content);
		buf.wrap(tag);
		DerNode node = new DerNode();
		node.assign(buf.toByteArray(), 0, buf.size(), new Vector());
		return node;
	}

	void add(DerNode child) {
		children.add(child);
	}

	/** Encodes the children as the content of a node with this tag. */
	void setTag(int tag) {
		OutputBuffer buf = new OutputBuffer();
		for (Object child : children) {
			DerNode node = (DerNode) child;
			buf.write(node.contents, node.offset, node.length);
		}
		buf.wrap(tag);
		assign(buf.toByteArray(), 0, buf.size(), children);
	}

	void assign(byte[] contents, int offset, int length, Vector children) {
		this.contents = contents;
		this.offset = offset;
		this.length = length;
		this.children = children;
		this.tag = (length > 0) ? (contents[offset] & 0xff) : 0;
		this.next = 0;
	}

	int getTag() {
		return tag;
	}

	byte[] getContents() {
		return contents;
	}

	int getOffset() {
		return offset;
	}

	int getLength() {
		return length;
	}

	Vector getChildren() {
		return children;
	}

	/** The content octets. */
	byte[] value() {
		return read(contents, offset).bytes;
	}

	/** This constructed node with its children read. */
	DerNode enterSequence() throws CryptoException {
		Codec node = read(contents, offset);
		Vector items = new Vector();
		for (int pos = offset + node.headerLength; node.hasMore(contents, pos);) {
			Codec item = read(contents, pos);
			DerNode child = new DerNode();
			child.assign(contents, pos, item.headerLength + item.length, new Vector());
			items.add(child);
			pos += item.headerLength + item.length;
		}
		DerNode sequence = new DerNode();
		sequence.assign(contents, offset, length, items);
		return sequence;
	}

	DerNode next() throws CryptoException {
		if (next >= children.size()) {
			throw new CryptoException(222, "An ASN.1 element is missing.");
		}
		return (DerNode) children.get(next++);
	}

	void checkEnd() throws CryptoException {
		if (next < children.size()) {
			throw new CryptoException(222, "Unexpected ASN.1 element after the last one.");
		}
	}

	private static Codec read(byte[] buf, int pos) {
		Codec node = new Codec();
		node.read(buf, pos);
		if (!node.complete) {
			throw new CryptoException(222, "Incomplete ASN.1 data.");
		}
		return node;
	}
}
