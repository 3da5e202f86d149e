package PeldeLio;

/**
 * The runtime-key check a statement makes, for a session a script opens: a trial caps the
 * session's queries at 20 rows, and a refused key fails.
 */
public class KeyChecker {
  public void DoKeyCheck(DbSession session) throws DriverException {
    int[] days = new int[1];
    LicenseChecker.checkRuntimeKey(13, getClass(), session.getProperty("rtk"), days);
    if (days[0] > 0 && days[0] <= 30) session.maxRows = 20;
  }
}
