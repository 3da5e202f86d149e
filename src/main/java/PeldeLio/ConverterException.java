package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * An error while converting a request or response.
 */
public class ConverterException extends RSBException {
  public ConverterException(String message) {
    super("rsb:converter", message);
  }

  public ConverterException(Exception ex) {
    this(StringUtils.describe(ex));
  }
}
