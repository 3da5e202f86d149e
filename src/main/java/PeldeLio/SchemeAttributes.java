package PeldeLio;

import java.util.Vector;

import belvomex.googleanalytics.RSBException;

/**
 * The attributes of a scheme, the part before the dot in [scheme.attr] of an expression.
 */
public abstract class SchemeAttributes extends LogEntry {
  public String schemeName;

  /** The attributes a filter picks. */
  public abstract LogEntry select(String filter, boolean doSort);

  /** An attribute's value; null when the scheme has none of that name. */
  public abstract String getAttribute(String key, boolean right) throws RSBException;

  public abstract void setAttribute(String key, String value) throws RSBException;

  public abstract Vector listAttributes(String node, boolean leftNode);
}
