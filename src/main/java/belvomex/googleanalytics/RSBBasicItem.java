package belvomex.googleanalytics;

/**
 * A named item whose attributes may be worked out when read (the "_query" item of a statement).
 */
public interface RSBBasicItem {
  String getAttr(String name) throws RSBException;

  String setAttr(String name, String value);

  String[] listAttrs();

  String getName();
}
