/*
 * Turns items into text in one of five formats through three calls: feedStart opens the document
 * and resets the item count, formatItem renders one item, and feedEnd closes the document. write
 * runs that sequence for the single item create builds from an operation's input attributes. The
 * count is shared state used only by JSON, to put commas between objects. XML, RSS and ATOM wrap
 * items in elements, JSON in an array of objects, and VCARD writes each item as its own
 * BEGIN:VCARD block with no enclosing document.
 */
package PeldeLio;

import java.io.Writer;
import java.util.Arrays;
import java.util.List;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFeedFormatter;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBUtils;

/**
 * Writes items as XML, JSON, RSS, ATOM or VCARD: as a feed that a FeedWriter streams, or (WriteItem)
 * the input item of an operation as a feed of one. An attribute becomes an element, a JSON member
 * or a vCard property (other than the vCard ones as X-NAME, or left out with cardpropertyonly).
 */
public class ItemFormatter implements RSBFeedFormatter {
  /**
   * Upper case, because the constructor upper-cases the requested format, so "json" matches JSON.
   */
  private static final List<String> FORMATS = Arrays.asList("XML", "JSON", "RSS", "ATOM", "VCARD");
  /**
   * vCard 3.0 property names; formatItem writes any other attribute name with an X- prefix, or
   * drops it.
   */
  private static final List<String> VCARD_PROPERTIES = Arrays.asList("FN", "N", "NICKNAME", "PHOTO", "BDAY", "ADR", "LABEL",
      "TEL", "EMAIL", "MAILER", "TZ", "GEO", "TITLE", "ROLE", "LOGO", "AGENT", "ORG", "CATEGORIES", "NOTE", "PRODID", "REV",
      "SORT-STRING", "SOUND", "UID", "URL", "CLASS", "KEY");
  private String format;
  private boolean cardPropertyOnly;
  private EntryItem item;
  /**
   * The number of items formatItem has rendered since the last feedStart.
   */
  private int count;

  public ItemFormatter(String format, boolean cardPropertyOnly) throws RSBException {
    // A null or empty format falls back to XML; for example, "rss" becomes "RSS".
    this.format = StringUtils.defaultIfEmpty(format, "XML").toUpperCase();
    if (!FORMATS.contains(this.format)) throw new RSBException("rsb:write", "Unknown format " + format + ": use XML, JSON, RSS, ATOM or VCARD.");
    this.cardPropertyOnly = cardPropertyOnly;
  }

  /**
   * The formatter the inputs format and cardpropertyonly ask for, over the input item's attributes
   * named prefix:name (written as name), or all of them with the prefix *.
   */
  public static ItemFormatter create(RSBContext ctx) throws RSBException {
    ItemFormatter formatter = new ItemFormatter(ctx.getInput("format"), RSBUtils.getAsBool(ctx.getInput("cardpropertyonly")));
    RSBItem input = ctx.getInputItem();
    String prefix = StringUtils.defaultIfEmpty(ctx.getInput("prefix"), "*");
    LogEntry entry = new LogEntry();
    // With the prefix "ga", "ga:*" lists "ga:sessions", and substring(3) gives the key "sessions";
    // with "*", every attribute keeps its whole name.
    for (String name : input.listAttrs(prefix.equals("*") ? "*" : prefix + ":*")) {
      String key = prefix.equals("*") ? name : name.substring(prefix.length() + 1);
      // The "#" suffix makes LogEntry append, so every value of a multi-valued attribute is kept
      // in order.
      for (int i = 0; i < input.getAttrCount(name); i++) entry.set(key + "#", input.getAttr(name, i));
    }
    formatter.item = new EntryItem(entry);
    return formatter;
  }

  public void write(Writer writer) throws Exception {
    // The feed item is empty, so RSS and ATOM get no channel-level elements.
    writer.write(feedStart(new EntryItem(new LogEntry()), "UTF-8") + formatItem(item) + feedEnd());
  }

  public String feedStart(EntryItem feed, String encoding) {
    // With the count at 0, the first JSON object is not preceded by a comma.
    count = 0;
    String xml = "<?xml version=\"1.0\" encoding=\"" + (encoding == null ? "UTF-8" : encoding) + "\"?>\n";
    if (format.equals("XML")) return xml + "<items>\n";
    if (format.equals("RSS")) return xml + "<rss version=\"2.0\">\n<channel>\n" + elements(feed);
    if (format.equals("ATOM")) return xml + "<feed xmlns=\"http://www.w3.org/2005/Atom\">\n" + elements(feed);
    return format.equals("JSON") ? "[" : "";
  }

  public String formatItem(EntryItem item) {
    StringBuilder sb = new StringBuilder();
    if (format.equals("JSON")) {
      for (String name : item.listAttrs()) {
        sb.append(sb.length() > 0 ? ", " : "").append(json(name)).append(": ");
        for (int i = 0; i < item.getAttrCount(name); i++) {
          sb.append(i > 0 ? ", " : item.getAttrCount(name) > 1 ? "[" : "").append(json(item.getAttr(name, i)));
        }
        sb.append(item.getAttrCount(name) > 1 ? "]" : "");
      }
      // The first object follows "\n" and later ones follow ",\n", so together with "[" and
      // "\n]\n" the output forms one array.
      return (count++ > 0 ? ",\n" : "\n") + "{" + sb + "}";
    }
    if (format.equals("VCARD")) {
      for (String name : item.listAttrs()) {
        // Characters other than letters, digits and hyphens become hyphens; for example, "home
        // email" becomes HOME-EMAIL.
        String property = name.toUpperCase().replaceAll("[^A-Z0-9-]", "-");
        if (!VCARD_PROPERTIES.contains(property) && cardPropertyOnly) continue;
        // For example, "rowid" becomes X-ROWID, while "x-foo" stays X-FOO.
        if (!VCARD_PROPERTIES.contains(property) && !property.startsWith("X-")) property = "X-" + property;
        for (int i = 0; i < item.getAttrCount(name); i++) {
          // Backslashes are escaped first, so the backslash inserted for each newline is not
          // doubled.
          sb.append(property).append(':').append(item.getAttr(name, i).replace("\\", "\\\\").replace("\n", "\\n")).append("\r\n");
        }
      }
      return "BEGIN:VCARD\r\nVERSION:3.0\r\n" + sb + "END:VCARD\r\n";
    }
    // Both XML and RSS items use the item element; only ATOM uses entry.
    String tag = format.equals("ATOM") ? "entry" : "item";
    return "<" + tag + ">\n" + elements(item) + "</" + tag + ">\n";
  }

  public String feedEnd() {
    return format.equals("XML") ? "</items>\n" : format.equals("RSS") ? "</channel>\n</rss>\n"
        : format.equals("ATOM") ? "</feed>\n" : format.equals("JSON") ? "\n]\n" : "";
  }

  private static String elements(RSBItem item) {
    StringBuilder sb = new StringBuilder();
    for (String name : item.listAttrs()) {
      String tag = Util.normalizeName(name);
      // Each value becomes its own element, and repeated values repeat the tag.
      for (int i = 0; i < item.getAttrCount(name); i++) sb.append("  <").append(tag).append('>').append(Util.escapeXml(item.getAttr(name, i))).append("</").append(tag).append(">\n");
    }
    return sb.toString();
  }

  private static String json(String s) {
    StringBuilder sb = new StringBuilder("\"");
    for (char c : s.toCharArray()) sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
    return sb.append('"').toString();
  }
}
