package PeldeLio;

/**
 * The explicit wrapper under the name SafeBag uses.
 */
class ExplicitField extends ExplicitTag {
	ExplicitField(int tag) {
		super(tag);
	}

	int read(byte[] buf, int pos, Codec node) {
		return parseInto(buf, pos, node);
	}
}
