package PeldeLio;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * An XML document read into elements: after parse, root is its document element. In strict mode
 * text that is not well-formed XML throws; otherwise it leaves root null.
 * <p>
 * An answer given to input is read as an AttributeMap, its events going on to the owner while
 * cache writing is on (the default). With the cache enabled (the default) its elements are kept as
 * records with a cursor (select); with cache content on (the default) its text is kept too. A
 * source URL set on it is the path of an element whose text is the answer's error message.
 */
public class XmlContentCache extends AttributeMap {
	XmlElement root;
	private boolean cacheContent = true;
	private String sourceUrl = "";

	public XmlContentCache(Object owner, Object context) {
		super(owner, context);
	}

	public void parse(String text) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = new XmlElement(factory.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement());
		} catch (Exception ex) {
			if (strict) {
				throw new ProtocolException(ex, 271, "Invalid XML: " + ex.getMessage());
			}
			root = null;
		}
	}

	public void dispose() {
		reset();
	}

	public void reset() {
		input("");
		root = null;
		sourceUrl = "";
	}

	/** The cursor moves to the element at the path, or a ProtocolException is thrown. */
	public void select(String path) {
		moveTo(path);
	}

	/** True when the cache holds the elements of a document. */
	public boolean isLoaded() {
		return document != null;
	}

	public boolean getCacheContent() {
		return cacheContent;
	}

	public void setCacheContent(boolean cacheContent) {
		this.cacheContent = cacheContent;
	}

	public boolean isCacheEnabled() {
		return keepRecords;
	}

	public void setCacheEnabled(boolean enabled) {
		keepRecords = enabled;
	}

	public void setCacheWrite(boolean write) {
		relayEvents = write;
	}

	public boolean matchesSource(String path) {
		return find(path) != null;
	}

	public void setSourceUrl(String path) {
		moveTo(path);
		sourceUrl = path;
	}

	public String getCacheUrl() {
		return sourceUrl;
	}

	/** The text of the element at the source URL; "" when none is set. */
	public String getCacheError() {
		XmlRecord record = sourceUrl.length() == 0 ? null : find(sourceUrl);
		return record == null ? "" : record.getValue();
	}

	/** Every element of the document, in document order. */
	public Vector getXmlRecords() {
		return records;
	}

	/** The children of the element at the cursor. */
	public Vector getRecords() {
		return current == null ? new Vector() : current.children;
	}

	/** The attributes (XmlAttribute) of the element at the cursor. */
	public Vector getCacheFields() {
		return current == null ? new Vector() : current.attributes;
	}

	public String getCacheKeyValue() {
		return getValue();
	}

	public String getXmlText() {
		return cacheContent ? text : "";
	}

	/** The markup of the element at the cursor. */
	public String getCacheText() {
		return cacheContent && current != null ? text.substring(current.start, current.end) : "";
	}

	/** What precedes the document element: the XML declaration and any prolog. */
	public String getXmlHeader() {
		return cacheContent && document != null ? text.substring(0, document.start).trim() : "";
	}

	/** The first error of the last answer read without strictness; "" when it read cleanly. */
	public String getCacheStatus() {
		return getError();
	}
}
