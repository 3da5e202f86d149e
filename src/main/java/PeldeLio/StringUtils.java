package PeldeLio;

/**
 * The helpers of FormatterNames, with split giving an empty array for null and toInt giving the
 * default for text that is not a number.
 */
public class StringUtils extends FormatterNames {
  public static String[] split(String s, boolean trim, String delim) {
    return s == null ? new String[0] : FormatterNames.split(s, trim, delim);
  }

  public static int toInt(String s, int def) {
    try {
      return FormatterNames.toInt(s, def);
    } catch (Exception e) {
      return def;
    }
  }
}
