package PeldeLio;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;

/**
 * Told of each row a ResponseParser emits; the row is then the context's output item.
 */
public interface RepeatedElementListener {
  void fireEndRepeatedElement(RSBContext context) throws RSBException;
}
