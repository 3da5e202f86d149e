package PeldeLio;

/**
 * A certificate's validity: notBefore and notAfter as UTCTime or GeneralizedTime text.
 */
class Validity extends Codec {
	Time notBefore = new Time();
	Time notAfter = new Time();

	Validity() {
		tag = 48;
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		return readFields(buf, pos, notBefore, notAfter);
	}

	static class Time extends Codec {
		String value;

		@Override
		protected int decodeContent(byte[] buf, int pos) {
			value = UrlUtils.bytesToString(bytes);
			return super.decodeContent(buf, pos);
		}
	}
}
