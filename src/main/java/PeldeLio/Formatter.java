package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * FormatterBase whose entry point is apply: a subclass overrides it and format reaches it.
 */
public abstract class Formatter extends FormatterBase {
  public String format(String value, String[] params) throws RSBException {
    return apply(value, params);
  }

  public abstract String apply(String value, String[] params) throws RSBException;
}
