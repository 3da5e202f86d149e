package PeldeLio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DavMultistatusHandlerTest {
	private static final String BODY = "<?xml version=\"1.0\"?>\n<D:multistatus xmlns:D=\"DAV:\" xmlns:Z=\"urn:z\">\n"
			+ " <D:response><D:href>/a</D:href>\n"
			+ "  <D:propstat><D:prop><Z:color>red</Z:color><D:getcontentlength>12</D:getcontentlength></D:prop>"
			+ "<D:status>HTTP/1.1 200 OK</D:status></D:propstat>\n"
			+ "  <D:propstat><D:prop><Z:size/></D:prop><D:status>HTTP/1.1 404 Not Found</D:status>"
			+ "<D:responsedescription>gone &amp; lost</D:responsedescription></D:propstat>\n"
			+ " </D:response>\n <D:response><D:href>/b</D:href>\n"
			+ "  <D:propstat><D:prop><Z:owner/></D:prop><D:status>HTTP/1.1 403 Forbidden</D:status></D:propstat>\n"
			+ " </D:response>\n</D:multistatus>";

	private static DavResponseReader read(boolean listing) {
		DavResponseReader reader = new DavResponseReader();
		reader.directoryListing = listing;
		new DavMultistatusHandler(reader, null).input(BODY);
		return reader;
	}

	@Test
	public void readsPropertiesWithTheirStatus() {
		DavResponseReader reader = read(false);
		assertEquals(4, reader.getPropertyCount());
		String[][] expected = { { "color", "urn:z", "red", "OK", "/a" }, { "getcontentlength", "DAV:", "12", "OK", "/a" },
				{ "size", "urn:z", "", "Not Found: gone & lost", "/a" }, { "owner", "urn:z", "", "Forbidden", "/b" } };
		for (int i = 0; i < expected.length; i++) {
			DavProperty p = reader.getProperty(i);
			assertArrayEquals(expected[i], new String[] { p.name, p.namespace, p.value, p.status, p.href });
		}
		String[] second = (String[]) reader.responses.get(1);
		assertEquals("/b", second[0]);
		assertEquals(true, second[1].startsWith("<D:response xmlns:D=\"DAV:\" xmlns:Z=\"urn:z\"><D:href>/b</D:href>"));
		assertEquals(true, second[1].endsWith("</D:response>"));

		reader = new DavResponseReader();
		new DavMultistatusHandler(reader, null).input(BODY.replace("<Z:owner/>", "<Z:role xmlns:Z=\"urn:z\" Z:level=\"owner\">admin</Z:role>"));
		assertEquals("Z:level=\"owner\"", reader.getProperty(3).attributes);
	}

	@Test
	public void listsResources() {
		DavResponseReader reader = read(true);
		assertEquals(3, reader.resources.size());
		assertEquals("12", ((String[]) reader.resources.get(0))[3]);
		assertEquals("/b", ((String[]) reader.resources.get(2))[0]);
	}
}
