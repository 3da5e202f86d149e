package PeldeLio;

import java.nio.charset.StandardCharsets;

public class ByteUtils {
  /** The UTF-8 bytes of a text. */
  public static byte[] toBytes(String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }
}
