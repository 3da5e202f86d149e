package PeldeLio;

import java.util.UUID;

/**
 * Keys that tell items apart.
 */
public class HashKeys {
  public static String newKey() {
    return UUID.randomUUID().toString();
  }
}
