package PeldeLio;

import java.nio.charset.StandardCharsets;

import belvomex.googleanalytics.RSBException;

/**
 * A JSON reader. parse reports the document to the listener as elements: "json" for the whole
 * document, one element per object member named by its key, one unnamed element per array item,
 * and the raw text of each scalar (strings still quoted and escaped). When enabled it also keeps
 * the document as a tree of JsonNodes, walked with paths such as "/json/items/[2]/name" (array
 * items count from 1; a trailing "/*" is ignored). Strict reading takes only true, false, null
 * and JSON numbers as unquoted values; otherwise any unquoted word is a value.
 */
public class PathState {
  private static final String NUMBER = "-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?";

  private ParseListener listener;
  private boolean strict = true;
  private boolean enabled;
  private String text;
  private int pos;
  private JsonNode root;
  private JsonNode current;

  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  public void setListener(ParseListener listener) {
    this.listener = listener;
  }

  /** With true, parse keeps the tree that the path methods read. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void parse(String json) throws RSBException {
    if (json == null) throw new ConverterException("Malformed JSON: there is no text.");
    text = json;
    pos = 0;
    root = current = null;
    JsonNode node = read("json");
    skipSpace();
    if (pos < text.length()) throw error("the end of the document");
    root = current = node;
  }

  public void setInput(String json) throws RSBException {
    parse(json);
  }

  /** The node at a path, or null when there is none. */
  public JsonNode selectNode(String path) {
    if (path.endsWith("/*")) path = path.substring(0, path.length() - 2);
    JsonNode node = null;
    for (String step : path.split("/")) {
      if (step.length() == 0) continue;
      node = node == null ? (root != null && root.name.equals(step) ? root : null) : node.child(step);
      if (node == null) return null;
    }
    return node == null ? root : node;
  }

  public void setPath(String path) throws RSBException {
    JsonNode node = selectNode(path);
    if (node == null) throw new ConverterException("The JSON document has no node at the path " + path + ".");
    current = node;
  }

  /** The raw text of the current scalar; "" for an object or array. */
  public String getValue() {
    return current.raw == null ? "" : current.raw;
  }

  public String getName() {
    return current.name;
  }

  /** The JSON text of the current node. */
  public String getJson() {
    return current.getJson();
  }

  public int getChildCount() {
    return current.getChildCount();
  }

  /** The key of a child; "" for an array item. */
  public String getChildName(int i) {
    return current.children.get(i).name;
  }

  public String getChildValue(int i) {
    String raw = current.children.get(i).raw;
    return raw == null ? "" : raw;
  }

  private JsonNode read(String name) throws RSBException {
    if (listener != null) listener.startElement(name);
    skipSpace();
    JsonNode node = enabled ? new JsonNode(name, text, pos) : null;
    char c = pos < text.length() ? text.charAt(pos) : 0;
    if (c == '{' || c == '[') {
      char close = c == '{' ? '}' : ']';
      pos++;
      if (!next(close)) {
        do {
          String key = "";
          if (c == '{') {
            skipSpace();
            if (pos >= text.length() || text.charAt(pos) != '"') throw error("a member name in quotes");
            String raw = readString();
            key = Util.unescape(raw.substring(1, raw.length() - 1));
            if (!next(':')) throw error("':'");
          }
          JsonNode child = read(key);
          if (node != null) node.children.add(child);
        } while (next(','));
        if (!next(close)) throw error("',' or '" + close + "'");
      }
    } else {
      String raw = c == '"' ? readString() : readWord();
      if (listener != null) listener.appendData(raw.getBytes(StandardCharsets.UTF_8));
      if (node != null) node.raw = raw;
    }
    if (node != null) node.end = pos;
    if (listener != null) listener.endElement(name);
    return node;
  }

  private String readString() throws RSBException {
    int start = pos++;
    while (pos < text.length() && text.charAt(pos) != '"') pos += text.charAt(pos) == '\\' ? 2 : 1;
    if (pos >= text.length()) {
      pos = start;
      throw error("a closing quote for the string that starts here");
    }
    return text.substring(start, ++pos);
  }

  private String readWord() throws RSBException {
    int start = pos;
    while (pos < text.length() && " \t\r\n{}[]:,\"".indexOf(text.charAt(pos)) < 0) pos++;
    String word = text.substring(start, pos);
    if (word.length() == 0 || (strict && !word.matches("true|false|null|" + NUMBER))) {
      pos = start;
      throw error("a value");
    }
    return word;
  }

  private boolean next(char c) {
    skipSpace();
    if (pos < text.length() && text.charAt(pos) == c) {
      pos++;
      return true;
    }
    return false;
  }

  private void skipSpace() {
    while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
  }

  private ConverterException error(String expected) {
    String found = pos < text.length() ? "found '" + text.charAt(pos) + "'" : "found the end of the text";
    return new ConverterException("Malformed JSON at character " + (pos + 1) + ": " + expected + " expected, " + found + ".");
  }
}
