package PeldeLio;

import java.util.Hashtable;
import java.util.List;

import belvomex.googleanalytics.RSBItem;

/**
 * What a query item's attributes are worked out from: the statement, the result stores, the
 * parameters of its ? markers, attribute values that override the worked-out ones, and the
 * session it runs on.
 */
public class AttrContext extends Engine {
  public Identifiers query;
  public Hashtable<String, List<RSBItem>> secondaryResults;
  public Hashtable<String, List<RSBItem>> primaryResults;
  public List<QueryParameter> parameters;
  public Hashtable overrides;
  public DbSession session;

  public AttrContext(Identifiers query, Hashtable<String, List<RSBItem>> secondaryResults, Hashtable<String, List<RSBItem>> primaryResults,
      List<QueryParameter> parameters, Hashtable overrides, DbSession session) {
    this.query = query;
    this.secondaryResults = secondaryResults;
    this.primaryResults = primaryResults;
    this.parameters = parameters;
    this.overrides = overrides;
    this.session = session;
  }
}
