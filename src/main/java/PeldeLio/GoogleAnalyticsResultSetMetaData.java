/*
 * Answers JDBC column-metadata questions by reading named entries from schemaRows, which holds one
 * table of properties per column. Most getters first check whether schemaRows is null and, if it
 * is, return a fixed fallback instead of failing. Several answers are constants and do not look at
 * the schema.
 */
package PeldeLio;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.List;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBUtils;

class GoogleAnalyticsResultSetMetaData extends ResultSetBase implements ResultSetMetaData{
	
  public GoogleAnalyticsResultSetMetaData(
      ColumnInfo[] _resultsSchema, DbSession _sess)
  {
    super(_resultsSchema, _sess);
  }

  public GoogleAnalyticsResultSetMetaData(
	      ColumnInfo[] _resultsSchema, Hashtable<String, List<RSBItem>> _values, SelectQuery _originalStatement, DbSession _sess) throws Exception {
	    super(_resultsSchema, _values, _originalStatement, _sess);
	  }

  public GoogleAnalyticsResultSetMetaData(ColumnInfo[] _resultsSchema, List<RSBItem> _spSchema, DbSession _sess) throws RSBException {
    super(_resultsSchema, _spSchema, _sess);
  }

  @Override
  public String getCatalogName(int column) throws SQLException {  
    // When the ResultsIncludeSchema setting is off, the catalog comes from a fixed name rather
    // than from the schema rows.
    if (DriverSettings.current.getBoolean("ResultsIncludeSchema")) {
      if (schemaRows == null) {
		return null;
	}
      // JDBC column numbers start at 1, so column 1 reads row 0 of schemaRows.
      return (String)schemaRows.get(column - 1).get("TABLE_CAT");
    }

    return "ExampleCatalog";
  }


  public String getColumnClassName(int column) throws SQLException {
	return null;
  }


  public int getColumnCount() throws SQLException {
    if (schemaRows == null) {
      return 0;
    }
    return schemaRows.size();
  }


  public int getColumnDisplaySize(int column) throws SQLException {
    // Display size is the same as precision, so it follows that method's choice between numeric
    // and other types.
    return getPrecision(column);
  }


  /**
   * Label and name both come from COLUMN_NAME, so they always match.
   */
  public String getColumnLabel(int column) throws SQLException {
    if (schemaRows == null) {
		return null;
	}
    return (String)schemaRows.get(column - 1).get("COLUMN_NAME");
  }


  public String getColumnName(int column) throws SQLException {
    if (schemaRows == null) {
		return null;
	}
    return (String)schemaRows.get(column - 1).get("COLUMN_NAME");
  }

  public boolean isKeyColumn(int column) throws SQLException {
    if (schemaRows == null) {
		return false;
	}
	boolean val = false;
	try {
		// A missing ISKEY entry (toString on null) or a value that getAsBool rejects is caught,
		// and the result stays false.
		val = RSBUtils.getAsBool(schemaRows.get(column - 1).get("ISKEY").toString());
	}
	catch (Exception ex) { }
    return val;
  }

  public int getColumnType(int column) throws SQLException {
    if (schemaRows == null) {
		return Types.VARCHAR;
	}
    // DATA_TYPE is parsed as an int. A non-numeric value throws NumberFormatException.
    return Integer.valueOf(schemaRows.get(column - 1).get("DATA_TYPE").toString());
  }

  public Hashtable getRow(int column) throws SQLException {
	    if (schemaRows == null) {
			return null;
		}
	    return schemaRows.get(column - 1);
	  }
  public String getColumnTypeName(int column) throws SQLException {
    if (schemaRows == null) {
		return null;
	}
    return schemaRows.get(column - 1).get("TYPE_NAME").toString();
  }


  public int getPrecision(int column) throws SQLException {
    if (schemaRows == null) {
		return 0;
	}
    // For numeric types the value comes from NUMERICPRECISION, and for all others from
    // COLUMN_SIZE. For example, an INTEGER column reads NUMERICPRECISION, while a VARCHAR column
    // reads COLUMN_SIZE.
    switch (getColumnType(column)) {
    case Types.BIGINT:  
    case Types.DECIMAL:
    case Types.INTEGER:
    case Types.SMALLINT: 
    case Types.FLOAT:
    case Types.REAL: 
    case Types.DOUBLE:
    	return Integer.valueOf(schemaRows.get(column - 1).get("NUMERICPRECISION").toString());      
    default:
      return Integer.valueOf(schemaRows.get(column - 1).get("COLUMN_SIZE").toString());
    }
  }

  public int getScale(int column) throws SQLException {
    if (schemaRows == null) {
		return 0;
	}
    return Integer.valueOf(schemaRows.get(column - 1).get("DECIMAL_DIGITS").toString());
  }

  public String getSchemaName(int column) throws SQLException {
    if (schemaRows == null) {
		return null;
	}
    return (String)schemaRows.get(column - 1).get("TABLE_SCHEM");
  }


  public String getTableName(int column) throws SQLException {
    if (schemaRows == null) {
		return null;
	}
    return (String)schemaRows.get(column - 1).get("TABLE_NAME");
  }

  public boolean isAutoIncrement(int column) throws SQLException {
    if (schemaRows == null) {
		return false;
	}
    // This key is mixed-case, unlike the upper-case keys read by the other getters.
    Object val = schemaRows.get(column - 1).get("IsAutoIncrement");
    if (val == null) {
		return false;
	}
    // An empty value counts as false before parsing is tried. Parse failures are swallowed below,
    // also giving false.
    if (val.equals("")) {
		return false;
	}
	boolean bVal = false;
	try {
		bVal = RSBUtils.getAsBool(val.toString());
	}
	catch (Exception ex) { }
    return bVal;
  }

  public boolean isCaseSensitive(int column) throws SQLException {
    return true;
  }

  public boolean isCurrency(int column) throws SQLException {
    return false;
  }

  public boolean isDefinitelyWritable(int column) throws SQLException {
    return false;
  }


  public int isNullable(int column) throws SQLException {
    if (schemaRows == null) {
		return ResultSetMetaData.columnNoNulls;
	}
    // The stored NULLABLE number is returned as-is, as the JDBC nullability code.
    return Integer.valueOf(schemaRows.get(column - 1).get("NULLABLE").toString());
  }

  public boolean isReadOnly(int column) throws SQLException {
    if (schemaRows == null) {
		return false;
	}
    // Boolean.valueOf returns true only for the text "true", ignoring case. Any other text gives
    // false.
    return Boolean.valueOf(schemaRows.get(column - 1).get("ISREADONLY").toString());
  }

  public boolean isSearchable(int column) throws SQLException {
    return false;
  }

  public boolean isSigned(int column) throws SQLException {
    return false;
  }

  public boolean isWritable(int column) throws SQLException {
    return false;
  }
}
