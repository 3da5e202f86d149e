package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * Ends a script early without an error; ScriptLogger never logs it.
 */
public class AbortException extends RSBException {
  public AbortException(String code, String message) {
    super(code, message);
  }
}
