/*
 * Shared string constants for file item types, the r, w and + open modes, forward and backward
 * flags, an empty string and the utf-8 encoding name.
 */
package PeldeLio;

public class FileConstants
{
  public static final String TYPE_FILE = "file";
  public static final String TYPE_DIR = "dir";
  public static final String TYPE_ALL = "all";
  public static final String TYPE_UNKNOWN = "unknown";
  public static final String MODE_READ = "r";
  public static final String MODE_WRITE = "w";
  public static final String MODE_APPEND = "+";
  public static final String FLAG_FORWARD = "f";
  public static final String FLAG_BACKWARD = "b";
  public static final String EMPTY = "";
  public static final String ENCODING_UTF8 = "utf-8";
}
