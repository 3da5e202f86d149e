package PeldeLio;

import java.sql.SQLException;

/**
 * An error of the driver, or of a protocol driver, with an optional code.
 */
public class DriverException extends SQLException {
  public DriverException(String message) {
    super(message);
  }

  public DriverException(int code, String message) {
    super(message, null, code);
  }
}
