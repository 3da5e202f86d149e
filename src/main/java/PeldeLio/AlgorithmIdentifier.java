package PeldeLio;

/**
 * An AlgorithmIdentifier: the algorithm's object identifier and its optional parameters.
 */
class AlgorithmIdentifier extends Codec {
	AsnObjectId oid = new AsnObjectId();
	Codec params = new Codec();

	AlgorithmIdentifier() {
		tag = 48;
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		pos = oid.read(buf, pos);
		if (!oid.complete) {
			return pos;
		}
		params.present = hasMore(buf, pos);
		return params.present ? readFields(buf, pos, params) : finishDecode(buf, pos);
	}
}
