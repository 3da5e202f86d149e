package belvomex.googleanalytics;

public class RSBUtils {
  /** "true", "yes", "on" and "1" are true, null and "" false; anything else is an error. */
  public static boolean getAsBool(String value) throws RSBException {
    if (value == null || value.trim().isEmpty()) return false;
    String v = value.trim().toLowerCase();
    if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1")) return true;
    if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0")) return false;
    throw new RSBException("rsb", "The value [" + value + "] is not a valid boolean.");
  }
}
