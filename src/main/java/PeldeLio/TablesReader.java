/*
 * Gathers script file names into one map keyed by the upper-cased name. Embedded scripts go in
 * first, then .rsd and .rsb files from the Location folder, so a local file replaces an embedded
 * one under the same key. Each entry is then filtered, its script found and its info read, and one
 * output item is pushed for it.
 */
package PeldeLio;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBLanguageService;
import belvomex.googleanalytics.RSBOperation;

/**
 * Lists the tables (.rsd scripts) and procedures (.rsb scripts), embedded and in the Location
 * folder (a file there replaces an embedded script of the same name). The Tables property, a
 * comma-separated list, limits the tables listed.
 */
public class TablesReader implements RSBOperation {
  public String info() {
    return "<rsb:info desc='Lists the tables and procedures.'>"
        + "<output name='Name' desc='The name of the table or procedure.' />"
        + "<output name='Type' desc='ST_TABLE, ST_VIEW or ST_STORED_PROCEDURE.' />"
        + "<output name='Description' desc='What the script says of itself.' /></rsb:info>";
  }

  public void exec(RSBContext context) throws RSBException {
    RSBItem connection = ((RSBLanguageService) context.getService("language.service")).getItem("_connection");
    String location = connection.getAttr("location");
    String[] tables = StringUtils.split(connection.getAttr("tables"), true, ",");
    // A LinkedHashMap keeps insertion order, so a replaced entry keeps the place of the embedded
    // script it replaced.
    LinkedHashMap<String, String> files = new LinkedHashMap<String, String>();
    for (String name : RsdSchemaCatalog.getDefault().getTableNames()) files.put(name.toUpperCase(), name);
    File[] local = StringUtils.isNullOrEmpty(location) ? null : new File(location).listFiles();
    for (int i = 0; local != null && i < local.length; i++) {
      String name = local[i].getName();
      if (name.toLowerCase().endsWith(".rsd") || name.toLowerCase().endsWith(".rsb")) files.put(name.toUpperCase(Locale.ROOT), name);
    }
    for (String file : files.values()) {
      // Cuts the four-character extension, so "Orders.rsd" gives "Orders".
      String base = file.substring(0, file.length() - 4);
      boolean procedure = file.toLowerCase().endsWith(".rsb");
      // Procedures are always listed; tables are listed only when the Tables list is empty or
      // names them.
      if (!procedure && tables.length > 0 && !contains(tables, base)) continue;
      String script = Engine.findScript(location, file);
      ElementNode info = Engine.getInfo(script);
      String title = info.getAttribute("title");
      // The (?is) flags make the match case-insensitive and let . cross line breaks. For example,
      // method='post' anywhere in the script makes it ST_TABLE, while a script with only GET
      // methods is ST_VIEW.
      boolean writable = script.matches("(?is).*method\\s*=\\s*[\"']?(POST|MERGE|DELETE)\\b.*");
      SchemaObjectType type = procedure ? SchemaObjectType.ST_STORED_PROCEDURE : writable ? SchemaObjectType.ST_TABLE : SchemaObjectType.ST_VIEW;
      // A title in the script's info takes the place of the file's base name.
      context.setOutput("Name", StringUtils.isNullOrEmpty(title) ? base : title);
      context.setOutput("Type", type.name());
      // The desc attribute comes first, then description, then "".
      context.setOutput("Description", StringUtils.defaultIfEmpty(info.getAttribute("desc"), StringUtils.valueOrDefault(info.getAttribute("description"), "")));
      // File keeps the name with its extension, as it is in the map.
      context.setOutput("File", file);
      context.pushItem();
    }
  }

  /**
   * A linear, case-insensitive search; a name listed twice makes no difference.
   */
  private static boolean contains(String[] names, String name) {
    for (String n : names) if (n.equalsIgnoreCase(name)) return true;
    return false;
  }
}
