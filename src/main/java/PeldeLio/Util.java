package PeldeLio;

import java.io.UnsupportedEncodingException;

/**
 * The shared text helpers under the name the response parser uses, with the JSON and XML
 * escaping it needs.
 */
public class Util extends StringUtils {
  private static final String ESCAPES = "\"\\/bfnrt";
  private static final String ESCAPED = "\"\\/\b\f\n\r\t";

  public static String decode(byte[] data, String encoding) throws ConverterException {
    try {
      return new String(data, encoding);
    } catch (UnsupportedEncodingException e) {
      throw new ConverterException("Unknown encoding: " + encoding);
    }
  }

  /** Decodes the JSON escapes \" \\ \/ \b \f \n \r \t and \\uXXXX. */
  public static String unescape(String s) throws ConverterException {
    if (s.indexOf('\\') < 0) return s;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c != '\\') {
        sb.append(c);
        continue;
      }
      int k = i + 1 < s.length() ? ESCAPES.indexOf(s.charAt(i + 1)) : -1;
      if (k >= 0) {
        sb.append(ESCAPED.charAt(k));
        i++;
      } else if (i + 6 <= s.length() && s.charAt(i + 1) == 'u' && s.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
        sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
        i += 5;
      } else {
        throw new ConverterException("Invalid escape sequence in the JSON text: "
            + s.substring(i, Math.min(i + 6, s.length())));
      }
    }
    return sb.toString();
  }

  public static String intToString(int i) {
    return Integer.toString(i);
  }

  /** Makes a name usable as an attribute name: other characters than letters, digits, '_', '-', '.' and ':' become '_'. */
  public static String normalizeName(String name) {
    StringBuilder sb = new StringBuilder(name.length());
    for (char c : name.toCharArray()) {
      sb.append(Character.isLetterOrDigit(c) || "_-.:".indexOf(c) >= 0 ? c : '_');
    }
    return sb.toString();
  }

  public static String escapeXml(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        .replace("'", "&apos;");
  }
}
