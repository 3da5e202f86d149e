package PeldeLio;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * The licence check. No licence key is known to this build: a runtime key is refused, and without
 * one the driver runs as a trial of TRIAL_DAYS days counted from its first use on this machine
 * (the date is kept in a file under the user's home).
 */
public class LicenseChecker {
  private static final int TRIAL_DAYS = 30;

  /** The licence key of this machine; there is none, so this always fails. */
  public static String checkMachineKey(int product, Class<?> cls, int[] out) throws DriverException {
    throw new DriverException("No licence is installed on this machine.");
  }

  /**
   * Checks a runtime key. A non-empty key is refused. Without one the trial runs: out[0] receives
   * the days left (1 to 30); after the trial the check fails.
   */
  public static void checkRuntimeKey(int product, Class<?> cls, String rtk, int[] out) throws DriverException {
    if (!StringUtils.isNullOrEmpty(rtk)) throw new DriverException("The RTK is not a valid licence key.");
    long used;
    try {
      File file = new File(System.getProperty("user.home"), ".belvomex" + File.separator + "googleanalytics" + product + ".trial");
      if (!file.isFile()) {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), LocalDate.now().toString().getBytes(StandardCharsets.UTF_8));
      }
      LocalDate first = LocalDate.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
      used = ChronoUnit.DAYS.between(first, LocalDate.now());
    } catch (Exception e) {
      throw new DriverException("The trial licence could not be checked: " + StringUtils.describe(e));
    }
    if (used < 0 || used >= TRIAL_DAYS) throw new DriverException("The trial period of " + TRIAL_DAYS + " days has ended.");
    out[0] = (int) (TRIAL_DAYS - used);
  }
}
