package PeldeLio;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

import belvomex.googleanalytics.RSBException;

/**
 * A JSON answer read with PathState and kept as a tree, with a cursor (the source URL) on a node
 * given by path, e.g. "/json/error/message"; a path that does not start with "/" is under the
 * cursor. While cache writing is on (the default), each element and value read goes on to the
 * owner when it is an HttpEventSink.
 */
public class JsonContentCache implements ParseListener {
	private final Object owner;
	private PathState reader;
	private boolean cacheWrite = true;
	private String sourceUrl;
	private String status;

	public JsonContentCache(Object owner, Object context) {
		this.owner = owner;
		reset();
	}

	public void dispose() {
		reset();
	}

	public void reset() {
		reader = new PathState();
		reader.setEnabled(true);
		reader.setListener(this);
		sourceUrl = "/json";
		status = "";
	}

	/** Reads UTF-8 JSON; text that is not JSON leaves the cache empty, with the error in getCacheStatus. */
	public void input(byte[] data) {
		try {
			reader.parse(new String(data, StandardCharsets.UTF_8));
			status = "";
		} catch (RSBException e) {
			status = e.getMessage();
		}
	}

	/** The error of the last answer read; "" when it was read. */
	public String getCacheStatus() {
		return status;
	}

	/** The tree is always kept. */
	public boolean isCacheEnabled() {
		return true;
	}

	public void setCacheWrite(boolean write) {
		cacheWrite = write;
	}

	private JsonNode node(String path) {
		return reader.selectNode(path.startsWith("/") ? path : sourceUrl + "/" + path);
	}

	/** True when the answer has a node at the path. */
	public boolean hasAttribute(String path) {
		return node(path) != null;
	}

	/** Moves the cursor to the node at the path. */
	public void setSourceUrl(String path) {
		if (node(path) == null)
			throw new ComponentException(270, "The JSON answer has no node at " + path + ".");
		sourceUrl = path.startsWith("/") ? path : sourceUrl + "/" + path;
	}

	public String getCacheUrl() {
		return sourceUrl;
	}

	/** The value at the cursor when the cursor has been moved; "" otherwise. */
	public String getCacheError() {
		return sourceUrl.equals("/json") ? "" : getCacheKeyValue();
	}

	/** The value of the node at the cursor. */
	public String getCacheKeyValue() {
		return value(node(sourceUrl));
	}

	/** The JSON text of the node at the cursor. */
	public String getCacheText() {
		JsonNode node = node(sourceUrl);
		return node == null ? "" : node.getJson();
	}

	/** The members or items (JsonItem) of the node at the cursor. */
	public Vector getItems() {
		Vector items = new Vector();
		JsonNode node = node(sourceUrl);
		for (int i = 0; node != null && i < node.getChildCount(); i++)
			items.add(new JsonItem(node.children.get(i).name, value(node.children.get(i))));
		return items;
	}

	private static String value(JsonNode node) {
		try {
			return node == null ? "" : node.getValue();
		} catch (ConverterException e) {
			throw new ComponentException(271, e.getMessage());
		}
	}

	private HttpEventSink sink() {
		return cacheWrite && owner instanceof HttpEventSink ? (HttpEventSink) owner : null;
	}

	public void startElement(String name) {
		if (sink() != null)
			sink().startElementNamed(name);
	}

	public void endElement(String name) {
		if (sink() != null)
			sink().endElementNamed(name);
	}

	public void appendData(byte[] data) {
		if (sink() != null)
			sink().characters(new String(data, StandardCharsets.UTF_8));
	}
}
