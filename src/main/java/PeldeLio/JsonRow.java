/*
 * Gathers the key/value pairs of one row, keeping keys in first-seen order and every value given
 * to a repeated key. collect() then builds a Hashtable from them, keeping only keys named in the
 * column list, renaming through the map, and spreading keys with several values over numbered
 * columns.
 */
package PeldeLio;

import java.util.Hashtable;
import java.util.Vector;

import belvomex.googleanalytics.RSBException;

class JsonRow {
  private Vector entries = new Vector();

  public int count() {
    return entries.size();
  }

  /**
   * Values are trimmed before they are stored.
   */
  public void put(String key, String value) {
    store(key, value.trim());
  }

  /**
   * Exact, case-sensitive linear search; a repeated key gets another value instead of replacing
   * the old one.
   */
  private void store(String key, String value) {
    for (int i = 0; i < entries.size(); i++) {
      NamedValues c = (NamedValues) entries.get(i);
      if (c != null && key.equals(c.getName())) {
        c.addValue(value);
        return;
      }
    }

    NamedValues c = new NamedValues(key, value);
    entries.add(c);
  }

  public Hashtable collect(Vector columns, Hashtable map) throws RSBException {
    Hashtable row = new Hashtable();
    if (entries.size() > 0) {
      for (int i = 0; i < entries.size(); i++) {
        NamedValues c = (NamedValues) entries.get(i);
        String columnName = c.getName();
        if (matchesFilter(columnName, columns)) {
          // Unmapped names are lowercased; the map is looked up with the original-case name and
          // its value is used unchanged.
          String cv = columnName.toLowerCase();
          if (map.containsKey(columnName)) {
            cv = (String) map.get(columnName);
          }

          int valueCount = c.valueCount();
          // A key "tag" given "a" then "b" yields "tag#1"="a" and "tag#2"="b"; a key with one
          // value keeps its plain name.
          if (valueCount > 1) {
            for (int j = 0; j < valueCount; j++) {
              row.put(cv + "#" + (j + 1), c.getValue(j));
            }
          } else {
            row.put(cv, c.getValue(0));
          }
        }
      }
    }
    return row;
  }

  private boolean matchesFilter(String columnName, Vector columns) {
    // An empty column list keeps every key; otherwise names match ignoring case.
    if (columns.size() == 0) return true;
    for (int j = 0; j < columns.size(); j++) {
      if (columnName.equalsIgnoreCase((String) columns.get(j))) {
        return true;
      }
    }
    return false;
  }

  class NamedValues {
    private String name;
    private Vector values;

    public NamedValues(String key, String value) {
      name = key;
      values = new Vector();
      addValue(value);
    }

    public String getName() {
      return name;
    }

    public void addValue(String value) {
      values.add(value);
    }

    public String getValue(int i) {
      return (String) values.get(i);
    }

    public int valueCount() {
      return values.size();
    }
  }
}
