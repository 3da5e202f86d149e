package PeldeLio;

import java.io.ByteArrayOutputStream;

/**
 * Collects encoded ASN.1 nodes. wrap (also writeTypeCode) turns what was written so far into the
 * content of one node with the given tag.
 */
class OutputBuffer extends ByteArrayOutputStream {
	@Override
	public void write(byte[] data) {
		writeBytes(data);
	}

	void append(byte[] data) {
		writeBytes(data);
	}

	void wrap(int tag) {
		byte[] content = toByteArray();
		int size = content.length;
		reset();
		write(tag);
		if (size < 0x80) {
			write(size);
		} else {
			int count = (39 - Integer.numberOfLeadingZeros(size)) / 8;
			write(0x80 | count);
			for (int shift = (count - 1) * 8; shift >= 0; shift -= 8) {
				write(size >>> shift);
			}
		}
		writeBytes(content);
	}

	void writeTypeCode(int tag) {
		wrap(tag);
	}
}
