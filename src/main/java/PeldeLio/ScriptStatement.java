package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * A script tag run by execute; it is a handler like any other.
 */
public interface ScriptStatement extends ElementHandler {
  void execute(RsbWriter writer) throws RSBException;

  default void process(RsbWriter writer) throws RSBException {
    execute(writer);
  }
}
