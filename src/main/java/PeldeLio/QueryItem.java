/*
 * Presents a query as an item whose attribute values come from a codec created in the constructor.
 * `getAttr` builds an adjusted copy of the query and hands it to that codec along with both result
 * tables, the parameters, the overrides and the session. The result tables and overrides can be
 * swapped through setters before attributes are read. `hashKey` identifies the item and is
 * regenerated by `refreshHashKey`.
 */
package PeldeLio;

import java.util.Hashtable;
import java.util.List;

import belvomex.googleanalytics.RSBBasicItem;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;

class QueryItem implements RSBBasicItem {

  private Identifiers query = null;
  private List<QueryParameter> parameters = null;
  private DbSession session = null;
  private Codec attrResolver = null;
  /**
   * Starts empty, and `setOverrides` ignores null, so the codec context never receives a null
   * overrides table.
   */
  private Hashtable overrides = new Hashtable();

  public Hashtable<String,List<RSBItem>> primaryResults = new Hashtable<String, List<RSBItem>>(); // slave item stores
  public Hashtable<String,List<RSBItem>> secondaryResults = new Hashtable<String, List<RSBItem>>(); // slave item stores
  /**
   * Returned directly for the "_hashcode" attribute without consulting the codec.
   */
  public String hashKey = HashKeys.newKey();


  QueryItem(Identifiers query, List<QueryParameter> parameters, DbSession session) throws Exception {
    this.parameters = parameters;
    this.query = query;
    this.session = session;
    this.attrResolver = CodecFactory.getInstance().createCodec();
  }

  public Identifiers getQuery() {
    return query;
  }

  public String getAttr(String attr) throws RSBException {
    Identifiers query = this.query; // so we can update it as we go along
    String result = "";
    // Handled before any query rewriting or codec call, so it works even when the query is null.
    if (attr.equals("_hashcode")) return hashKey;
    // Need to replace "select [List]" with "select *" for generic query mapping
    if (this.query != null && this.query.getSelect() != null) {
      // Copies the table name and where clause but replaces the column list with "*", so the codec
      // sees every column of the same rows.
      SelectStatement newSelect = new SelectStatement();
      newSelect.tableName = this.query.getSelect().tableName;
      newSelect.whereClause = this.query.getSelect().whereClause;
      newSelect.columns.add(new XSelector("*"));
      query = Identifiers.fromSelect(newSelect);
    }
    // Need to make sure any "by [List]" uses the base table
    if (this.query != null && this.query.getByClause() != null) {
      // A failing table lookup fails the attribute rather than answering from the earlier query.
      try {
        // Runs after the select rewrite, so when both a select and a by clause exist, the by
        // clause's table wins.
        query = Identifiers.forTable(this.query.getByClause().table);
      } catch (Exception ex) {
        throw ex;
      }
    }
    // With no codec the attribute resolves to the empty string set above.
    if (attrResolver != null)
      result = attrResolver.getAttr(attr, new AttrContext(query, secondaryResults, primaryResults, parameters, overrides, session));
    return result;
  }

  public Hashtable<String,List<RSBItem>> getPrimaryResults() { return primaryResults; }
  public void setPrimaryResults(Hashtable<String,List<RSBItem>> pr) {
    primaryResults = pr;
  }

  public String setAttr(String attr, String value) {
    return null;
  }

  public String[] listAttrs() {
    List<String> attrs = attrResolver.listAttrs();
    return attrs.toArray(new String[attrs.size()]);
  }

  public String getName() {
    return "_query";
  }

  public Hashtable<String,List<RSBItem>> getSecondaryResults() { return secondaryResults; }
  public void setSecondaryResults(Hashtable<String,List<RSBItem>> sr) {
    secondaryResults = sr;
  }

  public void setOverrides(Hashtable table) {
    if (table != null) overrides = table;
  }

  public void refreshHashKey() {
    hashKey = HashKeys.newKey();
  }
}
