/*
 * Splits a connection string into a Hashtable of trimmed names and their values, one segment per
 * semicolon; a later duplicate name replaces the earlier value.
 */
package PeldeLio;

import java.util.Hashtable;

/**
 * Reads "Name=value;Name2=value2". A value in single or double quotes may hold ";" (a doubled quote
 * stands for one quote).
 */
public class ConnectionStringParser {
  public static Hashtable parse(String text) throws Exception {
    Hashtable<String, String> props = new Hashtable<String, String>();
    int i = 0, n = text.length();
    while (i < n) {
      int eq = text.indexOf('=', i), semi = text.indexOf(';', i);
      // A segment with no '=' before its ';' must be blank, as the empty one in "a=1;;b=2"; any
      // other text there throws.
      if (eq < 0 || (semi >= 0 && semi < eq)) {
        String rest = text.substring(i, semi < 0 ? n : semi).trim();
        if (rest.length() > 0) throw new Exception("Invalid connection string near [" + rest + "]: expected Name=value.");
        i = semi < 0 ? n : semi + 1;
        continue;
      }
      String name = text.substring(i, eq).trim();
      StringBuilder value = new StringBuilder();
      int p = eq + 1;
      while (p < n && text.charAt(p) == ' ') p++;
      if (p < n && (text.charAt(p) == '"' || text.charAt(p) == '\'')) {
        char quote = text.charAt(p++);
        while (true) {
          if (p >= n) throw new Exception("Unterminated quoted value of " + name + ".");
          // A quote followed by the same quote is kept once, so 'x''y' gives x'y; a lone quote
          // ends the value.
          if (text.charAt(p) == quote && (p + 1 >= n || text.charAt(p + 1) != quote)) break;
          if (text.charAt(p) == quote) p++;
          value.append(text.charAt(p++));
        }
        // Text between the closing quote and the next ';' is dropped.
        semi = text.indexOf(';', p);
      } else {
        // An unquoted value runs to the next ';' with its leading spaces skipped but its trailing
        // spaces kept.
        value.append(text, p, semi < 0 ? n : semi);
      }
      props.put(name, value.toString());
      i = semi < 0 ? n : semi + 1;
    }
    return props;
  }
}
