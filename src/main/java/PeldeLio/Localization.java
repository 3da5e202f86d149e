package PeldeLio;

import java.util.Locale;

/**
 * The language of the driver's messages.
 */
public class Localization {
  private static Locale locale = Locale.ENGLISH;

  public static void setLanguage(String language) {
    locale = new Locale(language);
  }

  public static Locale getLocale() {
    return locale;
  }
}
