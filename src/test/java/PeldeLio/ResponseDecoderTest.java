/*
 * Drives ResponseDecoder against a local ServerSocket that acts as the peer, and records what its
 * ResponseListener receives. The decoder splits incoming bytes into plain data and negotiation
 * events, and escapes the bytes it sends. The tests check both directions, a frame split across
 * two inputs, a frame with a bad end, and the error raised when nothing listens on the port.
 */
package PeldeLio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ResponseDecoderTest {
	/**
	 * Keeps events in arrival order in a copy-on-write list and signals closing through a
	 * semaphore, so the test thread can wait a bounded time for onClose.
	 */
	static class Events implements ResponseListener {
		final List<String> seen = new CopyOnWriteArrayList<String>();
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		final Semaphore closed = new Semaphore(0);

		public void onData(byte[] bytes) {
			data.write(bytes, 0, bytes.length);
		}

		public void onDo(int option) {
			seen.add("DO " + option);
		}

		public void onWill(int option) {
			seen.add("WILL " + option);
		}

		public void onResponseBytes(byte[] message) {
			// Records only the first two bytes of each sub-negotiation payload.
			seen.add("SB " + message[0] + " " + message[1]);
		}

		public void onCode(int code, String message) {
			seen.add(code + " " + message);
		}

		public void onClose() {
			closed.release();
		}
	}

	/** Sends the bytes from a local server to a decoder and returns what the decoder sent back. */
	private static byte[] exchange(Events events, int[] answer, byte[] send, int expected) throws Exception {
		// Port 0 lets the system pick a free port, and a fresh decoder is pointed at it.
		try (ServerSocket server = new ServerSocket(0)) {
			return exchange(new ResponseDecoder(events, new HostConfig("localhost", server.getLocalPort())), server, events, answer, send, expected);
		}
	}

	private static byte[] exchange(ResponseDecoder decoder, ServerSocket server, Events events, int[] answer, byte[] send, int expected)
			throws Exception {
		// setActive(true) has to start the connection before accept is called; otherwise accept,
		// on the same thread, would wait for ever.
		decoder.setActive(true);
		try (Socket peer = server.accept()) {
			decoder.writeAll(send);
			decoder.sendWill(1);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int b : answer)
				bytes.write(b);
			peer.getOutputStream().write(bytes.toByteArray());
			// readNBytes returns exactly the expected number of bytes, so anything sent after them
			// is left unread. Shutting the peer's output makes the decoder see the end of input,
			// and closing is awaited for up to five seconds.
			byte[] got = peer.getInputStream().readNBytes(expected);
			peer.shutdownOutput();
			assertTrue(events.closed.tryAcquire(5, TimeUnit.SECONDS));
			return got;
		}
	}

	@Test
	public void turnsNegotiationIntoEvents() throws Exception {
		Events events = new Events();
		// A doubled 255 in the answer reaches onData as a single 255. The 255 the decoder sends
		// after 'x' reaches the peer doubled. Events are recorded in the order they arrive.
		byte[] sent = exchange(events, new int[] { 'h', 'i', 255, 251, 1, 255, 253, 3, 255, 250, 24, 1, 255, 240, 'a', 255, 255, 'b' },
				new byte[] { 'x', (byte) 255 }, 5);
		assertArrayEquals(new byte[] { 'x', (byte) 255, (byte) 255, (byte) 255, (byte) 251 }, sent);
		assertEquals(List.of("WILL 1", "DO 3", "SB 24 1"), events.seen);
		assertArrayEquals(new byte[] { 'h', 'i', 'a', (byte) 255, 'b' }, events.data.toByteArray());
	}

	@Test
	public void framesSplitAcrossInputAndSentFramed() throws Exception {
		Events events = new Events();
		try (ServerSocket server = new ServerSocket(0)) {
			ResponseDecoder decoder = new ResponseDecoder(events, new HostConfig("localhost", server.getLocalPort()));
			// A sub-negotiation frame split across two processInput calls is reported once, after
			// its end arrives, and it adds nothing to the data.
			decoder.processInput(new byte[] { (byte) 255, (byte) 250, 24 }, false);
			decoder.processInput(new byte[] { 1, (byte) 255, (byte) 240 }, false);
			assertEquals(List.of("SB 24 1"), events.seen);
			assertEquals(0, events.data.size());

			// writeFramed wraps the payload and doubles the 255 inside it. setActive(false) ends
			// the connection, which lets readAllBytes return.
			decoder.writeFramed(new byte[] { 24, (byte) 255 });
			try (Socket peer = server.accept()) {
				decoder.setActive(false);
				assertArrayEquals(new byte[] { (byte) 255, (byte) 250, 24, (byte) 255, (byte) 255, (byte) 255, (byte) 240 },
						peer.getInputStream().readAllBytes());
			}
		}
	}

	@Test
	public void badFrameEndAndNoServer() throws Exception {
		Events events = new Events();
		try (ServerSocket server = new ServerSocket(0)) {
			ResponseDecoder decoder = new ResponseDecoder(events, new HostConfig("localhost", server.getLocalPort()));
			// One decoder serves two connections in turn. A frame end other than the expected byte
			// yields a single 4001 code event, and the next connection still delivers its data.
			exchange(decoder, server, events, new int[] { 255, 250, 24, 255, 'z' }, new byte[0], 3);
			exchange(decoder, server, events, new int[] { 'o', 'k' }, new byte[0], 3);
		}
		assertEquals(List.of("4001 Invalid server response."), events.seen);
		assertArrayEquals(new byte[] { 'o', 'k' }, events.data.toByteArray());

		int port;
		// The port is bound and then released at once, so connecting to it finds no listener and
		// sendText fails with code 4002.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		try {
			new ResponseDecoder(events, new HostConfig("localhost", port)).sendText("x");
			fail();
		} catch (DriverException e) {
			assertEquals(4002, e.getErrorCode());
		}
	}
}
