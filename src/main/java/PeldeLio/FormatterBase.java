package PeldeLio;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;

/**
 * Base of the formatters used as [attr | name(params)]: format gets the attribute value and the
 * parameters as they are.
 */
public abstract class FormatterBase implements RSBFormatter {
  public abstract String format(String value, String[] params) throws RSBException;
}
