package belvomex.googleanalytics;

import java.util.Hashtable;

/**
 * The "language.service" of the engine: the named items a script and its operations share, such
 * as "_connection" (the connection's properties) and "_query" (the statement being run).
 */
public class RSBLanguageService {
  private Hashtable<String, RSBItem> items = new Hashtable<String, RSBItem>();

  public RSBItem getItem(String name) {
    return items.get(name.toLowerCase());
  }

  public void setItem(String name, RSBItem item) {
    items.put(name.toLowerCase(), item);
  }
}
