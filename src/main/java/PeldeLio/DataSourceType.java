/*
 * Three kinds of data source, with a copying accessor and lookup by exact constant name.
 */
package PeldeLio;

enum DataSourceType {
  FROM_DATA,
  FROM_COLUMNS,
  FROM_SCRIPTINFO;
  
  public static final DataSourceType[] copyValues() {
    return values().clone();
  }
  
  public static DataSourceType fromName(String name) {
    return Enum.valueOf(DataSourceType.class, name);
  }
}
