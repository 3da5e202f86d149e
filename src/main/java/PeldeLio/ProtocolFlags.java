/*
 * Holds three integer flag constants, each a distinct single bit.
 */
package PeldeLio;

/**
 * Protocol flag constants.
 */
class ProtocolFlags {
	public static final int FLAG_ONE = 1;
	public static final int FLAG_FOUR = 4;
	public static final int FLAG_BUFFERED = 512;
}
