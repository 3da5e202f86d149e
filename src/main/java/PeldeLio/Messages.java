package PeldeLio;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belvomex.googleanalytics.RSBException;

/**
 * Message text with {0}, {1}, ... placeholders (quotes in the text are kept as they are), and the
 * exceptions built from it.
 */
public class Messages {
  private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d{1,9})\\}");

  public static String format(String message, Object... args) {
    Matcher m = PLACEHOLDER.matcher(message);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      int i = Integer.parseInt(m.group(1));
      m.appendReplacement(sb, Matcher.quoteReplacement(args != null && i < args.length ? String.valueOf(args[i]) : m.group()));
    }
    return m.appendTail(sb).toString();
  }

  /** An exception of the given type (its code) with the formatted message. */
  public static RSBException exception(String type, String message, Object... args) {
    return new RSBException(type, format(message, args));
  }
}
