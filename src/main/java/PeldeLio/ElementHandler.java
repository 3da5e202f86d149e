package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * Runs a script tag.
 */
public interface ElementHandler {
  void process(RsbWriter writer) throws RSBException;
}
