package PeldeLio;

/**
 * The parts of a DSA key as unsigned big-endian bytes; x only for a private key.
 */
class DsaKeyParams {
	byte[] p;
	byte[] q;
	byte[] g;
	byte[] y;
	byte[] x;
}
