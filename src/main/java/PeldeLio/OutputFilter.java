package PeldeLio;

import java.io.IOException;

/**
 * A stage that bytes are written through.
 */
public interface OutputFilter {
	void write(byte[] data, int startIndex, int length) throws IOException;

	void flush() throws IOException;

	void close() throws IOException;
}
