/*
 * Lists a table's columns by finding the table's .rsd script in the connection's location and
 * reading that script's info. It pushes one output item for each attr child of the info. The
 * connection is the "_connection" item taken from the language service.
 */
package PeldeLio;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBLanguageService;
import belvomex.googleanalytics.RSBOperation;

/**
 * Lists the columns of the table named by the input query:table: one item per attr tag of its
 * script, with every attribute of the tag (xs:type, key, other:dimension, ...) and ColumnName.
 */
public class TableColumnsReader implements RSBOperation {
  public String info() {
    return "<rsb:info desc='Lists the columns of a table.'>"
        + "<input name='query:table' desc='The table.' required='true' />"
        + "<output name='ColumnName' desc='The name of the column.' />"
        + "<output name='*' desc='The attributes of the column in its script.' /></rsb:info>";
  }

  public void exec(RSBContext context) throws RSBException {
    // The table name comes from the query:table input; a null or empty name skips the script
    // lookup, so the error below is raised.
    String table = context.getInput("query:table");
    RSBItem connection = ((RSBLanguageService) context.getService("language.service")).getItem("_connection");
    String script = StringUtils.isNullOrEmpty(table) ? null : Engine.findScript(connection.getAttr("location"), table + ".rsd");
    if (script == null) throw new RSBException("rsb:table", "The table [" + table + "] does not exist.");
    for (Object attr : Engine.getInfo(script).getChildren()) {
      ElementNode column = (ElementNode) attr;
      // Other info children are skipped; the tag name is matched without regard to case.
      if (!column.name.equalsIgnoreCase("attr")) continue;
      for (Object a : column.attributes) {
        // An attribute name that already has a value on the current output item is not set again,
        // so the first value stays.
        if (context.getOutputItem().getAttr(((Attribute) a).getName()) == null) {
          context.setOutput(((Attribute) a).getName(), ((Attribute) a).getValue());
        }
      }
      // ColumnName is set after the tag's own attributes, from the tag's name attribute.
      context.setOutput("ColumnName", column.getAttribute("name"));
      context.pushItem();
    }
  }
}
