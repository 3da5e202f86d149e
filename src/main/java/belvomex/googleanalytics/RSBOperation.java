package belvomex.googleanalytics;

/**
 * An operation a script calls by name with rsb:call.
 */
public interface RSBOperation {
  String info();

  void exec(RSBContext context) throws RSBException;
}
