package PeldeLio;

import java.io.ByteArrayOutputStream;

/**
 * Bytes collected one or a run at a time.
 */
class ByteArrayBuilder extends ByteArrayOutputStream {
	int length() {
		return size();
	}

	void clear() {
		reset();
	}

	void append(byte b) {
		write(b);
	}

	void appendBytes(byte[] data, int offset, int count) {
		write(data, offset, count);
	}
}
