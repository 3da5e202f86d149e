/*
 * Sends an HTTP request through the inherited component and parses the response text into one of
 * two content caches, an XML cache or a JSON cache, chosen by the response content type. The
 * xmlMode flag records which cache was filled last. Most getters read from that cache, and
 * XML-only data comes back as an empty string or empty Vector in JSON mode. The constructor builds
 * both caches before calling init, because init resets them. Connection and parse events are
 * relayed to the owner when the owner is a ResponseListener.
 */
package PeldeLio;

import java.util.Vector;

public class CacheSession extends HttpComponent implements HttpRequester, HttpEventSink {

	// MEMBERS

	protected XmlContentCache xmlCache;
	private JsonContentCache jsonCache;
	/**
	 * True until a JSON response is parsed; it selects which cache the getters below read, and
	 * init does not reset it.
	 */
	protected boolean xmlMode = true;
	/**
	 * Set only when the owner implements ResponseListener; while it is null, every event relay
	 * below does nothing.
	 */
	private ResponseListener listener;
	/**
	 * Empty after init. When it is non-empty and the freshly parsed response matches it, the
	 * cache's source URL is set to it and a ComponentException is thrown.
	 */
	private String sourceFilter;

	// METHODS

	public CacheSession(Object owner, Object context) {
		super(owner, context);
		if (owner instanceof ResponseListener)
			listener = (ResponseListener)owner;
		// Both caches must exist before init runs, since init calls reset on each.
		xmlCache = new XmlContentCache(this, runtimeContext);
		jsonCache = new JsonContentCache(this, runtimeContext);
		// A ComponentException from init is swallowed, so construction completes even when setup
		// fails.
		try {
			init();
		}
		catch (ComponentException e) {
		}
	}

	@Override
	public void dispose(boolean clearBuffers) {
		// The null checks let dispose run even if construction stopped before a cache was
		// assigned.
		if (xmlCache != null)
			xmlCache.dispose();
		if (jsonCache != null)
			jsonCache.dispose();
		super.dispose(clearBuffers);
	}

	/**
	 * Each recognized name answers a query with its current value as text, or otherwise applies
	 * the new value and returns "". Unknown names go to the superclass. "ParseJSON" has no query
	 * form, and setting it re-parses the current response text into the JSON cache whatever value
	 * is given.
	 */
	@Override
	protected String config(RequestAttributeReader r)
			throws ComponentException {
		if (r.is("From")) {
			if (r.isQuery())
				return ("" + super.getFrom());
			super.setFrom(r.getString());
		}
		else if (r.is("CacheContent")) {
			if (r.isQuery())
				return ("" + xmlCache.getCacheContent());
			xmlCache.setCacheContent(r.getBoolean());
		}
		else if (r.is("ParseJSON")) {
			if (!r.isQuery())
				useJsonCache();
		}
		else if (r.is("AttachedFile")) {
			if (r.isQuery())
				return getAttachedFile();
			setAttachedFile(r.getValue());
		}
		else
			return (super.config(r));
		return ("");
	}

	/**
	 * Restores defaults: no content limit (-1), method code 4, request type "text/xml", and empty
	 * caches and filter.
	 */
	public void init() throws ComponentException {
		setContentLimit(-1L);
		sourceFilter = "";
		setOption(defaultOption);
		super.setMethod(4);
		setRequestContentType("text/xml");
		xmlCache.reset();
		jsonCache.reset();
	}

	/**
	 * get, post and put differ only in the method code they pass to load (1, 2 and 5).
	 */
	@Override
	public void get(String url)
			throws ComponentException {
		load(url, 1);
	}

	@Override
	public void post(String url)
			throws ComponentException {
		load(url, 2);
	}

	@Override
	public void put(String url)
			throws ComponentException {
		load(url, 5);
	}

	/**
	 * Sets the URL and method, sends the request, then parses the response by its content type. A
	 * type containing "xml" wins over "json". Any other type hands the raw text to handleResponseText.
	 */
	private void load(String url, int method)
			throws ComponentException {
		// URL and method must be set before transfer, which sends the request. For example,
		// "text/html" reaches handleResponseText and leaves both caches and xmlMode as they were.
		setUrl(url);
		setMethod(method);
		transfer();
		
		// pick the parser from the response content type
		if (getResponseContentType().indexOf("xml") >= 0)
			useXmlCache();
		else if (getResponseContentType().indexOf("json") >= 0)
			useJsonCache();
		else
			handleResponseText(getResponseText());
	}

	/**
	 * The mode is switched before the cache is reset, so the getters read this cache from here on.
	 * The response text is turned into bytes by UrlUtils.toBytes and fed to the parser.
	 */
	protected void useXmlCache() {
		xmlMode = true;
		xmlCache.reset();
		xmlCache.input(UrlUtils.toBytes(getResponseText()));
		// The filter is tested only after parsing. On a match, the exception carries the cache's
		// error text and propagates out of get, post or put.
		if (sourceFilter.length() > 0 && xmlCache.matchesSource(sourceFilter)) {
			xmlCache.setSourceUrl(sourceFilter);
			throw (new ComponentException(0, xmlCache.getCacheError()));
		}
	}

	/**
	 * The JSON counterpart of useXmlCache; it tests the filter with hasAttribute instead of
	 * matchesSource. It is also reached from the "ParseJSON" config setting.
	 */
	private void useJsonCache() {
		xmlMode = false;
		jsonCache.reset();
		jsonCache.input(UrlUtils.toBytes(getResponseText()));
		if (sourceFilter.length() > 0 && jsonCache.hasAttribute(sourceFilter)) {
			jsonCache.setSourceUrl(sourceFilter);
			throw (new ComponentException(0, jsonCache.getCacheError()));
		}
	}

	/**
	 * In JSON mode this returns "" without consulting the JSON cache.
	 */
	public String getAttribute(String name) {
		return (xmlMode ? xmlCache.getAttribute(name) : "");
	}

	public boolean hasAttribute(String name) {
		return (xmlMode ? xmlCache.hasAttribute(name) : jsonCache.hasAttribute(name));
	}

	/**
	 * Reads only the XML cache, whatever the current mode.
	 */
	public boolean isLoaded() {
		return (xmlCache.isLoaded());
	}

	/**
	 * Affects only the XML cache, whereas setCacheWrite below updates both caches.
	 */
	public void setCacheEnabled(boolean b) {
		xmlCache.setCacheEnabled(b);
	}

	public boolean isCacheEnabled() {
		return (xmlMode ? xmlCache.isCacheEnabled() : jsonCache.isCacheEnabled());
	}

	public void setCacheWrite(boolean b) {
		xmlCache.setCacheWrite(b);
		jsonCache.setCacheWrite(b);
	}

	public Vector getXmlRecords() {
		return (xmlMode ? xmlCache.getXmlRecords() : new Vector());
	}

	/**
	 * In JSON mode each JsonItem becomes a new XmlRecord carrying only its name and value, in item
	 * order; three items give three records.
	 */
	public Vector getRecords() {
		if (xmlMode)
			return (xmlCache.getRecords());
		Vector items = jsonCache.getItems();
		Vector records = new Vector();
		
		for (int i = 0; i < items.size(); i++) {
			JsonItem item = (JsonItem)items.get(i);
			XmlRecord record = new XmlRecord(null, "", item.getName(), "", "", new Vector(), new Vector(), 0, 0);
			record.setValue(item.getValue());
			records.add(record);
		}
		return (records);
	}

	public String getCacheKeyValue() {
		return (xmlMode ? xmlCache.getCacheKeyValue() : jsonCache.getCacheKeyValue());
	}

	public String getXmlText() {
		return (xmlMode ? xmlCache.getXmlText() : "");
	}

	public String getCacheText() {
		return (xmlMode ? xmlCache.getCacheText() : jsonCache.getCacheText());
	}

	public String getCacheStatus() {
		return (xmlMode ? xmlCache.getCacheStatus() : jsonCache.getCacheStatus());
	}

	/**
	 * Forwards to the cache for the current mode.
	 */
	public void setSourceUrl(String url)
			throws ComponentException {
		if (xmlMode)
			xmlCache.setSourceUrl(url);
		else
			jsonCache.setSourceUrl(url);
	}

	public String getXmlHeader() {
		return (xmlMode ? xmlCache.getXmlHeader() : "");
	}

	public String getCacheUrl() {
		return (xmlMode ? xmlCache.getCacheUrl() : jsonCache.getCacheUrl());
	}

	public String getCacheError() {
		return (xmlMode ? xmlCache.getCacheError() : jsonCache.getCacheError());
	}

	public Vector getCacheFields() {
		return (xmlMode ? xmlCache.getCacheFields() : new Vector());
	}

	public String getSourceFilter() {
		return (sourceFilter);
	}

	public void setSourceFilter(String filter) {
		sourceFilter = filter;
	}

	/* ResponseListener */

	@Override
	public void onConnected(int retcode, String retmsg) {
		if (listener != null)
			listener.fireConnected(retcode, retmsg);
    }

	@Override
    public void onResponseStatus(String version, int code, String reason, String url) {
		if (listener != null)
			listener.fireResponseStatus(version, code, reason);
    }

	@Override
    public void onRedirect(String target, boolean[] cancel) {
		if (listener != null)
			listener.fireRedirect(target, cancel);
    }

	@Override
    public void onDisconnected(int retcode, String retmsg) {
		if (listener != null)
			listener.fireDisconnected(retcode, retmsg);
    }

	@Override
    public void onHeader(String name, String value) {
		// Headers and cookies are also withheld when the inherited parentSession is set.
		if (listener != null && parentSession == null)
			listener.fireHeader(name, value);
    }

	@Override
    public void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
		if (listener != null && parentSession == null)
			listener.fireSetCookie(name, value, expires, domain, path, secure);
    }

	@Override
    public void onError(int retcode, String retmsg) {
		if (listener != null)
			listener.fireError(retcode, retmsg);
    }

	@Override
    public void onLog(String message, int level, String type) {
		if (listener != null)
			listener.fireLog(message, level, type);
    }

    /**
     * This method and the parse callbacks below pass their arguments unchanged to the matching
     * fire method.
     */
    public void transferData(byte[] data) {
		if (listener != null)
			listener.fireTransferData(data);
    }

    public void characters(String text) {
		if (listener != null)
			listener.fireCharacters(text);
    }

    public void startElement(String namespace, String name, String rawName, boolean isEmpty) {
		if (listener != null)
			listener.fireStartElement(namespace, name, rawName, isEmpty);
    }

    public void startElementNamed(String name) {
		// The named form relays with empty strings for the other fields and false for isEmpty.
		if (listener != null)
			listener.fireStartElement("", name, "", false);
    }

    public void endPrefixMapping(String prefix) {
		if (listener != null)
			listener.fireEndPrefixMapping(prefix);
    }

    public void evalEntity(String entity, String[] value) {
		if (listener != null)
			listener.fireEvalEntity(entity, value);
    }

    public void comment(String text) {
		if (listener != null)
			listener.fireComment(text);
    }

    public void ignorableWhitespace(String text) {
		if (listener != null)
			listener.fireIgnorableWhitespace(text);
    }

    public void processingInstruction(String text) {
		if (listener != null)
			listener.fireProcessingInstruction(text);
    }

    public void startPrefixMapping(String prefix, String uri) {
		if (listener != null)
			listener.fireStartPrefixMapping(prefix, uri);
    }

    public void endElement(String namespace, String name, String rawName, boolean isEmpty) {
		if (listener != null)
			listener.fireEndElement(namespace, name, rawName, isEmpty);
    }

    /**
     * Uses the same empty fields and false isEmpty as startElementNamed.
     */
    public void endElementNamed(String name) {
		if (listener != null)
			listener.fireEndElement("", name, "", false);
    }

    public void specialSection(String type, String text) {
		if (listener != null)
			listener.fireSpecialSection(type, text);
    }
}
