package PeldeLio;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

/**
 * Byte, text and URL helpers.
 */
public class UrlUtils {
	/** Null becomes "". */
	public static String normalize(String s) {
		return s == null ? "" : s;
	}

	/** Encodes the UTF-8 bytes of the text; kind 1 is Base64. */
	public static String encode(int kind, String s) {
		if (kind != 1) {
			throw new IllegalArgumentException("Unknown encoding " + kind);
		}
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** Bytes to text, one character a byte (ISO-8859-1), so any bytes come back unchanged through stringToBytes. */
	public static String bytesToString(byte[] data) {
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	/** Text to bytes, one byte a character (ISO-8859-1): the reverse of bytesToString. Base64 is undone by CryptoUtils.unwrap. */
	public static byte[] stringToBytes(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Decodes Base64 text, such as an XML key value; whitespace is ignored. */
	public static byte[] decodeBase64(String text) {
		return Base64.getMimeDecoder().decode(text);
	}

	public static String decodeText(byte[] data, String charset) {
		return new String(data, Charset.forName(charset));
	}

	public static byte[] unwrapBytes(byte[] data) {
		return CryptoUtils.unwrap(data);
	}

	public static boolean isBlank(String text) {
		return (text == null) || text.trim().isEmpty();
	}

	public static boolean matches(String text, String other) {
		return (text != null) && text.equals(other);
	}

	public static boolean equalsBytes(byte[] data, byte[] other) {
		return (data != null) && (other != null) && Arrays.equals(data, other);
	}

	public static String[] split(String text, String separator, boolean trim) {
		return StringUtils.split(text, trim, separator);
	}

	public static int parseInt(String text) {
		return StringUtils.toInt(text, 0);
	}

	/** Decodes text in the given format; 8 is hex. */
	public static byte[] decode(int format, byte[] text) {
		if (format != 8) {
			throw new ProtocolException(702, "Unsupported encoding " + format + ".");
		}
		return HexFormat.of().parseHex(bytesToString(text).trim());
	}

	/** Bytes as hex. */
	public static String formatBytes(byte[] data) {
		return HexFormat.of().formatHex(data);
	}

	public static String randomSuffix() {
		return formatBytes(RandomBytes.generate(4));
	}

	/** PEM text: the bytes in Base64 lines of 64 characters between BEGIN and END lines with the label. */
	public static byte[] pemEncode(byte[] data, String label) {
		String body = Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(data);
		return stringToBytes("-----BEGIN " + label + "-----\n" + body + "\n-----END " + label + "-----\n");
	}

	/** Writes the low length bytes of value at index, most significant first. */
	public static void putLong(long value, byte[] buffer, int index, int length) {
		byte[] all = ByteBuffer.allocate(8).putLong(value).array();
		System.arraycopy(all, 8 - length, buffer, index, length);
	}

	/** Reads length bytes at index, most significant first, as an unsigned number. */
	public static long getLong(byte[] buffer, int index, int length) {
		long value = 0;
		for (int i = 0; i < length; i++) {
			value = (value << 8) | (buffer[index + i] & 0xff);
		}
		return value;
	}

	/** The UTF-8 bytes of the text. */
	public static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
