package PeldeLio;

import java.sql.DatabaseMetaData;
import java.sql.Types;

/**
 * A result column: its name (the label a query gives it), the table column behind it, and its type
 * from the script's xs:type.
 */
public class ColumnInfo {
  public String name;
  public String columnName;
  public String tableName = "";
  public String typeName = "string";
  public int dataType = Types.VARCHAR;
  public int size = 2000;
  public int precision = 0;
  public int scale = 0;
  public boolean key;
  public boolean readonly;
  public boolean nullable = true;
  public String description = "";
  /** A report column: a dimension, a metric, or an internal column (StartDate, EndDate, ...). */
  public boolean dimension;
  public boolean metric;
  public boolean internal;

  public ColumnInfo(String name, String tableName, String xsType) {
    this.name = this.columnName = name;
    this.tableName = tableName == null ? "" : tableName;
    setType(xsType);
  }

  /** A table column as the script's attr tag declares it. */
  public ColumnInfo(ElementNode attr, String tableName) {
    this(attr.getAttribute("name"), tableName, attr.getAttribute("xs:type"));
    key = "true".equalsIgnoreCase(attr.getAttribute("key"));
    readonly = "true".equalsIgnoreCase(attr.getAttribute("readonly"));
    nullable = !key && !"true".equalsIgnoreCase(attr.getAttribute("required"));
    description = StringUtils.valueOrDefault(attr.getAttribute("desc"), "");
    dimension = "true".equalsIgnoreCase(attr.getAttribute("other:dimension"));
    metric = "false".equalsIgnoreCase(attr.getAttribute("other:dimension"));
    internal = "true".equalsIgnoreCase(attr.getAttribute("other:internalcolumn"));
  }

  public ColumnInfo copy(String label) {
    ColumnInfo c = new ColumnInfo(label, tableName, typeName);
    c.columnName = columnName;
    c.key = key;
    c.readonly = readonly;
    c.nullable = nullable;
    c.description = description;
    c.dimension = dimension;
    c.metric = metric;
    c.internal = internal;
    return c;
  }

  /** Maps an xs:type (string, integer, long, double, decimal, boolean, date, datetime, time) to java.sql.Types. */
  public void setType(String xsType) {
    typeName = StringUtils.isNullOrEmpty(xsType) ? "string" : xsType.toLowerCase();
    String t = typeName.startsWith("xs:") ? typeName.substring(3) : typeName;
    dataType = t.equals("integer") || t.equals("int") ? Types.INTEGER : t.equals("long") ? Types.BIGINT
        : t.equals("double") || t.equals("float") ? Types.DOUBLE : t.equals("decimal") ? Types.DECIMAL
        : t.equals("boolean") || t.equals("bool") ? Types.BOOLEAN : t.equals("date") ? Types.DATE
        : t.equals("datetime") ? Types.TIMESTAMP : t.equals("time") ? Types.TIME : Types.VARCHAR;
    size = dataType == Types.VARCHAR ? 2000 : dataType == Types.BOOLEAN ? 5 : dataType == Types.DATE ? 10 : 26;
    precision = dataType == Types.INTEGER ? 10 : dataType == Types.BIGINT ? 19 : dataType == Types.DOUBLE ? 15
        : dataType == Types.DECIMAL ? 38 : 0;
    scale = dataType == Types.DECIMAL ? 6 : 0;
  }

  /** A value of this column as the JDBC type it has; text that doesn't read as that type gives null. */
  public Object convert(String value) {
    if (value == null) return null;
    String v = value.trim();
    try {
      switch (dataType) {
        case Types.INTEGER: return new java.math.BigDecimal(v).intValueExact();
        case Types.BIGINT: return new java.math.BigDecimal(v).longValueExact();
        case Types.DOUBLE: return Double.valueOf(v);
        case Types.DECIMAL: return new java.math.BigDecimal(v);
        case Types.BOOLEAN: return v.equalsIgnoreCase("true") || v.equals("1");
        case Types.DATE: return java.sql.Date.valueOf(v.length() > 10 ? v.substring(0, 10) : v);
        case Types.TIME: return java.sql.Time.valueOf(v);
        case Types.TIMESTAMP:
          if (v.length() == 10) return java.sql.Timestamp.valueOf(v + " 00:00:00");
          if (v.endsWith("Z") || v.matches(".*[+-]\\d\\d:\\d\\d$")) return java.sql.Timestamp.from(java.time.OffsetDateTime.parse(v).toInstant());
          return java.sql.Timestamp.valueOf(v.replace('T', ' '));
        default: return value;
      }
    } catch (RuntimeException e) {
      return null;
    }
  }

  public int getNullable() {
    return nullable ? DatabaseMetaData.columnNullable : DatabaseMetaData.columnNoNulls;
  }
}
