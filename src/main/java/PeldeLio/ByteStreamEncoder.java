package PeldeLio;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes typed values and bytes to a stream, through a compressor when one is given: longs and
 * ints in 8 and 4 bytes (most significant first unless settings say otherwise), booleans in one
 * byte, strings as their byte count (an int) and their bytes in the charset.
 */
class ByteStreamEncoder {
	final EncoderSettings settings = new EncoderSettings();
	private final OutputStream out;
	private final Charset charset;

	ByteStreamEncoder(OutputStream os, Deflater deflater, String charset) {
		this.out = deflater == null ? os : new DeflaterOutputStream(os, deflater, true);
		this.charset = Charset.forName(charset);
	}

	ByteStreamEncoder(OutputStream os, String charset) {
		this(os, null, charset);
	}

	void writeLong(long value) {
		put(number(8).putLong(value));
	}

	void writeInt(int value) {
		put(number(4).putInt(value));
	}

	void writeBoolean(boolean value) {
		put(ByteBuffer.wrap(new byte[] { (byte) (value ? 1 : 0) }));
	}

	void writeString(String value) {
		byte[] bytes = value.getBytes(charset);
		writeInt(bytes.length);
		put(ByteBuffer.wrap(bytes));
	}

	void writeObject(EncodableValue value) throws IOException {
		value.encode(this);
	}

	void write(byte[] bytes, int off, int len) throws IOException {
		out.write(bytes, off, len);
	}

	void flush() throws IOException {
		out.flush();
	}

	/** Ends the compressed data, if any; the stream stays open. */
	void finish() throws IOException {
		if (out instanceof DeflaterOutputStream)
			((DeflaterOutputStream) out).finish();
		out.flush();
	}

	void close() throws IOException {
		finish();
		out.close();
	}

	private ByteBuffer number(int size) {
		return ByteBuffer.allocate(size).order(settings.littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
	}

	private void put(ByteBuffer buffer) {
		try {
			out.write(buffer.array());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
