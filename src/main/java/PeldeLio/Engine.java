package PeldeLio;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBLanguageService;
import belvomex.googleanalytics.RSBOperation;

/**
 * Runs table and procedure scripts. rootPath is the Location folder, whose .rsd and .rsb files
 * come before the embedded ones of the same name. The language service holds the items scripts
 * and operations share.
 */
public class Engine {
  private static final String[][] OPERATION_PACKAGES = {
      {"googleanalyticsado", "belvomex.googleanalyticsadoops."},
      {"googleanalytics", "belvomex.googleanalyticsops."},
      {"rsb", "belvomex.googleanalytics.rsbops."}};

  public ObjectStack contextStack = new ObjectStack();
  public String rootPath = "";
  private RSBLanguageService languageService = new RSBLanguageService();

  public Object getService(String name) {
    return "language.service".equalsIgnoreCase(name) ? languageService : null;
  }

  public RSBLanguageService getLanguageService() {
    return languageService;
  }

  /** An operation by its script name: googleanalyticsado[Class] is belvomex.googleanalyticsadoops.[Class], and so on. */
  public static RSBOperation findOperation(String name) throws RSBException {
    for (String[] p : OPERATION_PACKAGES) {
      if (name != null && name.startsWith(p[0])) {
        try {
          return (RSBOperation) Class.forName(p[1] + name.substring(p[0].length())).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
          break;
        }
      }
    }
    throw new RSBException("rsb:call", "Unknown operation " + name + ".");
  }

  /** The text of a script file, e.g. "Accounts.rsd" (any case): from the location folder when it is there, else embedded; null when neither. */
  public static String findScript(String location, String fileName) throws RSBException {
    File[] files = StringUtils.isNullOrEmpty(location) ? null : new File(location).listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      if (!files[i].getName().equalsIgnoreCase(fileName) || !files[i].isFile()) continue;
      try {
        return new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8);
      } catch (Exception e) {
        throw new RSBException("rsb:script", "Unable to read " + files[i] + ": " + StringUtils.describe(e));
      }
    }
    return RsdSchemaCatalog.getDefault().findTable(fileName);
  }

  /** The script's rsb:info tag, with its attr, input and output children. */
  public static ElementNode getInfo(String script) throws RSBException {
    ElementNode info = ElementNode.parse(script).getChild("rsb:info");
    return info != null ? info : new ElementNode();
  }

  /** Runs a script for a method with the given item as its input, and returns the items it pushes. */
  public List<RSBItem> run(String script, String scriptPath, String method, RSBItem input) throws RSBException {
    ElementNode root = ElementNode.parse(script);
    prepare(root);
    List<RSBItem> rows = new ArrayList<RSBItem>();
    File local = StringUtils.isNullOrEmpty(rootPath) || scriptPath == null ? null : new File(rootPath, scriptPath);
    ScriptContext context = new ScriptContext(this, input, null, rows::add, local != null && local.isFile() ? local.getPath() : scriptPath);
    contextStack.push(context);
    RequestContext request = RequestContextManager.getCurrent();
    RequestContextManager.setCurrent(context);
    RsbWriter writer = new RsbWriter(this, context, method, rows::add);
    try {
      writer.runChildren(root);
    } finally {
      new DebugSettingsHandler().apply(writer);
      RequestContextManager.setCurrent(request);
      contextStack.pop();
    }
    return rows;
  }

  /** Gives each tag its handler; an rsb:else becomes the else branch of the tag around it. */
  private static void prepare(final ElementNode node) throws RSBException {
    String name = node.name.toLowerCase();
    if (name.equals("rsb:info")) return;
    if (name.equals("rsb:throw")) node.handler = new ErrorRaiser(node);
    else if (name.equals("rsb:check")) node.handler = new CheckTag(node);
    else if (name.equals("rsb:equals")) node.handler = new EqualsElement(node);
    else if (name.equals("rsb:else")) {
      if (!(node.parent != null && node.parent.handler instanceof AbstractAttribute)) {
        throw new ThrowException("rsb:else", "rsb:else must stand inside rsb:check or rsb:equals.", node);
      }
      ((AbstractAttribute) node.parent.handler).elseHandler = writer -> writer.runChildren(node);
    } else node.handler = writer -> writer.execute(node);
    for (Object child : node.getChildren()) prepare((ElementNode) child);
  }
}
