package PeldeLio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes the bytes given to it deflated (raw deflate data, RFC 1951) to rawOutput, after the
 * header a subclass writes before the first data and before the trailer it writes at finish or
 * close.
 */
public abstract class CompressedOutputStream extends OutputStream {
	protected OutputStream rawOutput;
	private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
	private final DeflaterOutputStream deflated;
	private boolean started;
	private boolean finished;

	public CompressedOutputStream(OutputStream out) {
		rawOutput = out;
		deflated = new DeflaterOutputStream(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				rawOutput.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				rawOutput.write(b, off, len);
			}
		}, deflater, true);
	}

	/** False stores the data without compressing it; set it before writing. */
	public void setCompression(boolean compression) {
		deflater.setLevel(compression ? Deflater.DEFAULT_COMPRESSION : Deflater.NO_COMPRESSION);
	}

	protected abstract void writeHeader() throws IOException;

	protected abstract void writeTrailer() throws IOException;

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		start();
		deflated.write(b, off, len);
	}

	/** Writes out what has been compressed so far. */
	@Override
	public void flush() throws IOException {
		start();
		deflated.flush();
	}

	/** Ends the compressed data and writes the trailer; rawOutput stays open. */
	public void finish() throws IOException {
		if (!finished) {
			start();
			deflated.finish();
			writeTrailer();
			deflater.end();
			finished = true;
		}
	}

	@Override
	public void close() throws IOException {
		finish();
		rawOutput.close();
	}

	private void start() throws IOException {
		if (!started) {
			started = true;
			writeHeader();
		}
	}
}
