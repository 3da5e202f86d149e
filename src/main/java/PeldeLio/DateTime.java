package PeldeLio;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * A date and time in a time zone (the local one unless converted with toUtc). format takes
 * java.time patterns, with "fff" for milliseconds, or one of the standard specifiers: d, D, f, F,
 * g, G, r/R (RFC 1123), s (sortable), t, T, u (universal sortable) and "file" (Windows file time);
 * null gives G.
 */
public class DateTime {
  private static final String[][] SPECIFIERS = {{"d", "M/d/yyyy"}, {"D", "EEEE, MMMM d, yyyy"},
      {"f", "EEEE, MMMM d, yyyy h:mm a"}, {"F", "EEEE, MMMM d, yyyy h:mm:ss a"}, {"g", "M/d/yyyy h:mm a"},
      {"G", "M/d/yyyy h:mm:ss a"}, {"r", "EEE, dd MMM yyyy HH:mm:ss 'GMT'"}, {"R", "EEE, dd MMM yyyy HH:mm:ss 'GMT'"},
      {"s", "yyyy-MM-dd'T'HH:mm:ss"}, {"t", "h:mm a"}, {"T", "h:mm:ss a"}, {"u", "yyyy-MM-dd HH:mm:ss'Z'"}};

  protected ZonedDateTime value;

  public DateTime() {
    value = ZonedDateTime.now();
  }

  public DateTime(Date date) {
    value = ZonedDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
  }

  public DateTime(int year, int month, int day, int hour, int minute, int second) {
    value = LocalDateTime.of(year, month, day, hour, minute, second).atZone(ZoneId.systemDefault());
  }

  public static DateTime now() {
    return new DateTime();
  }

  /** The same instant in UTC. */
  public DateTime toUtc() {
    DateTime utc = new DateTime();
    utc.value = value.withZoneSameInstant(ZoneOffset.UTC);
    return utc;
  }

  public void addDays(int days) {
    value = value.plusDays(days);
  }

  public String format(String pattern) {
    if (pattern == null || pattern.trim().isEmpty()) pattern = "G";
    if (pattern.equals("file")) {
      Instant i = value.toInstant();
      return String.valueOf((i.getEpochSecond() + 11644473600L) * 10000000L + i.getNano() / 100);
    }
    ZonedDateTime v = value;
    for (String[] s : SPECIFIERS) {
      if (s[0].equals(pattern)) {
        if ("rRu".contains(pattern)) v = value.withZoneSameInstant(ZoneOffset.UTC);
        pattern = s[1];
      }
    }
    return DateTimeFormatter.ofPattern(pattern.replace("fff", "SSS"), Locale.ENGLISH).format(v);
  }
}
