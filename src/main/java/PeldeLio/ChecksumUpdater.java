package PeldeLio;

/**
 * Takes bytes into a running checksum.
 */
public interface ChecksumUpdater {
	void update(byte[] b, int off, int len);
}
