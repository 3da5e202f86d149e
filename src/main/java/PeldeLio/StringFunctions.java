package PeldeLio;

/**
 * The string functions of SQL.
 */
public class StringFunctions {
  /**
   * The text without its trailing blanks, or without the trailing characters listed in the first
   * argument when one is given; null stays null.
   */
  public String rtrim(String text, String[] args) {
    if (text == null) return null;
    String chars = args.length > 0 ? args[0] : " ";
    int end = text.length();
    while (end > 0 && chars.indexOf(text.charAt(end - 1)) >= 0) end--;
    return text.substring(0, end);
  }
}
