package PeldeLio;

/**
 * The SizeRange under the name AesCipherParams uses.
 */
class KeySizeRange extends SizeRange {
	KeySizeRange(int min, int max, int step) {
		super(min, max, step);
	}
}
