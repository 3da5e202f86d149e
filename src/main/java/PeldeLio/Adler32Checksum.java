package PeldeLio;

// Adler-32 checksum.
//
// Two 16-bit sums are kept modulo 65521: sumA is 1 plus the sum of all bytes,
// sumB is the sum of the successive sumA values.
// The final value is (sumB << 16) + sumA.

public class Adler32Checksum implements Checksum {

    /**
     * 65521 is the largest prime below 65536.
     */
    int MODULUS = 65521;
    /**
     * Starting at 1 makes an empty input give checksum 1.
     */
    int sumA = 1;
    int sumB = 0;

    public void update(byte[] b, int off, int len) {
        int upto = off + len;

        for (int i = off; i < upto; i++) {
            // Masking turns signed bytes into 0..255.
            sumA = (sumA + (b[i] & 0xff)) % MODULUS;
            sumB = (sumB + sumA) % MODULUS;
        }
    }

    public long getValue() {
        // Widened before the shift; sumB can reach 65520, which overflows an int when shifted by
        // 16.
        return ((long) sumB << 16) + sumA;
    }

    public byte[] getBytes() {
        long checksum = getValue();
        byte[] digest = new byte[4];

        for (int i = 0; i < digest.length; i++) {
            // Big-endian order: checksum 1 gives {0, 0, 0, 1}.
            int shift = 24 - i * 8;
            digest[i] = (byte) (checksum >> shift & 0xFF);
        }

        return digest;
    }
}
