package PeldeLio;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a RandomAccessFile at positions.
 */
class RandomAccessReader {
	private final RandomAccessFile file;

	RandomAccessReader(RandomAccessFile file) {
		this.file = file;
	}

	void seek(long pos) throws IOException {
		file.seek(pos);
	}

	/** A byte (0 to 255), or -1 at the end of the file. */
	int read() throws IOException {
		return file.read();
	}

	int read(byte[] b, int off, int len) throws IOException {
		return file.read(b, off, len);
	}
}
