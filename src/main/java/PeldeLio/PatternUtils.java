package PeldeLio;

public class PatternUtils {
  /** Case-insensitive match of a wildcard where * stands for any text and ? for one character. */
  public static boolean matches(String text, String wildcard) {
    StringBuilder regex = new StringBuilder("(?is)");
    for (char c : wildcard.toCharArray()) {
      regex.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
    }
    return text != null && text.matches(regex.toString());
  }
}
