package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * The errors of the formatters: Messages.exception under the name they call.
 */
public class FormatterErrors extends Messages {
  public static RSBException create(String type, String message, Object... args) {
    return exception(type, message, args);
  }
}
