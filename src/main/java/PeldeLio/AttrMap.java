package PeldeLio;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;

/**
 * The attributes of the "_query" item GetAnalyticsData reads, worked out from a SELECT and the
 * columns of its table: table, limit, offset (a start index counted from 1), selectcolumns,
 * AnalyticsFilter and AnalyticsOrderBy in Google Analytics syntax, AnalyticsStartDate and
 * AnalyticsEndDate (from WHERE, else from the DefaultFilter), AnalyticsMetrics,
 * AnalyticsDimensionsWhere (absent when WHERE names no Dimensions) and
 * AnalyticsDimensionsSelectCols. The parts of WHERE and ORDER BY a report can't take are left
 * for the rows.
 */
public class AttrMap {
  private static final List<String> NAMES = Arrays.asList("table", "limit", "offset", "selectcolumns", "AnalyticsFilter",
      "AnalyticsOrderBy", "AnalyticsStartDate", "AnalyticsEndDate", "AnalyticsMetrics", "AnalyticsDimensionsWhere",
      "AnalyticsDimensionsSelectCols");
  private SelectStatement query;
  private ColumnInfo[] columns;
  private List<Object> parameters;
  private boolean report;
  private List<String> filters = new ArrayList<String>();
  private String startDate;
  private String endDate;
  private String dimensionsWhere;
  private String metricsWhere = "";
  private LinkedHashSet<String> selected = new LinkedHashSet<String>();
  private boolean selectAll;

  public AttrMap() {
  }

  public AttrMap(SelectStatement query, ColumnInfo[] columns, List<Object> parameters, String defaultFilter) throws RSBException {
    this.query = query;
    this.columns = columns;
    this.parameters = parameters;
    for (ColumnInfo c : columns) report |= c.dimension || c.metric;
    for (String part : StringUtils.split(defaultFilter, true, ";")) {
      String[] pair = StringUtils.split(part, true, "=");
      if (pair.length == 2 && pair[0].equalsIgnoreCase("StartDate")) startDate = unquote(pair[1]);
      if (pair.length == 2 && pair[0].equalsIgnoreCase("EndDate")) endDate = unquote(pair[1]);
    }
    for (XSelector s : query.columns) select(s);
    for (XOrder o : orderPushed() || query.orderBy == null ? new ArrayList<XOrder>() : query.orderBy) {
      if (column(o.column) != null) selected.add(column(o.column).columnName);
    }
  }

  /** The names of the attributes build gives. */
  public List<String> listAttrs() {
    return new ArrayList<String>(NAMES);
  }

  /**
   * An attribute of the "_query" item of the statement an AttrContext holds, worked out as the
   * session does for a SELECT; a value the context overrides it with wins. Null when absent.
   */
  public String getAttr(String name, Engine engine) throws RSBException {
    AttrContext c = (AttrContext) engine;
    if (c.overrides != null && c.overrides.get(name) != null) return c.overrides.get(name).toString();
    SelectStatement q = c.query == null ? null : c.query.getSelect();
    if (q == null) return null;
    try {
      AttrMap map = new AttrMap(q, c.session.getTableColumns(q.tableName), QueryParameter.values(c.parameters), c.session.getProperty("DefaultFilter"));
      List<XRule> parts = new ArrayList<XRule>();
      DbSession.conjuncts(q.whereClause, parts);
      boolean whole = !q.distinct;
      for (XRule part : parts) whole &= map.consume(part);
      return map.build(whole && map.orderPushed(), c.session.maxRows).getAttr(name);
    } catch (SQLException e) {
      throw new RSBException("SqlException", e.getMessage());
    }
  }

  private static String unquote(String s) {
    return s.length() > 1 && (s.charAt(0) == '\'' || s.charAt(0) == '"') ? s.substring(1, s.length() - 1) : s;
  }

  private void select(Object s) {
    if (s instanceof FunctionColumn) {
      for (Object p : ((FunctionColumn) s).parameters) select(p);
    } else if (s instanceof XSelector && ((XSelector) s).kindVal == KindVal.Column) {
      if (((XSelector) s).columnName.equals("*")) selectAll = true;
      else selected.add(column(((XSelector) s).columnName) != null ? column(((XSelector) s).columnName).columnName : ((XSelector) s).columnName);
    }
  }

  private ColumnInfo column(String name) {
    for (ColumnInfo c : columns) if (c.columnName.equalsIgnoreCase(name)) return c;
    return null;
  }

  /**
   * Takes an AND-ed part of the WHERE clause: StartDate, EndDate, Dimensions and Metrics set their
   * attributes, and on a report a comparison of data columns becomes a filter. False when the part
   * is left for the rows (its columns are then fetched too).
   */
  public boolean consume(XRule part) throws RSBException {
    if (part instanceof ComparisonCriteria && ((ComparisonCriteria) part).leftFunction == null && ((ComparisonCriteria) part).operator.equals("=")) {
      String name = ((ComparisonCriteria) part).left.text;
      String value = value(((ComparisonCriteria) part).token);
      if (name.equalsIgnoreCase("StartDate")) { startDate = value; return true; }
      if (name.equalsIgnoreCase("EndDate")) { endDate = value; return true; }
      if (name.equalsIgnoreCase("Dimensions")) { dimensionsWhere = value; return true; }
      if (name.equalsIgnoreCase("Metrics")) { metricsWhere = value; return true; }
    }
    String filter = report ? filter(part, null) : null;
    if (filter != null) {
      filters.add(filter);
      return true;
    }
    collect(part);
    return false;
  }

  private void collect(XRule rule) {
    if (rule instanceof XCompound) {
      collect(((XCompound) rule).criteria1);
      collect(((XCompound) rule).criteria2);
    } else if (rule instanceof ComparisonCriteria) {
      ComparisonCriteria c = (ComparisonCriteria) rule;
      if (c.leftFunction != null) select(c.leftFunction);
      else if (column(c.left.text) != null) selected.add(column(c.left.text).columnName);
    }
  }

  private String value(XToken token) throws RSBException {
    return DbSession.valueOf(token, parameters);
  }

  /** A part as a Google Analytics filter, or null when it can't be one. kind: "d" (dimensions) or "m" (metrics) an OR must keep to. */
  private String filter(XRule rule, String[] kind) throws RSBException {
    if (kind == null) kind = new String[1];
    if (rule instanceof XCompound) {
      if (((XCompound) rule).type != Operator.Or) return null;
      String a = filter(((XCompound) rule).criteria1, kind), b = a == null ? null : filter(((XCompound) rule).criteria2, kind);
      return b == null || a.contains(";") || b.contains(";") ? null : a + "," + b;
    }
    if (!(rule instanceof ComparisonCriteria) || ((ComparisonCriteria) rule).leftFunction != null || ((ComparisonCriteria) rule).rightFunction != null) return null;
    ComparisonCriteria c = (ComparisonCriteria) rule;
    ColumnInfo col = column(c.left.text);
    if (col == null || col.internal || !(col.dimension || col.metric)) return null;
    String k = col.dimension ? "d" : "m";
    if (kind[0] != null && !kind[0].equals(k)) return null;
    kind[0] = k;
    String name = "ga:" + col.columnName.toLowerCase(), op = c.operator.toUpperCase();
    if (c.token instanceof TokenList) {
      if (!op.equals("IN") && !op.equals("NOT IN")) return null;
      StringBuilder sb = new StringBuilder();
      for (XToken t : ((TokenList) c.token).tokens) {
        String v = value(t);
        if (v == null) return null;
        sb.append(sb.length() > 0 ? (op.equals("IN") ? "," : ";") : "").append(name).append(op.equals("IN") ? "==" : "!=").append(escape(v));
      }
      return sb.toString();
    }
    if (c.token.kind == TokenKind.Identifier && !c.token.isValue()) return null;
    String v = value(c.token);
    if (v == null) return null;
    if (op.equals("=")) return name + "==" + escape(v);
    if (op.equals("<>") || op.equals("!=")) return name + "!=" + escape(v);
    if (col.metric && (op.equals(">") || op.equals("<") || op.equals(">=") || op.equals("<="))) return name + op + escape(v);
    if (col.dimension && (op.equals("LIKE") || op.equals("NOT LIKE"))) {
      boolean not = op.startsWith("NOT");
      String inner = v.length() > 1 && v.startsWith("%") && v.endsWith("%") ? v.substring(1, v.length() - 1) : null;
      if (inner != null && !inner.contains("%") && !inner.contains("_")) return name + (not ? "!@" : "=@") + escape(inner);
      StringBuilder regex = new StringBuilder("^");
      for (char ch : v.toCharArray()) regex.append(ch == '%' ? ".*" : ch == '_' ? "." : "\\^$.|?*+()[]{}".indexOf(ch) >= 0 ? "\\" + ch : String.valueOf(ch));
      return name + (not ? "!~" : "=~") + escape(regex.append("$").toString());
    }
    return null;
  }

  /** Commas, semicolons and backslashes in a filter value are escaped with a backslash. */
  private static String escape(String v) {
    return v.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;");
  }

  /** Whether a report sorts the rows itself: every ORDER BY column is a data column of the report. */
  public boolean orderPushed() {
    if (query.orderBy == null || query.orderBy.isEmpty()) return true;
    for (XOrder o : query.orderBy) {
      ColumnInfo col = column(o.column);
      if (!report || col == null || col.internal) return false;
    }
    return true;
  }

  private String orderBy() {
    StringBuilder sb = new StringBuilder();
    for (XOrder o : query.orderBy == null || !report || !orderPushed() ? new ArrayList<XOrder>() : query.orderBy) {
      sb.append(sb.length() > 0 ? "," : "").append(o.orderByType == SortOrder.Desc ? "-" : "").append("ga:").append(column(o.column).columnName.toLowerCase());
      selected.add(column(o.column).columnName);
    }
    return sb.toString();
  }

  /** Whether the OFFSET goes to the request (a report whose rows need nothing more). */
  public boolean offsetPushed(boolean whole) {
    return whole && report;
  }

  /**
   * The "_query" item. whole: the rows need no filtering, ordering or DISTINCT here, so LIMIT (or
   * maxRows) and OFFSET may go to the request.
   */
  public RSBItem build(boolean whole, int maxRows) {
    RSBItem item = ItemFactory.createEmptyItem();
    String sort = orderBy();
    int limit = query.limit >= 0 && (maxRows <= 0 || query.limit < maxRows) ? query.limit : maxRows;
    int offset = Math.max(query.offset, 0);
    item.setAttr("table", query.tableName);
    item.setAttr("limit", whole && limit > 0 ? String.valueOf(offsetPushed(whole) ? limit : limit + offset) : "");
    item.setAttr("offset", offsetPushed(whole) && offset > 0 ? String.valueOf(offset + 1) : "");
    StringBuilder cols = new StringBuilder(), dims = new StringBuilder(), metrics = new StringBuilder(metricsWhere == null ? "" : metricsWhere);
    for (String name : selected) {
      cols.append(cols.length() > 0 ? "," : "").append(name);
      ColumnInfo c = column(name);
      if (!selectAll && c != null && c.dimension) dims.append(dims.length() > 0 ? "," : "").append(name);
      if (!selectAll && c != null && c.metric) metrics.append(metrics.length() > 0 ? "," : "").append(name);
    }
    item.setAttr("selectcolumns", selectAll ? "*" : cols.toString());
    item.setAttr("AnalyticsFilter", String.join(";", filters));
    item.setAttr("AnalyticsOrderBy", sort);
    if (startDate != null) item.setAttr("AnalyticsStartDate", startDate);
    if (endDate != null) item.setAttr("AnalyticsEndDate", endDate);
    item.setAttr("AnalyticsMetrics", metrics.toString());
    if (dimensionsWhere != null) item.setAttr("AnalyticsDimensionsWhere", dimensionsWhere);
    item.setAttr("AnalyticsDimensionsSelectCols", dims.toString());
    return item;
  }
}
