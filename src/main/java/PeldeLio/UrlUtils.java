package PeldeLio;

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
    return java.util.Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }
}
