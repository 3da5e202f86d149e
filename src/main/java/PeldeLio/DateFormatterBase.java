package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * Base of the date formatters. Unless a subclass formats otherwise, the result is the current time
 * in UTC as a datetime value (yyyy-MM-dd HH:mm:ss.fff); the value and parameters are ignored.
 */
public abstract class DateFormatterBase extends FormatterBase {
  public String format(String value, String[] params) throws RSBException {
    return DateTime.now().toUtc().format("yyyy-MM-dd HH:mm:ss.fff");
  }
}
