package PeldeLio;

/**
 * The kinds of schema objects.
 */
enum SchemaObjectType
{ 
  ST_STORED_PROCEDURE, 
 
 ST_TABLE,
 
 ST_VIEW;
  
  /**
   * @return a copy of all schema object types
   */
  public static final SchemaObjectType[] all() {    
    return values().clone();    
  }
  
  /**
   * @param value the constant name
   * @return the schema object type with that name
   */
  public static SchemaObjectType fromName(String value) { 
    // The name must match a constant exactly, case included. An unknown name throws
    // IllegalArgumentException and null throws NullPointerException.
    return Enum.valueOf(SchemaObjectType.class, value);
  }  
}
