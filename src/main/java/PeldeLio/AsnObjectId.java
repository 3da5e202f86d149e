package PeldeLio;

/**
 * The object identifier node under the names SafeBag uses: value is the dotted form
 * and valid tells that it was read whole.
 */
class AsnObjectId extends ObjectIdentifier {
	boolean valid;
	String value;

	@Override
	protected int parseContent(byte[] buf, int pos) {
		pos = super.parseContent(buf, pos);
		value = oid;
		valid = complete;
		return pos;
	}
}
