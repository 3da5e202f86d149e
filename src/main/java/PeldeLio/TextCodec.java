package PeldeLio;

import java.util.Base64;

/**
 * Base64 text to bytes; line breaks in the text are skipped.
 */
public class TextCodec {
	public static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
