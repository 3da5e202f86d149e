package PeldeLio;

/**
 * DSA domain parameters (Dss-Parms): p, q and g.
 */
class DsaParamsParser extends Codec {
	Codec p = new Codec(2);
	Codec q = new Codec(2);
	Codec g = new Codec(2);

	DsaParamsParser() {
		tag = 48;
	}

	void parse(byte[] data) {
		read(data, 0);
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		return readFields(buf, pos, p, q, g);
	}
}
