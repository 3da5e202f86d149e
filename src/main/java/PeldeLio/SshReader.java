/*
 * Walks a byte array through one shared position: readBytes takes a 4-byte length, then that many
 * bytes, which readString decodes.
 */
package PeldeLio;

import java.nio.ByteBuffer;

/**
 * Reads SSH wire data: 32-bit big-endian integers and length-prefixed strings.
 */
class SshReader {
	private final ByteBuffer data;

	SshReader(byte[] data) {
		this.data = ByteBuffer.wrap(data);
	}

	int readInt() {
		return ByteBuffer.wrap(readRaw(4)).getInt();
	}

	byte[] readBytes() {
		return readRaw(readInt());
	}

	String readString() {
		return UrlUtils.bytesToString(readBytes());
	}

	byte[] readRaw(int count) {
		// A negative or overlong count throws before any byte is read, leaving the position
		// unchanged.
		if ((count < 0) || (count > data.remaining())) {
			throw new ProtocolException(271, "Key data ends too early.");
		}
		byte[] value = new byte[count];
		data.get(value);
		return value;
	}
}
