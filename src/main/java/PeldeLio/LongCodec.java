package PeldeLio;

/**
 * Writes and reads numbers of a given count of bytes in byte arrays.
 */
abstract class LongCodec {
	public abstract void writeBytes(long value, byte[] buffer, int index, int length);

	public abstract long readLong(byte[] buffer, int index, int length);
}
