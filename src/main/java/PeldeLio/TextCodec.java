package PeldeLio;

/**
 * Base64 text to bytes; line breaks in the text are skipped.
 */
public class TextCodec {
	public static byte[] decode(String text) {
		return UrlUtils.decodeBase64(text);
	}
}
