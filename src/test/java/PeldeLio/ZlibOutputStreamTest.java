/*
 * Tests three stream helpers. ZlibOutputStream must produce a zlib stream that
 * java.util.zip.Inflater expands back to the input, in both its compressing and non-compressing
 * modes, and that ends with the input's Adler-32. ChecksumOutputStream must pass bytes through
 * unchanged while updating an Adler32Checksum, and must close the wrapped stream only once
 * setCloseUnderlying(true) is set. RangeInputStream must stop at end of file even when its range
 * runs further.
 */
package PeldeLio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.Adler32;
import java.util.zip.Inflater;

import org.junit.Test;

public class ZlibOutputStreamTest {
	/**
	 * The text is repeated 200 times so that it compresses well. Its last character is non-ASCII
	 * and takes two UTF-8 bytes, so DATA.length is larger than the character count.
	 */
	private static final byte[] DATA = "abcabcabc, and more abc: ÿ".repeat(200).getBytes(java.nio.charset.StandardCharsets.UTF_8);

	@Test
	public void inflatesToTheInputAndEndsWithItsAdler32() throws Exception {
		for (boolean compression : new boolean[] { true, false }) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZlibOutputStream zlib = new ZlibOutputStream(out, compression);
			// One single-byte write followed by one bulk write, so both write paths feed the same
			// stream.
			zlib.write(DATA[0]);
			zlib.write(DATA, 1, DATA.length - 1);
			zlib.close();
			byte[] packed = out.toByteArray();
			// With compression on, the output must be shorter than the input; with it off, the
			// output must be at least as long as the input.
			assertEquals(compression, packed.length < DATA.length);

			Inflater inflater = new Inflater();
			inflater.setInput(packed);
			// The one spare byte lets inflate return more than DATA.length if the stream held
			// extra data, and the next assertion would catch that.
			byte[] back = new byte[DATA.length + 1];
			assertEquals(DATA.length, inflater.inflate(back));
			assertTrue(inflater.finished());
			assertArrayEquals(DATA, Arrays.copyOf(back, DATA.length));

			Adler32 jdk = new Adler32();
			jdk.update(DATA);
			Adler32Checksum sum = new Adler32Checksum();
			sum.update(DATA, 0, DATA.length);
			assertEquals(jdk.getValue(), sum.getValue());
			// The last four bytes of the stream must equal the checksum's bytes, and the line
			// above checked that the checksum matches the JDK's Adler32.
			assertArrayEquals(sum.getBytes(), Arrays.copyOfRange(packed, packed.length - 4, packed.length));
		}
	}

	@Test
	public void checksumStreamSumsWhatPassesThrough() throws Exception {
		boolean[] closed = { false };
		ByteArrayOutputStream out = new ByteArrayOutputStream() {
			public void close() {
				closed[0] = true;
			}
		};
		Adler32Checksum sum = new Adler32Checksum();
		ChecksumOutputStream stream = new ChecksumOutputStream(out, sum);
		stream.write(DATA, 0, 10);
		stream.write(DATA, 10, DATA.length - 10);
		stream.close();
		// The first close leaves the underlying stream open; close reaches it only after
		// setCloseUnderlying(true).
		assertFalse(closed[0]);
		stream.setCloseUnderlying(true);
		stream.close();
		assertTrue(closed[0]);
		assertArrayEquals(DATA, out.toByteArray());
		Adler32 jdk = new Adler32();
		jdk.update(DATA);
		assertEquals(jdk.getValue(), sum.getValue());
	}

	@Test
	public void rangeStopsAtTheEndOfTheFile() throws Exception {
		File file = File.createTempFile("range", ".bin");
		file.deleteOnExit();
		Files.write(file.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
			// The range starts at offset 2 with length 10, but the file holds 5 bytes, so read
			// returns the 3 bytes at offsets 2 to 4. available then reports the range's remaining
			// 10 - 3 = 7, not what the file still holds.
			RangeInputStream range = new RangeInputStream(f, 2, 10);
			byte[] b = new byte[8];
			assertEquals(3, range.read(b, 0, 8));
			assertEquals(7, range.available());
			assertEquals(-1, range.read());
		}
	}
}
