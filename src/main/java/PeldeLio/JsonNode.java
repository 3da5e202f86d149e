package PeldeLio;

import java.util.ArrayList;
import java.util.List;

/**
 * A value in a JSON document read by PathState: the document itself ("json"), an object member
 * (named by its key) or an array item (named "").
 */
public class JsonNode {
  String name;
  /** The raw text of a scalar; null for an object or array. */
  String raw;
  List<JsonNode> children = new ArrayList<JsonNode>();
  private String source;
  private int start;
  int end;

  JsonNode(String name, String source, int start) {
    this.name = name;
    this.source = source;
    this.start = start;
  }

  public int getChildCount() {
    return children.size();
  }

  /** A scalar's value, strings unquoted and unescaped; "" for an object or array. */
  public String getValue() throws ConverterException {
    if (raw == null) return "";
    return raw.startsWith("\"") ? Util.unescape(raw.substring(1, raw.length() - 1)) : raw;
  }

  String getJson() {
    return source.substring(start, end);
  }

  /** A child by key, or by "[n]" the n-th child counting from 1. */
  JsonNode child(String step) {
    if (step.matches("\\[[0-9]+\\]")) {
      int i = Integer.parseInt(step.substring(1, step.length() - 1)) - 1;
      return i >= 0 && i < children.size() ? children.get(i) : null;
    }
    for (JsonNode c : children) {
      if (c.name.equals(step)) return c;
    }
    return null;
  }
}
