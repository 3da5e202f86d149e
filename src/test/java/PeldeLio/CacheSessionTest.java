package PeldeLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class CacheSessionTest {
	private static HttpServer server;
	private static String base;

	static class Events implements ResponseListener {
		final List<String> seen = new ArrayList<String>();

		public void fireResponseStatus(String version, int code, String reason) {
			seen.add("status " + code);
		}

		public void fireHeader(String name, String value) {
			seen.add(name.toLowerCase() + ": " + value);
		}

		public void fireStartElement(String namespace, String name, String raw, boolean isEmpty) {
			seen.add("<" + name);
		}

		public void fireRedirect(String target, boolean[] cancel) {
			seen.add("redirect " + target.substring(target.lastIndexOf('/')));
		}

		public void fireError(int code, String message) {
			seen.add("error");
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		answer("/json", "application/json", 200, "{\"name\": \"Sessions\", \"count\": 12, \"error\": {\"message\": \"quota\"}}");
		answer("/xml", "text/xml", 200, "<?xml version=\"1.0\"?><feed id=\"7\"><entry>a</entry><entry>b &amp; c</entry></feed>");
		answer("/moved", "text/plain", 302, "");
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	private static void answer(String path, String type, int code, String body) {
		server.createContext(path, exchange -> {
			byte[] data = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", type);
			exchange.getResponseHeaders().add("Location", "/json");
			exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
			exchange.getResponseBody().write(data);
			exchange.close();
		});
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void getsJsonAndXmlIntoItsCache() {
		Events events = new Events();
		CacheSession session = new CacheSession(events, null);
		session.get(base + "/json");
		assertEquals(3, session.getRecords().size());
		assertEquals("Sessions", ((XmlRecord) session.getRecords().get(0)).getValue());
		session.setSourceUrl("/json/count");
		assertEquals("12", session.getCacheKeyValue());
		assertTrue(events.seen.contains("status 200"));
		assertTrue(events.seen.contains("content-type: application/json"));

		session.get(base + "/xml");
		assertEquals("7", session.getAttribute("id"));
		assertEquals("b & c", ((XmlRecord) session.getRecords().get(1)).getValue());
		assertEquals("<?xml version=\"1.0\"?>", session.getXmlHeader());
		assertTrue(events.seen.contains("<entry"));
	}

	@Test
	public void redirectsSourceFilterAndFailures() {
		Events events = new Events();
		CacheSession session = new CacheSession(events, null);
		session.get(base + "/moved");
		assertTrue(events.seen.contains("redirect /json"));
		assertEquals(3, session.getRecords().size());

		session.setSourceFilter("/json/error/message");
		try {
			session.get(base + "/json");
			fail();
		} catch (ComponentException e) {
			assertEquals("quota", e.getMessage());
		}
		try {
			session.get("http://localhost:1/none");
			fail();
		} catch (ComponentException e) {
			assertTrue(events.seen.contains("error"));
		}
		try {
			session.config("Unknown=1");
			fail();
		} catch (ComponentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Unknown"));
		}
	}
}
