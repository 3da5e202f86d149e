package PeldeLio;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The matches of one pattern in a text, read one after another. A reader made from a pattern
 * alone gives a reader over a text through parse.
 */
class RecordReader {
	private final Pattern pattern;
	private Matcher matcher;
	private boolean found;

	RecordReader(String regex) {
		this(Pattern.compile(regex));
	}

	private RecordReader(Pattern pattern) {
		this.pattern = pattern;
	}

	RecordReader parse(String text) {
		RecordReader reader = new RecordReader(pattern);
		reader.matcher = pattern.matcher(text);
		reader.found = reader.matcher.find();
		return reader;
	}

	boolean hasMatch() {
		return found;
	}

	/** A group of the current match; null where the group took no part. */
	String getField(int group) {
		return matcher.group(group);
	}

	boolean advance() {
		found = matcher.find();
		return found;
	}
}
