/*
 * Parses a WebDAV multistatus body as a state machine. State 0 is outside the body, 1 inside
 * DAV:multistatus, 2 inside DAV:response, 3 inside DAV:propstat and 4 inside DAV:prop. The depth
 * counter skips unrecognized subtrees, and inside prop it tracks nesting below each property. The
 * reader's directoryListing flag picks the output. In listing mode, the href and five DAV
 * properties are handed to addResource at the end of each propstat. Otherwise, each property
 * becomes a DavProperty with its raw inner text, propstat statuses are applied to those
 * properties, and each response's href and rebuilt XML go to addResponse. Namespace prefixes are
 * tracked in two parallel Vectors so xmlns declarations can be rebuilt.
 */
package PeldeLio;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

class DavMultistatusHandler extends AttributeMap {

	// members

	private StringBuffer buffer = new StringBuffer();
	/**
	 * Text of DAV:status for the current propstat; it is replaced at each propstat start and end.
	 */
	private StringBuffer status = new StringBuffer();
	private StringBuffer description = new StringBuffer();
	/**
	 * These five hold directory-listing values and are replaced with fresh buffers after every
	 * propstat.
	 */
	private StringBuffer displayName = new StringBuffer();
	private StringBuffer contentLanguage = new StringBuffer();
	private StringBuffer contentLength = new StringBuffer();
	private StringBuffer contentType = new StringBuffer();
	private StringBuffer lastModified = new StringBuffer();
	private DavResponseReader dhsReader;
	private int state = 0;
	/**
	 * Outside state 4 this counts skipped elements. In state 4 it is 0 directly inside DAV:prop
	 * and 1 or more inside a property.
	 */
	private int depth = 0;
	/**
	 * Index of the first property added in the current propstat, or -1 when none is open.
	 */
	private int propStart = -1;
	/**
	 * Where character data goes. It is cleared at every start tag, so text is kept only for
	 * elements that choose a buffer.
	 */
	private StringBuffer currentBuffer;
	/**
	 * Raw text of the property being read in non-listing mode, from its start tag on; null between
	 * properties.
	 */
	private StringBuffer propertyValue;
	/**
	 * Raw XML of the current response, non-null only between its start and end tags.
	 */
	private TextBuilder responseXml;
	/**
	 * Live prefixes, index-aligned with namespaceValues.
	 */
	private Vector namespaces = new Vector();
	private Vector namespaceValues = new Vector();
	/**
	 * Attributes of the element most recently passed to buildNamespaces; consumed and cleared when
	 * a property closes.
	 */
	private Vector cachedAttributes = new Vector();

	// methods

	DavMultistatusHandler(DavResponseReader reader, Object context) {
		// Namespace awareness is required because element names are matched as namespace plus
		// local name, e.g. "DAV:" + "href".
		super(null, context);
		dhsReader = reader;
		setStrict(false);
		setNamespaceAware(true);
	}

	/**
	 * Every character is copied into the open property text and response XML, when they exist,
	 * before normal handling.
	 */
	@Override
	protected void appendChar(char ch)
		throws XmlParseException {
		if (propertyValue != null)
			propertyValue.append(ch);
		if (responseXml != null)
			responseXml.appendChar(ch);
		super.appendChar(ch);
	}

	/**
	 * Emits an xmlns declaration for each live prefix, e.g. prefix "D" bound to "DAV:" gives `
	 * xmlns:D="DAV:"`, then the current element's attributes. It also snapshots those attributes
	 * for endElement.
	 */
	private String buildNamespaces() {
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < namespaces.size(); i++) {
			try {
				buf.append(" xmlns:").append((String)namespaces.elementAt(i))
						.append("=\"").append((String)namespaceValues.elementAt(i))
						.append("\"");
			}
			catch (Exception e) {
			}
		}
		for (int i = 0; i < attributes.size(); i++) {
			XmlAttribute attr = (XmlAttribute)attributes.elementAt(i);

			try {
				buf.append(" ").append(attr.getName()).append("=\"").append(attr.getValue()).append("\"");
			}
			catch (XmlParseException err) {
				reportError(err);
			}
		}
		cachedAttributes = (Vector)attributes.clone();
		return (buf.toString());
	}

	@Override
    public void startElement(String namespace, String name, String raw, boolean isEmpty) {
		currentBuffer = null;
		
		// Inside a skipped subtree outside prop, nested elements only deepen the count.
		if (depth > 0 && state != 4) {
			depth++;
			return;
		}

		String nm = namespace + name;

		switch (state) {

		case 0:
			if (nm.equals("DAV:multistatus"))
				state = 1;
			else
				depth++;
			return;

		case 1:
			if (nm.equals("DAV:response")) {
				state = 2;
				dhsReader.beginResponse();
				responseXml = new TextBuilder();
				buffer = new StringBuffer();
				// The response XML begins with the response's start tag plus its declarations;
				// later characters arrive through appendChar.
				responseXml.append("<").append(raw).append(buildNamespaces()).append(">");
				return;
			}
			depth++;
			return;

		case 2:
			if (nm.equals("DAV:href"))
				currentBuffer = buffer;
			else if (nm.equals("DAV:propstat")) {
				state = 3;
				// Remembering the property count lets endElement give this propstat's status to
				// exactly the properties added inside it.
				propStart = dhsReader.getPropertyCount();
				status = new StringBuffer();
				return;
			}
			// Recognized leaf elements such as DAV:href also raise depth, so their end tag just
			// lowers it again.
			depth++;
			return;

		case 3:
			if (nm.equals("DAV:status"))
				currentBuffer = status;
			else if (nm.equals("DAV:prop")) {
				state = 4;
				return;
			}
			else if (nm.equals("DAV:responsedescription"))
				currentBuffer = description;
			depth++;
			return;
		case 4:

			// depth 0 here means a direct child of DAV:prop. Listing mode gives the five known
			// names a fresh buffer. The other mode starts the property's raw text, ending the
			// start tag with "/>" when the element is empty.
			if (depth == 0) {
				if (dhsReader.directoryListing) {
					if (nm.equals("DAV:displayname"))
						currentBuffer = new StringBuffer();
					else if (nm.equals("DAV:getcontentlanguage"))
						currentBuffer = new StringBuffer();
					else if (nm.equals("DAV:getcontentlength"))
						currentBuffer = new StringBuffer();
					else if (nm.equals("DAV:getcontenttype"))
						currentBuffer = new StringBuffer();
					else if (nm.equals("DAV:getlastmodified"))
						currentBuffer = new StringBuffer();
				}
				else {
					propertyValue = new StringBuffer();
					propertyValue.append("<").append(raw)
							.append(buildNamespaces()).append(
									isEmpty ? "/>" : ">");
				}
			}
			depth++;
			return;

		}

	}

	@Override
	public void endElement(String namespace, String name, String raw, boolean isEmpty) {

		String nm;
		int count;

		// Mirrors the skip branch in startElement.
		if (depth > 0 && state != 4) {
			depth--;
			return;
		}

		switch (state) {

		case 1:
			state = 0;
			break;

		// Closing a response; in non-listing mode its href and XML are handed over. Both buffers
		// are rebuilt at the next response start.
		case 2:
			state = 1;
			if (!dhsReader.directoryListing)
				dhsReader.addResponse(buffer.toString(), responseXml.toString());
			buffer = null;
			responseXml = null;
			break;

		// Closing a propstat. In listing mode a resource is added here, so a response with two
		// propstats adds two resources sharing one href.
		case 3:
			state = 2;
			if (dhsReader.directoryListing) {
				dhsReader.addResource(buffer.toString(), displayName.toString(),
						contentLanguage.toString(), contentLength.toString(),
						contentType.toString(), lastModified.toString());
			}
			else {
				try {
					// "HTTP/1.1 404 Not Found" gives code "404" and message "Not Found". A
					// description is appended when the code is not "200", e.g. "Not Found:
					// locked". An empty status skips the loop.
					String code = parseStatusCode(status.toString());
					String str = parseStatusMessage(status.toString());

					if (!code.equals("200") && description.length() > 0)
						str += ": " + description.toString();

					if (propStart > -1 && status.length() > 0) {
						for (int i = propStart; i < dhsReader.getPropertyCount(); i++)
							dhsReader.getProperty(i).setStatus(str);
					}

				}
				catch (XmlParseException ex) {
				}
			}
			// Fresh buffers keep one propstat's values from leaking into the next.
			displayName = new StringBuffer();
			contentLanguage = new StringBuffer();
			contentLength = new StringBuffer();
			contentType = new StringBuffer();
			lastModified = new StringBuffer();
			propStart = -1;
			status = new StringBuffer();
			description = new StringBuffer();
			break;

		case 4:
			// depth 0 means the DAV:prop element itself is closing.
			if (depth == 0) {
				state = 3;
				break;
			}
			depth--;
			// Back at depth 0, a direct child of prop has closed. In listing mode, a known name
			// keeps the buffer filled for it. Otherwise a new slot is added to the reader and
			// filled in.
			if (depth == 0) {
				nm = namespace + name;
				try {
				if (dhsReader.directoryListing) {
					if (nm.equals("DAV:displayname"))
						displayName = currentBuffer;
					else if (nm.equals("DAV:getcontentlanguage"))
						contentLanguage = currentBuffer;
					else if (nm.equals("DAV:getcontentlength"))
						contentLength = currentBuffer;
					else if (nm.equals("DAV:getcontenttype"))
						contentType = currentBuffer;
					else if (nm.equals("DAV:getlastmodified"))
						lastModified = currentBuffer;
					break;
				}
	
				DavProperty node;

				count = dhsReader.getPropertyCount();
				dhsReader.setPropertyCount(count + 1);
				node = dhsReader.getProperty(count);

				// Build attributes from cachedAttributes
				String attrs = "";
				// The attribute snapshot is from this property's start tag and is joined with
				// spaces, e.g. `a:x="1" b:y="2"`.
				for (int j = 0; j < cachedAttributes.size(); j++) {
					if (j > 0)
						attrs += " ";
					XmlAttribute attr = (XmlAttribute)cachedAttributes.get(j);
					attrs += attr.getPrefix() + ":" + attr.getName() + "=\"" + attr.getValue() + "\"";
				}
				cachedAttributes.clear();

				// "Z:foo" gives prefix "Z"; a name without a colon gives "", which is looked up
				// the same way.
				String prefix = raw.indexOf(":") >= 0 ? raw.substring(0, raw.indexOf(":")) : "";

				node.setAttributes(attrs);
				node.setName(name);
				node.setNamespace(lookupNamespaceUri(prefix));

				// Extract node value between the opening and closing tags
				String propValue = propertyValue.toString();
				// Takes the text between the first '>' and the last '<'; `<Z:foo>bar</Z:foo>`
				// yields "bar". A self-closed `<Z:foo/>` sets no value, since its only '<' comes
				// before '>'.
				int startIdx = propValue.indexOf(">") + 1;
				int endIdx = propValue.lastIndexOf("<");
				if (startIdx > 0 && endIdx > startIdx)
					node.setValue(propValue.substring(startIdx, endIdx));
				propertyValue = null;
				} catch (XmlParseException ex) {
				}
			}
			break;

		}

	}

	/**
	 * Handles the five predefined entities and decimal "#" references ("#65" gives 'A'). A hex
	 * form such as "#x41" fails parseInt, and it and any unknown entity are written back as
	 * "&name;".
	 */
	@Override
	public void evalEntity(String entity, StringBuffer txt) {
		txt.setLength(0);
		if (entity.equals("lt"))
			txt.append("<");
		else if (entity.equals("gt"))
			txt.append(">");
		else if (entity.equals("amp"))
			txt.append("&");
		else if (entity.equals("apos"))
			txt.append("'");
		else if (entity.equals("quot"))
			txt.append("\"");
		else if (entity.startsWith("#")) {
			try {
				txt.append((char)Integer.parseInt(entity.substring(1)));
			}
			catch (Exception e) {
			}
		}
		if (txt.length() == 0)
			txt.append("&" + entity + ";");
	}

	/**
	 * Returns the URI of the first mapping in the reader's list with this prefix, or "" when none
	 * matches.
	 */
	private String lookupNamespaceUri(String name) {
		for (int i = 0; i < dhsReader.getNamespaces().size(); i++) {
			NamespaceMapping ns = (NamespaceMapping)dhsReader.getNamespaces().get(i);

			if (ns.getPrefix().equals(name))
				return (ns.getUri());
		}

		return ("");
	}

	/**
	 * Returns the second whitespace-separated token, or "200" when there are fewer than two.
	 */
	protected String parseStatusCode(String status) {
		StringTokenizer st = new StringTokenizer(status);

		try {
			st.nextToken();
			return (st.nextToken());
		}
		catch (NoSuchElementException ex) {
			return ("200");
		}
	}

	/**
	 * Returns the text starting one character after the code token, so "HTTP/1.1 200 OK" gives
	 * "OK". "HTTP/1.1 200" alone gives "", and fewer than two tokens give "OK".
	 */
	protected String parseStatusMessage(String status) {
		StringTokenizer st = new StringTokenizer(status);

		try {
			st.nextToken();
			String temp = st.nextToken();
			int start = status.indexOf(temp) + temp.length() + 1;
			return (start <= status.length() ? status.substring(start) : "");
		}
		catch (NoSuchElementException ex) {
			return ("OK");
		}

	}

	@Override
	public void startPrefixMapping(String prefix, String uri) {
		// check for dups
		boolean listed = false;
		Vector nss = dhsReader.getNamespaces();

		for (int i = 0; i < nss.size(); i++) {
			if (((NamespaceMapping)nss.get(i)).getUri().equals(uri))
				listed = true;
		}
		// The reader's list keeps one entry per URI.
		if (!listed)
			dhsReader.getNamespaces().add(new NamespaceMapping(uri, prefix));

		// A new prefix is appended, and a rebinding of an existing prefix replaces its URI in
		// place.
		int index = namespaces.indexOf(prefix);
		if (index < 0) {
			namespaces.addElement(prefix);
			namespaceValues.addElement(uri);
		}
		else
			namespaceValues.setElementAt(uri, index);
	}

	@Override
	public void endPrefixMapping(String prefix) {
		// The prefix is dropped from both vectors, so rebuilt start tags no longer declare it.
		int index = namespaces.indexOf(prefix);
		if (index > -1) {
			namespaces.removeElementAt(index);
			namespaceValues.removeElementAt(index);
		}
	}

	@Override
	public void characters(String chars) {
		if (currentBuffer != null)
			currentBuffer.append(chars);
	}

	@Override
	public void specialSection(String type, String cdata) {
		// Only CDATA sections count as text; other special sections are ignored.
		if (currentBuffer != null && type.equals("CDATA"))
			currentBuffer.append(cdata);
	}

}
