package PeldeLio;

/**
 * A configuration request for a component: "Name=value" sets the setting, "Name" alone asks for
 * its value. Names are compared ignoring case.
 */
public class RequestAttributeReader {
	private final String name;
	private final String value;

	public RequestAttributeReader(String request) {
		int equals = request.indexOf('=');
		name = (equals < 0 ? request : request.substring(0, equals)).trim();
		value = equals < 0 ? null : request.substring(equals + 1);
	}

	public String getName() {
		return name;
	}

	public boolean is(String settingName) {
		return name.equalsIgnoreCase(settingName);
	}

	public boolean isQuery() {
		return value == null;
	}

	public String getValue() {
		return value;
	}

	public String getString() {
		return getValue();
	}

	/** "true" (any case) or "1". */
	public boolean getBoolean() {
		return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
	}
}
