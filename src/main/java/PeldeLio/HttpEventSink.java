package PeldeLio;

/**
 * The events of a transfer: the connection, the answer's status, headers and cookies, redirects,
 * errors and log lines (from HttpComponent, when the component itself is the sink), an answer
 * that is neither XML nor JSON, and the parsed content of an XML answer (from AttributeMap) or a
 * JSON one (from JsonContentCache, whose elements carry only a name).
 */
public interface HttpEventSink {
	void onConnected(int code, String message);

	/** The final status line: its protocol version, code and reason, and the URL answered. */
	void onResponseStatus(String version, int code, String reason, String url);

	/** A redirect to be followed to the target; setting cancel[0] keeps the redirect answer. */
	void onRedirect(String target, boolean[] cancel);

	void onDisconnected(int code, String message);

	void onHeader(String name, String value);

	void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure);

	void onError(int code, String message);

	void onLog(String message, int level, String type);

	void transferData(byte[] data);

	void startElement(String namespace, String name, String rawName, boolean isEmpty);

	void endElement(String namespace, String name, String rawName, boolean isEmpty);

	void startElementNamed(String name);

	void endElementNamed(String name);

	void characters(String text);

	void ignorableWhitespace(String text);

	void comment(String text);

	void processingInstruction(String text);

	void specialSection(String type, String text);

	void startPrefixMapping(String prefix, String uri);

	void endPrefixMapping(String prefix);

	/** value[0] holds the entity's text, which the sink may replace. */
	void evalEntity(String entity, String[] value);
}
