package PeldeLio;

/**
 * The text of an exception: its message, or its class name when it has none.
 */
public class Exceptions {
  public static String describe(Throwable ex) {
    return StringUtils.describe(ex);
  }
}
