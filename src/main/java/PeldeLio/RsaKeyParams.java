package PeldeLio;

/**
 * The parts of an RSA key as unsigned big-endian bytes; d, p, q and inverseQ only for a private key.
 */
class RsaKeyParams {
	byte[] modulus;
	byte[] exponent;
	byte[] d;
	byte[] p;
	byte[] q;
	byte[] inverseQ;
}
