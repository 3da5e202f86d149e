package PeldeLio;

/**
 * iCalendar text (RFC 5545) built line by line; each line ends with CR LF.
 */
class ICalBuilder {
	private final StringBuilder text = new StringBuilder();

	void addLine(String line) {
		text.append(line).append("\r\n");
	}

	String build() {
		return text.toString();
	}
}
