package PeldeLio;

import java.util.ArrayList;
import java.util.List;

import belvomex.googleanalytics.RSBException;

/**
 * A value bound to a ? marker of a statement a script runs, named as the parser names the marker:
 * @1, @2, ...
 */
public class QueryParameter {
  public String name;
  public String value;

  public QueryParameter(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /** The values in marker order, as DbSession.execute takes them; a marker given no value is null. */
  public static List<Object> values(List<QueryParameter> parameters) throws RSBException {
    List<Object> values = new ArrayList<Object>();
    for (QueryParameter p : parameters == null ? new ArrayList<QueryParameter>() : parameters) {
      int n = StringUtils.toInt(p.name.substring(1), 0);
      if (!p.name.startsWith("@") || n < 1) throw new RSBException("SqlException", "No ? marker is named " + p.name + ".");
      while (values.size() < n) values.add(null);
      values.set(n - 1, p.value);
    }
    return values;
  }
}
