package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * An error raised by a script: by rsb:throw, or by a tag the engine can't run.
 */
public class ThrowException extends RSBException {
  private String details = "";
  private ElementNode node;

  public ThrowException(String code, String message, ElementNode node) {
    super(code, message);
    this.node = node;
  }

  public ElementNode getNode() {
    return node;
  }

  public String getDetails() {
    return details;
  }

  public void setDetails(String details) {
    this.details = details;
  }
}
