/*
 * Checks Sha1Digest against known SHA-1 values. A digest primed with bytes goes back to that
 * primed state after digest(), so a second update with abc again yields the hash of abcabc.
 */
package PeldeLio;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.junit.Test;

public class Sha1DigestTest {
	@Test
	public void digestAgreesWithSha1sum() {
		// printf abc | sha1sum; printf abcabc | sha1sum
		byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
		Sha1Digest digest = new Sha1Digest();
		digest.update(abc, 0, 3);
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HexFormat.of().formatHex(digest.digest()));
		Sha1Digest primed = new Sha1Digest(abc);
		primed.update(abc, 0, 3);
		assertEquals("f8c1d87006fbf7e5cc4b026c3138bc046883dc71", HexFormat.of().formatHex(primed.digest()));
		primed.update(abc, 0, 3);
		assertEquals("f8c1d87006fbf7e5cc4b026c3138bc046883dc71", HexFormat.of().formatHex(primed.digest()));
	}
}
