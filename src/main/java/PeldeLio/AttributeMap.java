package PeldeLio;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an XML document and reports it through the callbacks below, which a subclass overrides;
 * by default they go on to the owner when it is an HttpEventSink. Every character of the text
 * passes through appendChar before the event it belongs to is reported. The elements read are
 * kept as records, and a cursor moves over them by path: "/a/b[2]/c" names elements with or
 * without their prefix, [n] counting same-named siblings from 1; a path that does not start with
 * "/" starts at the cursor. Strict reading throws XmlParseException at the first error; otherwise
 * unquoted or bare attribute values are taken, the first error is kept (getError) and reading
 * goes on.
 */
public class AttributeMap {
	private static final Pattern TAG = Pattern
			.compile("<([^\\s/>]+)((?:\\s+[^\\s=/>]+(?:\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s\"'>]+))?)*)\\s*(/?)>");
	private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=/>]+)(?:\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s\"'>]+))?");
	private static final Pattern STEP = Pattern.compile("(.+?)(?:\\[([0-9]+)\\])?");

	private final Object owner;
	/** The attributes of the start tag being reported (XmlAttribute). */
	protected Vector attributes = new Vector();
	boolean strict = true;
	private boolean namespaceAware;
	/** False reads the events only, keeping no records. */
	boolean keepRecords = true;
	/** False stops the events going on to the owner. */
	boolean relayEvents = true;

	String text = "";
	XmlRecord document;
	XmlRecord current;
	/** Every record, in document order. */
	Vector records = new Vector();
	String error = "";
	private final Vector namespaces = new Vector();
	private int position;
	private int line;
	private int column;

	public AttributeMap(Object owner, Object context) {
		this.owner = owner;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	/** True resolves prefixes to namespace URIs and reports xmlns attributes as prefix mappings. */
	public void setNamespaceAware(boolean namespaceAware) {
		this.namespaceAware = namespaceAware;
	}

	/** The first error met by a reading that is not strict; "" when there was none. */
	public String getError() {
		return error;
	}

	/** Reads UTF-8 XML. */
	public void input(byte[] data) {
		input(new String(data, StandardCharsets.UTF_8));
	}

	public void input(String xml) {
		text = xml;
		document = current = null;
		records = new Vector();
		error = "";
		namespaces.clear();
		position = column = 0;
		line = 1;
		Vector open = new Vector();
		IntStack scopes = new IntStack();
		int n = xml.length();
		for (int i = 0; i < n; i = position) {
			XmlRecord top = open.isEmpty() ? null : (XmlRecord) open.lastElement();
			if (xml.charAt(i) != '<') {
				pass(xml.indexOf('<', i) < 0 ? n : xml.indexOf('<', i));
				String chunk = xml.substring(i, position);
				String value = decode(chunk);
				if (chunk.trim().length() == 0)
					ignorableWhitespace(chunk);
				else
					characters(value);
				if (top != null)
					top.setValue(top.getValue() + value);
			} else if (xml.startsWith("<!--", i)) {
				comment(section(i, 4, "-->"));
			} else if (xml.startsWith("<![CDATA[", i)) {
				String value = section(i, 9, "]]>");
				specialSection("CDATA", value);
				if (top != null)
					top.setValue(top.getValue() + value);
			} else if (xml.startsWith("<?", i)) {
				processingInstruction(section(i, 2, "?>"));
			} else if (xml.startsWith("<!", i)) {
				String declaration = section(i, 2, ">");
				int space = (declaration + " ").indexOf(' ');
				specialSection(declaration.substring(0, space), declaration.substring(Math.min(space + 1, declaration.length())));
			} else if (xml.startsWith("</", i)) {
				String name = section(i, 2, ">").trim();
				int k = open.size() - 1;
				while (k >= 0 && !((XmlRecord) open.get(k)).rawName().equals(name))
					k--;
				if (k != open.size() - 1)
					fail("The end tag </" + name + "> does not close " + (top == null ? "an element" : "<" + top.rawName() + ">") + ".");
				while (k >= 0 && open.size() > k)
					close(open, scopes, false);
			} else {
				Matcher tag = TAG.matcher(xml).region(i, n);
				if (!tag.lookingAt()) {
					pass(xml.indexOf('>', i) < 0 ? n : xml.indexOf('>', i) + 1);
					fail("The tag at offset " + i + " is not well-formed.");
					continue;
				}
				pass(tag.end());
				scopes.push(namespaces.size());
				open.add(start(top, tag));
				if (tag.group(3).length() > 0)
					close(open, scopes, true);
			}
		}
		while (!open.isEmpty()) {
			fail("The element <" + ((XmlRecord) open.lastElement()).rawName() + "> is not closed.");
			close(open, scopes, false);
		}
		current = document;
	}

	/** Reports a start tag and makes its record. */
	private XmlRecord start(XmlRecord parent, Matcher tag) {
		String raw = tag.group(1);
		attributes = new Vector();
		Matcher a = ATTRIBUTE.matcher(tag.group(2));
		while (a.find()) {
			String name = a.group(1);
			String value = a.group(2) == null ? "" : a.group(2);
			boolean quoted = value.startsWith("\"") || value.startsWith("'");
			if (strict && !quoted)
				fail("The value of the attribute " + name + " is not quoted.");
			value = decode(quoted ? value.substring(1, value.length() - 1) : value);
			if (namespaceAware && (name.equals("xmlns") || name.startsWith("xmlns:"))) {
				String prefix = name.length() > 6 ? name.substring(6) : "";
				namespaces.add(new NamespaceMapping(value, prefix));
				startPrefixMapping(prefix, value);
			} else if (namespaceAware)
				attributes.add(new XmlAttribute(name.substring(0, Math.max(name.indexOf(':'), 0)), name.substring(name.indexOf(':') + 1), value));
			else
				attributes.add(new XmlAttribute(name, value));
		}
		int colon = raw.indexOf(':');
		String prefix = colon < 0 ? "" : raw.substring(0, colon);
		String uri = "";
		if (namespaceAware) {
			uri = prefix.equals("xml") ? "http://www.w3.org/XML/1998/namespace" : prefix.length() > 0 ? null : "";
			for (int k = namespaces.size() - 1; k >= 0; k--) {
				if (((NamespaceMapping) namespaces.get(k)).getPrefix().equals(prefix)) {
					uri = ((NamespaceMapping) namespaces.get(k)).getUri();
					break;
				}
			}
			if (uri == null) {
				fail("The prefix " + prefix + " is not declared.");
				uri = "";
			}
		}
		XmlRecord record = new XmlRecord(parent, uri, raw.substring(colon + 1), prefix, "", attributes, new Vector(), tag.start(),
				tag.end());
		if (keepRecords && (parent != null || document == null)) {
			if (parent != null)
				parent.children.add(record);
			else
				document = record;
			records.add(record);
		}
		startElement(uri, record.name, raw, tag.group(3).length() > 0);
		return record;
	}

	private void close(Vector open, IntStack scopes, boolean isEmpty) {
		XmlRecord record = (XmlRecord) open.remove(open.size() - 1);
		record.end = position;
		endElement(record.namespace, record.name, record.rawName(), isEmpty);
		for (int scope = scopes.pop(); namespaces.size() > scope;)
			endPrefixMapping(((NamespaceMapping) namespaces.remove(namespaces.size() - 1)).getPrefix());
	}

	/** Passes a construct that opens with skip characters and ends with the marker; returns its content. */
	private String section(int i, int skip, String marker) {
		int end = text.indexOf(marker, i + skip);
		if (end < 0) {
			pass(text.length());
			fail("The section at offset " + i + " is not closed with " + marker + ".");
			return text.substring(Math.min(i + skip, text.length()));
		}
		pass(end + marker.length());
		return text.substring(i + skip, end);
	}

	private void pass(int end) {
		while (position < end)
			appendChar(text.charAt(position++));
	}

	private String decode(String s) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			int semi = s.charAt(i) == '&' ? s.indexOf(';', i) : -1;
			if (semi < 0) {
				out.append(s.charAt(i));
				continue;
			}
			StringBuffer value = new StringBuffer();
			evalEntity(s.substring(i + 1, semi), value);
			out.append(value);
			i = semi;
		}
		return out.toString();
	}

	private void fail(String message) {
		reportError(new XmlParseException(message + " (line " + line + ", column " + column + ")"));
	}

	/** Strict reading throws the error; otherwise the first one is kept. */
	public void reportError(XmlParseException e) {
		if (strict)
			throw e;
		if (error.length() == 0)
			error = e.getMessage();
	}

	/** Takes each character of the text in turn; here it counts lines and columns. */
	protected void appendChar(char ch) throws XmlParseException {
		if (ch == '\n') {
			line++;
			column = 0;
		} else
			column++;
	}

	private HttpEventSink sink() {
		return relayEvents && owner instanceof HttpEventSink ? (HttpEventSink) owner : null;
	}

	public void startElement(String namespace, String name, String raw, boolean isEmpty) {
		if (sink() != null)
			sink().startElement(namespace, name, raw, isEmpty);
	}

	public void endElement(String namespace, String name, String raw, boolean isEmpty) {
		if (sink() != null)
			sink().endElement(namespace, name, raw, isEmpty);
	}

	public void characters(String chars) {
		if (sink() != null)
			sink().characters(chars);
	}

	public void ignorableWhitespace(String chars) {
		if (sink() != null)
			sink().ignorableWhitespace(chars);
	}

	public void comment(String text) {
		if (sink() != null)
			sink().comment(text);
	}

	public void processingInstruction(String text) {
		if (sink() != null)
			sink().processingInstruction(text);
	}

	/** A CDATA section ("CDATA") or a declaration such as "DOCTYPE", with its text. */
	public void specialSection(String type, String text) {
		if (sink() != null)
			sink().specialSection(type, text);
	}

	public void startPrefixMapping(String prefix, String uri) {
		if (sink() != null)
			sink().startPrefixMapping(prefix, uri);
	}

	public void endPrefixMapping(String prefix) {
		if (sink() != null)
			sink().endPrefixMapping(prefix);
	}

	/**
	 * Puts the text of an entity reference into txt: the five XML entities and character
	 * references; any other entity stays as written, unless the owner replaces it.
	 */
	public void evalEntity(String entity, StringBuffer txt) {
		int k = Arrays.asList("lt", "gt", "amp", "apos", "quot").indexOf(entity);
		if (k >= 0)
			txt.append("<>&'\"".charAt(k));
		else if (entity.matches("#[0-9]{1,7}|#x[0-9a-fA-F]{1,6}"))
			txt.appendCodePoint(entity.charAt(1) == 'x' ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1)));
		else
			txt.append("&" + entity + ";");
		if (sink() != null) {
			String[] value = { txt.toString() };
			sink().evalEntity(entity, value);
			txt.setLength(0);
			txt.append(value[0]);
		}
	}

	/** The record at the path, or null. */
	XmlRecord find(String path) {
		XmlRecord at = path.startsWith("/") ? null : current;
		for (String step : path.split("/")) {
			if (step.length() == 0)
				continue;
			Matcher m = STEP.matcher(step);
			m.matches();
			int index = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
			Vector level = at != null ? at.children : new Vector();
			if (at == null && document != null)
				level.add(document);
			at = null;
			for (int i = 0; i < level.size() && at == null; i++) {
				if (((XmlRecord) level.get(i)).hasName(m.group(1)) && --index == 0)
					at = (XmlRecord) level.get(i);
			}
			if (at == null)
				return null;
		}
		return at == null ? document : at;
	}

	/** The path of the cursor, which moveTo takes back to it; "" when nothing was read. */
	public String getCurrentPath() {
		String path = "";
		for (XmlRecord r = current; r != null; r = r.parent) {
			int index = 1;
			for (int i = 0; r.parent != null && r.parent.children.get(i) != r; i++) {
				if (((XmlRecord) r.parent.children.get(i)).rawName().equals(r.rawName()))
					index++;
			}
			path = "/" + r.rawName() + (index > 1 ? "[" + index + "]" : "") + path;
		}
		return path;
	}

	/** Moves the cursor to the path when there is an element there. */
	public boolean tryMoveTo(String path) {
		XmlRecord record = find(path);
		if (record != null)
			current = record;
		return record != null;
	}

	public void moveTo(String path) {
		if (!tryMoveTo(path))
			throw new ProtocolException(270, "The document has no element at " + path + ".");
	}

	/** The text of the element at the cursor. */
	public String getValue() {
		return current == null ? "" : current.getValue();
	}

	/** An attribute of the element at the cursor, by its name with or without prefix; "" when absent. */
	public String getAttribute(String name) {
		XmlAttribute a = attribute(name);
		return a == null ? "" : a.getValue();
	}

	public boolean hasAttribute(String name) {
		return attribute(name) != null;
	}

	private XmlAttribute attribute(String name) {
		for (int i = 0; current != null && i < current.attributes.size(); i++) {
			XmlAttribute a = (XmlAttribute) current.attributes.get(i);
			if (a.getName().equals(name) || a.getName().equals(a.getPrefix() + ":" + name))
				return a;
		}
		return null;
	}

	public String get(String name) {
		return getAttribute(name);
	}
}
