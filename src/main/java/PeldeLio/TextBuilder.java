package PeldeLio;

/**
 * Text built by appending, with chained calls.
 */
public class TextBuilder {
	private final StringBuilder text = new StringBuilder();

	public TextBuilder append(String s) {
		text.append(s);
		return this;
	}

	public TextBuilder appendChar(char ch) {
		text.append(ch);
		return this;
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
