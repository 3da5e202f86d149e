package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * An error in an expression, at a position counted from 1.
 */
public class ExpressionException extends RSBException {
  public int position;

  public ExpressionException(int position, String message) {
    super("rsb:expression", message + " (at character " + position + ")");
    this.position = position;
  }
}
