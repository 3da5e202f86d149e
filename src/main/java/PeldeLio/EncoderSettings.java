package PeldeLio;

/**
 * How a ByteStreamEncoder writes numbers: the flag set means least significant byte first.
 */
class EncoderSettings {
	boolean littleEndian;

	void setFlag(boolean flag) {
		littleEndian = flag;
	}
}
