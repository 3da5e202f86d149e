package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * FormatterBase whose entry point is apply, also named evaluate: a subclass overrides one of the
 * two and format reaches it.
 */
public abstract class Formatter extends FormatterBase {
  public String format(String value, String[] params) throws RSBException {
    return apply(value, params);
  }

  public String apply(String value, String[] params) throws RSBException {
    return evaluate(value, params);
  }

  public String evaluate(String value, String[] params) throws RSBException {
    return apply(value, params);
  }
}
