package PeldeLio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An ordered set of named values. Names are case-insensitive (kept in lower case) and each may
 * hold several values; a name ending in "#" adds a value instead of replacing them.
 */
public class LogEntry {
  private LinkedHashMap<String, List<String>> values = new LinkedHashMap<String, List<String>>();

  public void set(String name, String value) {
    boolean append = name.endsWith("#");
    String key = (append ? name.substring(0, name.length() - 1) : name).toLowerCase();
    List<String> list = append ? values.get(key) : null;
    if (list == null) values.put(key, list = new ArrayList<String>());
    list.add(value);
  }

  public String getValue(String name) {
    return getValue(name, 0);
  }

  public String getValue(String name, int index) {
    List<String> list = values.get(name.toLowerCase());
    return list == null || index < 0 || index >= list.size() ? null : list.get(index);
  }

  public int countValues(String name) {
    List<String> list = values.get(name.toLowerCase());
    return list == null ? 0 : list.size();
  }

  public String[] names() {
    return values.keySet().toArray(new String[0]);
  }

  public void remove(String name) {
    values.remove(name.toLowerCase());
  }

  /** Copies every value of another entry; with append false a name's values are replaced. */
  public void copyFrom(LogEntry other, boolean append) {
    for (Map.Entry<String, List<String>> e : other.values.entrySet()) {
      if (!append) values.remove(e.getKey());
      for (String v : e.getValue()) set(e.getKey() + "#", v);
    }
  }
}
