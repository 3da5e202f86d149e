package PeldeLio;

/**
 * Legal sizes in bits: from min to max in steps of step (0 when min is the only size).
 */
class SizeRange {
	final int min;
	final int max;
	final int step;

	SizeRange(int min, int max, int step) {
		this.min = min;
		this.max = max;
		this.step = step;
	}

	static boolean allows(SizeRange[] ranges, int bits) {
		for (SizeRange range : ranges) {
			if ((bits >= range.min) && (bits <= range.max) && ((range.step == 0) ? (bits == range.min) : ((bits - range.min) % range.step == 0))) {
				return true;
			}
		}
		return false;
	}
}
