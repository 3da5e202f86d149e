package PeldeLio;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;

/**
 * Base of the formatters that are SQL functions: they take all arguments as one array, the value
 * first (left out when null) and then the parameters, so NAME(x, y) is format({x, y}). The array
 * form is format, which a subclass overrides.
 */
public abstract class BaseFormatter implements RSBFormatter {
  public String format(String value, String[] params) throws RSBException {
    String[] args = new String[params.length + (value == null ? 0 : 1)];
    if (value != null) args[0] = value;
    System.arraycopy(params, 0, args, args.length - params.length, params.length);
    return format(args);
  }

  public abstract String format(String[] args) throws RSBException;
}
