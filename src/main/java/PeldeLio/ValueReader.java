package PeldeLio;

/**
 * Reads values of a calendar component from its XML form.
 */
class ValueReader {
	/** The text of the element at path followed by rel; "" when there is none. */
	String read(XmlContentCache cache, String path, String rel) {
		return cache.tryMoveTo(path + rel) ? cache.getValue().trim() : "";
	}

	/** The number in the text; 0 when it is empty or not a number. */
	int toInt(String value) {
		return StringUtils.toInt(value.trim(), 0);
	}
}
