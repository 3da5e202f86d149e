package PeldeLio;

/**
 * Reads an SSH2 (ssh.com) private key blob, whose numbers are a 32-bit count of bits followed
 * by the bytes that hold them.
 */
class KeyDataReader extends SshReader {
	KeyDataReader(byte[] data) {
		super(data);
	}

	@Override
	byte[] readBytes() {
		return readRaw((readInt() + 7) / 8);
	}
}
