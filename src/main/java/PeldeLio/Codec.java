package PeldeLio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belvomex.googleanalytics.RSBException;

/**
 * An ASN.1 BER/DER node: a tag, a length and the content octets. read (also called decode) takes
 * one node from a buffer and returns the position after it; while the buffer ends before the node
 * does it returns the position reached and leaves complete false. A node whose tag is set before
 * reading accepts only that tag; one with tag 0 takes any node and keeps its content as it is.
 * Subclasses read their fields in decodeContent and close with finishDecode. As the codec of a
 * query item (GoogleAnalyticsQueryItem) it also answers the item's attributes; a plain node has none.
 */
public class Codec {
	int tag;
	int length;
	int headerLength;
	boolean indefinite;
	boolean complete;
	boolean present = true;
	byte[] bytes = new byte[0];
	int contentEnd;

	public Codec() {
	}

	Codec(int tag) {
		this.tag = tag;
	}

	int read(byte[] buf, int pos) {
		complete = false;
		int h = readHeader(buf, pos);
		if ((h < 0) || (!indefinite && (pos + h + length > buf.length))) {
			return pos;
		}
		contentEnd = pos + h + length;
		if (!indefinite) {
			bytes = Arrays.copyOfRange(buf, pos + h, contentEnd);
			if (length == 0) {
				complete = true;
				return contentEnd;
			}
		}
		int end = decodeContent(buf, pos + h);
		if (complete && indefinite) {
			bytes = Arrays.copyOfRange(buf, pos + h, end - 2);
		}
		return end;
	}

	int decode(byte[] buf, int pos) {
		return read(buf, pos);
	}

	/** Reads tag and length; gives the header's size, or -1 while the buffer ends inside it. */
	int readHeader(byte[] buf, int pos) {
		if (pos + 2 > buf.length) {
			return -1;
		}
		int found = readByte(buf, pos);
		if ((tag != 0) && (found != tag)) {
			throw new AsnException(222, "Unexpected ASN.1 tag " + found + " where " + tag + " was expected.");
		}
		tag = found;
		int first = readByte(buf, pos + 1);
		int size = first & 0x7f;
		indefinite = (first == 0x80);
		length = (first < 0x80) ? first : 0;
		if ((first > 0x80) && ((size > 4) || (pos + 2 + size > buf.length))) {
			if (size > 4) {
				throw new AsnException(222, "ASN.1 length too long.");
			}
			return -1;
		}
		for (int i = 0; (first > 0x80) && (i < size); i++) {
			length = (length << 8) | readByte(buf, pos + 2 + i);
		}
		if (length < 0) {
			throw new AsnException(222, "ASN.1 length too long.");
		}
		headerLength = 2 + ((first > 0x80) ? size : 0);
		return headerLength;
	}

	/** By default the content is kept as read; with an indefinite length its nodes are skipped up to the end-of-contents octets. */
	protected int decodeContent(byte[] buf, int pos) {
		while (indefinite && hasMore(buf, pos)) {
			Codec child = new Codec();
			int next = child.read(buf, pos);
			if (!child.complete) {
				return pos;
			}
			pos = next;
		}
		return finishDecode(buf, pos);
	}

	/** Tells whether content is left at pos: before the end of a definite length, or before the end-of-contents octets. */
	boolean hasMore(byte[] buf, int pos) {
		if (!indefinite) {
			return pos < contentEnd;
		}
		return (pos + 1 < buf.length) && ((buf[pos] != 0) || (buf[pos + 1] != 0));
	}

	/** Reads the given nodes in order, then closes this one. */
	int readFields(byte[] buf, int pos, Codec... fields) {
		for (Codec field : fields) {
			pos = field.read(buf, pos);
			if (!field.complete) {
				return pos;
			}
		}
		return finishDecode(buf, pos);
	}

	/** Closes the node: a definite length ends at its last content byte, an indefinite one at two zero bytes. */
	int finishDecode(byte[] buf, int pos) {
		if (!indefinite) {
			complete = true;
			return contentEnd;
		}
		if ((pos + 1 < buf.length) && (buf[pos] == 0) && (buf[pos + 1] == 0)) {
			complete = true;
			return pos + 2;
		}
		return pos;
	}

	int readByte(byte[] buf, int pos) {
		return buf[pos] & 0xff;
	}

	public void encode(OutputBuffer buf) {
		OutputBuffer node = new OutputBuffer();
		node.write(bytes);
		node.wrap(tag);
		buf.write(node.toByteArray());
	}

	byte[] encode() {
		OutputBuffer buf = new OutputBuffer();
		encode(buf);
		return buf.toByteArray();
	}

	public List<String> listAttrs() {
		return new ArrayList<String>();
	}

	public String getAttr(String name, Engine engine) throws RSBException {
		return null;
	}

	boolean isPresent() {
		return present;
	}

	boolean isSet() {
		return present;
	}

	void setPresent(boolean present) {
		this.present = present;
	}
}
