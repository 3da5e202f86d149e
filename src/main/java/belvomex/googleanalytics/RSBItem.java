package belvomex.googleanalytics;

/**
 * A set of named attributes. Names are case-insensitive and an attribute may hold several values;
 * setting "name#" appends a value. Reading an absent attribute gives null.
 */
public interface RSBItem {
  String getAttr(String name);

  String getAttr(String name, int index);

  int getAttrCount(String name);

  String setAttr(String name, String value);

  /** The names held, in lower case and in the order they were first set. */
  String[] listAttrs();

  /** The names matching a wildcard such as "*", "prefix_*" or "map:*". */
  String[] listAttrs(String pattern);

  void clearAttrs(String pattern);

  void copyFrom(RSBItem other);
}
