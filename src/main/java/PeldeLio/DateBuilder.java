package PeldeLio;

/**
 * A DateTime built from today, as the reporting dates are.
 */
public class DateBuilder extends DateTime {
  public static DateBuilder now() {
    return new DateBuilder();
  }
}
