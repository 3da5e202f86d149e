package PeldeLio;

/**
 * The language of the driver's messages: they are in English only, so setLanguage changes nothing.
 */
public class Localization {
  public static void setLanguage(String language) {
  }
}
