package PeldeLio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.List;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;

/**
 * Text, number and item helpers shared by the operations, formatters and parsers. split keeps null
 * as null (an input not given) and toInt refuses text that is not a number; StringUtils gives
 * both the forgiving form.
 */
public class FormatterNames {
  private static final String[] DATE_PATTERNS = {"yyyy-MM-dd['T'HH:mm[:ss][.SSS][XXX]]", "yyyy/MM/dd", "yyyyMMdd",
      "M/d/yyyy", "yyyy-MM-dd HH:mm[:ss]"};

  public static boolean isNullOrEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isEmpty(String s) {
    return isNullOrEmpty(s);
  }

  /** Copies every value of every attribute; with append false a name's values are replaced. */
  public static void copyAttrs(RSBItem from, RSBItem to, boolean append) {
    for (String name : from.listAttrs()) {
      int count = from.getAttrCount(name);
      for (int i = 0; i < count; i++) {
        to.setAttr(append || i > 0 ? name + "#" : name, from.getAttr(name, i));
      }
    }
  }

  /** Splits on a literal delimiter; null stays null and "" gives no elements. */
  public static String[] split(String s, boolean trim, String delim) {
    if (s == null) return null;
    List<String> parts = new ArrayList<String>();
    if (s.length() > 0) {
      int start = 0;
      for (int i = s.indexOf(delim); i >= 0; i = s.indexOf(delim, start)) {
        parts.add(s.substring(start, i));
        start = i + delim.length();
      }
      parts.add(s.substring(start));
    }
    String[] result = parts.toArray(new String[0]);
    for (int i = 0; trim && i < result.length; i++) result[i] = result[i].trim();
    return result;
  }

  public static String joinPath(String folder, String name) {
    return isNullOrEmpty(folder) ? name : new File(folder, name).getPath();
  }

  public static void writeFile(RSBContext ctx, String text, String path, boolean append) throws RSBException {
    try (Writer w = new OutputStreamWriter(new FileOutputStream(path, append), StandardCharsets.UTF_8)) {
      w.write(text);
    } catch (Exception ex) {
      throw new RSBException("rsb:write", "Unable to write the file " + path + ": " + describe(ex));
    }
  }

  /** A formatter's name: its class name without the Formatter suffix, in lower case. */
  public static String getName(Object o) {
    String name = o.getClass().getSimpleName();
    if (name.endsWith("Formatter") && name.length() > 9) name = name.substring(0, name.length() - 9);
    return name.toLowerCase();
  }

  public static int toInt(String s, int def) throws RSBException {
    if (isNullOrEmpty(s)) return def;
    try {
      return Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      throw new RSBException("rsb", "The value [" + s + "] is not a valid integer.");
    }
  }

  public static long parseLong(String s, long def) throws RSBException {
    if (isNullOrEmpty(s)) return def;
    try {
      return Long.parseLong(s.trim());
    } catch (NumberFormatException e) {
      throw new RSBException("rsb", "The value [" + s + "] is not a valid number.");
    }
  }

  public static double parseDouble(String s, double def) {
    try {
      return isNullOrEmpty(s) ? def : Double.parseDouble(s.trim());
    } catch (NumberFormatException e) {
      return def;
    }
  }

  public static String formatNumber(double d) {
    if (Double.isNaN(d) || Double.isInfinite(d)) return String.valueOf(d);
    return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
  }

  /** "true"/"false" in any case; empty gives the default and anything else is an error. */
  public static boolean toBoolean(String s, boolean def) throws RSBException {
    if (isNullOrEmpty(s)) return def;
    if (s.trim().equalsIgnoreCase("true")) return true;
    if (s.trim().equalsIgnoreCase("false")) return false;
    throw new RSBException("rsb", "The value [" + s + "] is not a valid boolean.");
  }

  public static String trim(String s) {
    return s == null ? null : s.trim();
  }

  public static String replace(String s, String from, String to) {
    return s == null ? null : s.replace(from, to);
  }

  public static String describe(Throwable ex) {
    return ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName();
  }

  public static String format(String pattern, Object[] args) {
    return Messages.format(pattern, args);
  }

  public static String urlEncode(String s) {
    return URLEncoder.encode(s, StandardCharsets.UTF_8);
  }

  public static String valueOrDefault(String s, String def) {
    return s == null ? def : s;
  }

  public static String defaultIfEmpty(String s, String def) {
    return isNullOrEmpty(s) ? def : s;
  }

  /** Reads a date in a common form and writes it with a java.time pattern. */
  public static String formatDate(String s, String pattern) throws RSBException {
    for (String p : DATE_PATTERNS) {
      try {
        TemporalAccessor t = DateTimeFormatter.ofPattern(p).parse(s.trim());
        return LocalDate.from(t).format(DateTimeFormatter.ofPattern(pattern));
      } catch (RuntimeException e) {
      }
    }
    throw new RSBException("rsb", "The value [" + s + "] is not a valid date.");
  }
}
