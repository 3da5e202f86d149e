package PeldeLio;

/**
 * Receives the events of a CacheSession (fire*: its transfer and the parsed answer) and of a
 * ResponseDecoder (on*: the negotiation and data of a raw connection). A listener implements the
 * events it wants; the others are ignored.
 */
public interface ResponseListener {
	default void fireConnected(int code, String message) {}

	default void fireResponseStatus(String version, int code, String reason) {}

	default void fireRedirect(String target, boolean[] cancel) {}

	default void fireDisconnected(int code, String message) {}

	default void fireHeader(String name, String value) {}

	default void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {}

	default void fireError(int code, String message) {}

	default void fireLog(String message, int level, String type) {}

	default void fireTransferData(byte[] data) {}

	default void fireCharacters(String text) {}

	default void fireStartElement(String namespace, String name, String rawName, boolean isEmpty) {}

	default void fireEndElement(String namespace, String name, String rawName, boolean isEmpty) {}

	default void fireStartPrefixMapping(String prefix, String uri) {}

	default void fireEndPrefixMapping(String prefix) {}

	default void fireEvalEntity(String entity, String[] value) {}

	default void fireComment(String text) {}

	default void fireIgnorableWhitespace(String text) {}

	default void fireProcessingInstruction(String text) {}

	default void fireSpecialSection(String type, String text) {}

	/** A command byte after 0xFF other than the option and sub-negotiation ones. */
	default void onCommandByte(int command) {}

	default void onStatus(int type, String message) {}

	default void onMessage(String message, int type, String caption) {}

	default void onCode(int code, String message) {}

	default void onData(byte[] data) {}

	/** DO (0xFD) and the option. */
	default void onDo(int option) {}

	/** DON'T (0xFE) and the option. */
	default void onDont(int option) {}

	/** WILL (0xFB) and the option. */
	default void onWill(int option) {}

	/** WON'T (0xFC) and the option. */
	default void onWont(int option) {}

	default void onWarning(int code, String message) {}

	default void onClose() {}

	/** The bytes of a sub-negotiation (0xFF 0xFA ... 0xFF 0xF0). */
	default void onResponseBytes(byte[] message) {}
}
