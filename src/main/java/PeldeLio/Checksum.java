package PeldeLio;

/**
 * A running checksum: its value, and that value as bytes, most significant first.
 */
public interface Checksum extends ChecksumUpdater {
	long getValue();

	byte[] getBytes();
}
