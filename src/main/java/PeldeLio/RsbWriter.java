package PeldeLio;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Stack;

import belvomex.googleanalytics.RSBCallback;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBOperation;

/**
 * Runs the tags of one script for one method (GET, POST, MERGE or DELETE): rsb:set, rsb:script,
 * rsb:call, rsb:push and the keyword handlers. Items pushed by rsb:push go to the rows callback.
 */
public class RsbWriter {
  public Engine engine;
  public OutputStream outputStream;
  public Object cacheManager;
  public Settings settings = new Settings();

  /** How a run is logged: mode "debug" (at Verbosity 3 and up) writes its requests and response to the Logfile. */
  public static class Settings {
    public String mode;
  }

  private ScriptContext context;
  private String method;
  private RSBCallback rows;
  private Hashtable<String, RSBItem> items = new Hashtable<String, RSBItem>();
  private Stack<RSBItem> callItems = new Stack<RSBItem>();
  private int position;
  private StringBuilder calls = new StringBuilder();
  private StringBuilder answers = new StringBuilder();

  public RsbWriter(Engine engine, ScriptContext context, String method, RSBCallback rows) {
    this.engine = engine;
    this.context = context;
    this.method = method;
    this.rows = rows;
    RSBItem connection = engine.getLanguageService().getItem("_connection");
    if (connection != null && StringUtils.toInt(connection.getAttr("verbosity"), 0) >= 3) settings.mode = "debug";
  }

  /** What the script was run with: its method and input item. */
  public LogEntry getInboundRequest() {
    return entry("request", method + " " + context.getInputItem());
  }

  /** In debug mode: the operations the script called, with their input items. */
  public LogEntry getOutboundRequest() {
    return entry("call", calls.toString());
  }

  /** In debug mode: the items the operations answered with. */
  public LogEntry getInboundResponse() {
    return entry("response", answers.toString());
  }

  private LogEntry entry(String type, String message) {
    LogEntry entry = new LogEntry();
    entry.set("script", StringUtils.valueOrDefault(context.getScriptPath(), ""));
    entry.set("type", type);
    entry.set("message", message);
    return entry;
  }

  /** The script's own item, which a feed of its rows starts from. */
  public LogEntry getFeedEntry() {
    return ((EntryItem) context.getInputItem()).getEntry();
  }

  /** Writes an entry (script, type, message) to the session's Logfile, when it has one. */
  public void writeLog(LogEntry entry) throws RSBException {
    RSBItem connection = engine.getLanguageService().getItem("_connection");
    String file = connection == null ? null : connection.getAttr("logfile");
    if (!StringUtils.isNullOrEmpty(file)) new ScriptLogger(new LogSink(file)).writeLog(entry.getValue("script"), entry.getValue("type"), entry.getValue("message"));
  }

  /** Forgets the position of the tag that ran last. */
  public void reset() {
    position = -1;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  /** The position in the script text of the tag that runs now, -1 when unknown. */
  public int getPosition() {
    return position;
  }

  /** A named item (a call's output item), or the script's own item when the name is empty. */
  public RSBItem getItem(String name) throws RSBException {
    if (StringUtils.isNullOrEmpty(name)) return context.getInputItem();
    RSBItem item = items.get(name.toLowerCase());
    if (item == null) throw new ThrowException("rsb:script", "Unknown item " + name + ".", null);
    return item;
  }

  /** The value of [name], [item.name] or [_rsb.name]; an absent attribute gives "". */
  public String getValue(String ref) throws RSBException {
    int dot = ref.indexOf('.');
    if (dot > 0 && ref.substring(0, dot).equalsIgnoreCase(TemplateCacheAttributes.SCHEME_NAME)) {
      return StringUtils.valueOrDefault(new TemplateCacheAttributes(this).getAttribute(ref.substring(dot + 1), false), "");
    }
    RSBItem item = dot > 0 ? items.get(ref.substring(0, dot).toLowerCase()) : null;
    String value = item != null ? item.getAttr(ref.substring(dot + 1)) : context.getInputItem().getAttr(ref);
    return value == null ? "" : value;
  }

  public String format(String name, String value, String[] args, ElementNode node) throws RSBException {
    RSBFormatter formatter = RSBFormatter.find(name);
    if (formatter == null) throw new ThrowException("rsb:expression", "Unknown formatter " + name + ".", node);
    return formatter.format(value, args);
  }

  public void runChildren(ElementNode node) throws RSBException {
    for (Object child : node.getChildren()) {
      ElementHandler handler = ((ElementNode) child).handler;
      if (handler != null) {
        setPosition(((ElementNode) child).position);
        handler.process(this);
      }
    }
  }

  /** Runs one of the engine's own tags. */
  void execute(final ElementNode node) throws RSBException {
    String name = node.name.toLowerCase();
    if (name.equals("rsb:set")) {
      getItem(node.getAttribute("item")).setAttr(node.getAttribute("attr"), new Expression(node.getAttribute("value"), node).evaluate(this));
    } else if (name.equals("rsb:script")) {
      if (node.getAttribute("method") == null || node.getAttribute("method").equalsIgnoreCase(method)) runChildren(node);
    } else if (name.equals("rsb:push")) {
      String itemName = node.getAttribute("item");
      rows.fireItem(itemName != null ? getItem(itemName) : callItems.isEmpty() ? context.getInputItem() : callItems.peek());
    } else if (name.equals("rsb:call")) {
      RSBOperation op = Engine.findOperation(node.getAttribute("op"));
      final String out = node.getAttribute("output") != null ? node.getAttribute("output") : node.getAttribute("out");
      final String prefix = node.getAttribute("ignoreprefix");
      final boolean debug = "debug".equals(settings.mode);
      if (debug) calls.append(node.getAttribute("op")).append(": ").append(context.getInputItem()).append("; ");
      context.call(op, context.getInputItem(), item -> {
        if (debug) answers.append(item).append("; ");
        if (prefix != null) {
          for (String attr : item.listAttrs(prefix + ":*")) {
            for (int i = 0; i < item.getAttrCount(attr); i++) item.setAttr(attr.substring(prefix.length() + 1) + "#", item.getAttr(attr, i));
            item.clearAttrs(attr);
          }
        }
        if (out != null) items.put(out.toLowerCase(), item);
        callItems.push(item);
        try {
          if (node.getChildren().isEmpty()) rows.fireItem(item);
          else runChildren(node);
        } finally {
          callItems.pop();
        }
      });
    } else if (name.startsWith("rsb:")) {
      throw new ThrowException("rsb:script", "Unknown keyword <" + node.name + ">.", node);
    }
  }
}
