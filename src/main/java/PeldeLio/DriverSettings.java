package PeldeLio;

/**
 * Switches of the driver that no connection property sets; each is a JVM system property of the
 * same name (for example -DResultsIncludeSchema=true).
 */
public class DriverSettings {
  public static DriverSettings current = new DriverSettings();

  public boolean getBoolean(String name) {
    return Boolean.getBoolean(name);
  }
}
