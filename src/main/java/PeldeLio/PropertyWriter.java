package PeldeLio;

/**
 * Writes iCalendar properties as "NAME:value" or "NAME;params:value" lines. A property with no
 * value (an empty text, or 0) is left out.
 */
class PropertyWriter {
	static void writeProperty(ICalBuilder ical, String name, String value) {
		writePropertyWithParams(ical, name, value, "");
	}

	static void writeIntProperty(ICalBuilder ical, String name, int value) {
		if (value != 0)
			writeProperty(ical, name, String.valueOf(value));
	}

	static void writePropertyWithParams(ICalBuilder ical, String name, String value, String params) {
		if (value != null && value.length() > 0)
			ical.addLine(name + (params.length() > 0 ? ";" + params : "") + ":" + value);
	}
}
