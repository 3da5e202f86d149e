package PeldeLio;

/**
 * A member or array item of a JSON answer: its name ("" for an array item) and its value
 * (strings unquoted; "" for an object or array).
 */
public class JsonItem {
	private final String name;
	private final String value;

	JsonItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
