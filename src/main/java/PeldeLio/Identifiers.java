package PeldeLio;

/**
 * Helpers for SQL identifiers.
 */
public class Identifiers {
  /** The plain name of an identifier: trimmed, and out of one pair of [], "" or `` quotes. */
  public static String normalize(String name) {
    String s = name.trim();
    int last = s.length() - 1;
    if (last > 0 && "[\"`".indexOf(s.charAt(0)) >= 0 && s.charAt(last) == (s.charAt(0) == '[' ? ']' : s.charAt(0))) {
      String close = s.substring(last);
      s = s.substring(1, last).replace(close + close, close);
    }
    return s;
  }
}
