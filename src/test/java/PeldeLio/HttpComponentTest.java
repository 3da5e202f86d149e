/*
 * Tests the static helpers of HttpComponent on in-memory streams: reading a chunked body, and the
 * SOCKS5 and SOCKS4a proxy handshakes. Each handshake reads its replies from a prepared input
 * stream and writes its requests into a byte buffer. The buffer is then compared whole, which pins
 * both the exact request bytes and how far the reply stream was read.
 */
package PeldeLio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HttpComponentTest {
	/**
	 * Narrows each int to a byte, so the table can list values up to 255 as unsigned numbers.
	 */
	private static InputStream in(int... data) {
		byte[] bytes = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			bytes[i] = (byte) data[i];
		}
		return new ByteArrayInputStream(bytes);
	}

	@Test
	public void chunkedBodyStopsAfterTrailers() throws IOException {
		// The extension after ';' is skipped, and trailer lines are read up to the empty line. The
		// stream must stop exactly after that line, which the read of NEXT confirms.
		InputStream body = new ByteArrayInputStream(
				"5;name=value\r\nhello\r\n6\r\n world\r\n0\r\nX-Trailer: 1\r\n\r\nNEXT".getBytes(StandardCharsets.US_ASCII));
		assertEquals("hello world", new String(HttpComponent.readChunked(body), StandardCharsets.US_ASCII));
		assertEquals("NEXT", new String(body.readAllBytes(), StandardCharsets.US_ASCII));
		try {
			// 'z' is not a hex digit, so the size line is refused with an IOException that
			// mentions the chunk size.
			HttpComponent.readChunked(in('z', '\r', '\n'));
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("chunk size"));
		}
	}

	@Test
	public void socks5SendsNameAndCredentialsAndReadsBoundName() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Method 2, credentials accepted, success with the bound address as the name "ab", then data.
		InputStream reply = in(5, 2, 1, 0, 5, 0, 0, 3, 2, 'a', 'b', 0, 80, 'D');
		// The reply must be read up to, but not including, the final 'D'; the read that follows
		// has to return it.
		HttpComponent.connectSocks5(reply, out, "h.example", 443, "u", "pw");
		assertArrayEquals(new byte[] { 5, 2, 0, 2, 1, 1, 'u', 2, 'p', 'w', 5, 1, 0, 3, 9, 'h', '.', 'e', 'x', 'a', 'm', 'p',
				'l', 'e', 1, (byte) 187 }, out.toByteArray());
		assertEquals('D', reply.read());

		// Each case pairs an expected message fragment with a reply that fails at a different step
		// of the handshake.
		Object[][] refusals = { { "refused the user name", in(5, 2, 1, 1) }, { "connection refused", in(5, 0, 5, 5, 0, 1) },
				{ "none of the offered", in(5, 255) } };
		for (Object[] refusal : refusals) {
			try {
				HttpComponent.connectSocks5((InputStream) refusal[1], new ByteArrayOutputStream(), "h", 1, "u", "p");
				fail((String) refusal[0]);
			} catch (IOException e) {
				assertTrue(e.getMessage(), e.getMessage().contains((String) refusal[0]));
			}
		}
	}

	@Test
	public void socks4aSendsTheHostName() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// In the expected request, the user id and then the host name each end with a zero byte. A
		// reply with a different second byte is reported as rejected.
		HttpComponent.connectSocks4(in(0, 90, 0, 0, 0, 0, 0, 0), out, "h.x", 80, "id");
		assertArrayEquals(new byte[] { 4, 1, 0, 80, 0, 0, 0, 1, 'i', 'd', 0, 'h', '.', 'x', 0 }, out.toByteArray());
		try {
			HttpComponent.connectSocks4(in(0, 91, 0, 0, 0, 0, 0, 0), new ByteArrayOutputStream(), "h", 1, "");
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("rejected"));
		}
	}
}
