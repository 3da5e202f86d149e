/*
 * Exposes a LogEntry's named values through the RSBItem interface, reading and writing straight
 * through to the entry. The editable flag is true by default and gates setAttr and clearAttrs, so
 * a read-only item silently drops changes while reads still work.
 */
package PeldeLio;

import java.util.ArrayList;
import java.util.List;

import belvomex.googleanalytics.RSBItem;

/**
 * An RSBItem over a LogEntry. A read-only item ignores writes.
 */
public class EntryItem implements RSBItem {
  private LogEntry entry;
  private boolean editable = true;

  public EntryItem(LogEntry entry) {
    this.entry = entry;
  }

  public LogEntry getEntry() {
    return entry;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public String getAttr(String name) {
    return entry.getValue(name);
  }

  public String getAttr(String name, int index) {
    return entry.getValue(name, index);
  }

  public int getAttrCount(String name) {
    return entry.countValues(name);
  }

  public String setAttr(String name, String value) {
    // The given value is returned even when the write is dropped.
    if (editable) entry.set(name, value);
    return value;
  }

  public String[] listAttrs() {
    return entry.names();
  }

  public String[] listAttrs(String pattern) {
    List<String> names = new ArrayList<String>();
    for (String name : entry.names()) {
      // Keeps only the names that PatternUtils.matches accepts for the pattern, in the order
      // entry.names() gives them.
      if (PatternUtils.matches(name, pattern)) names.add(name);
    }
    return names.toArray(new String[0]);
  }

  public void clearAttrs(String pattern) {
    if (!editable) return;
    // The matching names are collected before any removal, so removing entries does not disturb
    // the walk over names.
    for (String name : listAttrs(pattern)) entry.remove(name);
  }

  public void copyFrom(RSBItem other) {
    StringUtils.copyAttrs(other, this, false);
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Joins name=value pairs with spaces; trim drops the trailing space, and an entry with no
    // names gives an empty string.
    for (String name : listAttrs()) sb.append(name).append('=').append(getAttr(name)).append(' ');
    return sb.toString().trim();
  }
}
