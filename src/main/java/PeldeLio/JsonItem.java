package PeldeLio;

/**
 * A member or array item of a JSON answer: its name ("" for an array item) and its value
 * (strings unquoted; "" for an object or array).
 */
public class JsonItem extends Attribute {
	JsonItem(String name, String value) {
		super(name, value);
	}
}
