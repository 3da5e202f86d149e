/*
 * Declares callbacks that receive column values keyed by column name, with a type code, to set,
 * append, replace or remove each value.
 */
package PeldeLio;

/**
 * Receives column values by column name.
 */

public interface ValueWriter {
	public void setStringValue(String columnName, int type, String value);
	public void setBooleanValues(String columnName, int type, boolean[] value);
	public void setBinaryValue(String columnName, byte[] value, boolean isEscaped);
	public void appendStringValue(String columnName, int type, String value);
	public void replaceStringValue(String columnName, int type, String value);
	public void removeValue(String columnName);
}
