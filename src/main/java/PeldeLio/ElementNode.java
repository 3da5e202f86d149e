package PeldeLio;

import java.util.Vector;

import belvomex.googleanalytics.RSBException;

/**
 * A tag of a script: its qualified name, its attributes in document order (a name may repeat, the
 * first one counts), its children and its position in the text. The handler runs it.
 */
public class ElementNode {
  public String name;
  public Vector attributes = new Vector();
  public int position;
  public ElementNode parent;
  public ElementHandler handler;
  Vector children = new Vector();

  public Vector getChildren() {
    return children;
  }

  /** The value of the first attribute of that name, ignoring case; null when absent. */
  public String getAttribute(String attrName) {
    for (Object o : attributes) {
      if (((Attribute) o).getName().equalsIgnoreCase(attrName)) return ((Attribute) o).getValue();
    }
    return null;
  }

  /** The first child of that name, ignoring case; null when absent. */
  public ElementNode getChild(String childName) {
    for (Object o : children) {
      if (((ElementNode) o).name.equalsIgnoreCase(childName)) return (ElementNode) o;
    }
    return null;
  }

  /**
   * Reads script text leniently: prefixes need no declaration, attribute values may be unquoted
   * or repeated, comments are skipped and text between tags is ignored. Returns the root tag.
   */
  public static ElementNode parse(String text) throws RSBException {
    ElementNode root = null;
    ElementNode current = null;
    int i = 0, n = text.length();
    while ((i = text.indexOf('<', i)) >= 0) {
      if (text.startsWith("<!--", i)) {
        int end = text.indexOf("-->", i);
        i = end < 0 ? n : end + 3;
        continue;
      }
      if (text.startsWith("<?", i) || text.startsWith("<!", i)) {
        i = Math.max(text.indexOf('>', i), i) + 1;
        continue;
      }
      int start = i++;
      if (i < n && text.charAt(i) == '/') {
        int end = text.indexOf('>', i);
        String closing = text.substring(i + 1, end < 0 ? n : end).trim();
        if (current == null || !current.name.equalsIgnoreCase(closing)) {
          throw new ThrowException("rsb:script", "Unexpected closing tag </" + closing + "> at position " + start + ".", current);
        }
        current = current.parent;
        i = end < 0 ? n : end + 1;
        continue;
      }
      ElementNode node = new ElementNode();
      node.position = start;
      int p = i;
      while (p < n && !Character.isWhitespace(text.charAt(p)) && text.charAt(p) != '>' && text.charAt(p) != '/') p++;
      node.name = text.substring(i, p);
      boolean empty = false;
      while (true) {
        while (p < n && Character.isWhitespace(text.charAt(p))) p++;
        if (p >= n) throw new ThrowException("rsb:script", "Unterminated tag <" + node.name + ">.", node);
        char c = text.charAt(p);
        if (c == '>') { p++; break; }
        if (c == '/') { empty = true; p++; continue; }
        int q = p;
        while (q < n && "=>/".indexOf(text.charAt(q)) < 0 && !Character.isWhitespace(text.charAt(q))) q++;
        String attrName = text.substring(p, q);
        while (q < n && Character.isWhitespace(text.charAt(q))) q++;
        String value = "";
        if (q < n && text.charAt(q) == '=') {
          q++;
          while (q < n && Character.isWhitespace(text.charAt(q))) q++;
          char quote = q < n ? text.charAt(q) : ' ';
          int v = q;
          if (quote == '"' || quote == '\'') {
            v = text.indexOf(quote, q + 1);
            if (v < 0) throw new ThrowException("rsb:script", "Unterminated value of " + attrName + ".", node);
            value = text.substring(q + 1, v);
            q = v + 1;
          } else {
            while (v < n && text.charAt(v) != '>' && !Character.isWhitespace(text.charAt(v))
                && !text.startsWith("/>", v)) v++;
            value = text.substring(q, v);
            q = v;
          }
        }
        node.attributes.add(new XmlAttribute(attrName, unescape(value)));
        p = q;
      }
      i = p;
      node.parent = current;
      if (current != null) current.children.add(node);
      else if (root == null) root = node;
      if (!empty) current = node;
    }
    if (root == null) throw new ThrowException("rsb:script", "The script holds no tags.", null);
    if (current != null) throw new ThrowException("rsb:script", "The tag <" + current.name + "> is not closed.", current);
    return root;
  }

  private static String unescape(String s) {
    return s.indexOf('&') < 0 ? s : s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
        .replace("&apos;", "'").replace("&amp;", "&");
  }
}
