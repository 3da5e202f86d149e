package belvomex.googleanalytics;

/**
 * A formatter, used in scripts as [attr | name(args)] and as a function in SQL.
 */
public interface RSBFormatter {
  String info();

  String format(String value, String[] params) throws RSBException;

  /** The formatter of that name, ignoring case; null when there is none. */
  static RSBFormatter find(String name) {
    return null;
  }
}
