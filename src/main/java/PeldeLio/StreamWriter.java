/*
 * Adapts an OutputStream onto an encoder. Bytes and typed values go to ByteStreamEncoder, which
 * may compress them with a Deflater. The encoder writes into a CipherOutputStream, which enciphers
 * the data before it reaches the target stream. The no-argument constructor leaves writer null, so
 * every method depends on writer being assigned elsewhere.
 */
package PeldeLio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

class StreamWriter extends OutputStream implements ByteSink {

	protected ByteStreamEncoder writer;

	public StreamWriter() {
		super();
	}

	public void writeLong(long value) {
		writer.writeLong(value);
	}
	
	public StreamWriter(OutputStream os, Deflater deflater, String content_charset, StreamCipher cipher) {
		super();
		// The cipher stream wraps the target, so everything the encoder emits is enciphered on its
		// way out.
		CipherOutputStream cos =new CipherOutputStream(os,cipher);
		writer = new ByteStreamEncoder(cos, deflater, content_charset);
	}
	

	public StreamWriter(OutputStream os, String content_charset, StreamCipher cipher) {
		super();
		CipherOutputStream cos =new CipherOutputStream(os,cipher);
		writer = new ByteStreamEncoder(cos, content_charset);
	}

	public void writeBoolean(boolean value) {
		writer.writeBoolean(value);
	}

	public void writeInt(int value) {
		writer.writeInt(value);
	}

	public void setFlag(boolean flag) {
		writer.settings.setFlag(flag);
	}
	
	public void writeObject(EncodableValue value) throws IOException {
		writer.writeObject(value);
		
	}

	public void flushEncoder() throws IOException {

		writer.flush();
	}

	@Override
	public void write(byte[] bytes, int off, int len) throws IOException {
		writer.write(bytes, off, len);
	}

	@Override
	public void write(int b) throws IOException {
		
		// A single byte is wrapped in a one-element array so that it follows the same encoder path
		// as bulk writes.
		byte[] buffer = new byte[1];
		buffer[0] = (byte) b;
		
		write(buffer, 0, 1);
		
	}

	public void finish() throws IOException {
		writer.finish();		
	}

	@Override
	public void close() throws IOException {
		writer.close();		
	}

	public void writeString(String value) {
		this.writer.writeString(value);
		
	}


}
