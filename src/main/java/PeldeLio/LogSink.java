package PeldeLio;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Appends log entries to a file (the Logfile setting), one line each: the timestamp, the type in
 * brackets, the script when there is one, and the message with its line breaks as spaces.
 */
public class LogSink {
  private final String path;

  public LogSink(String path) {
    this.path = path;
  }

  /**
   * Appends the entry; the kind of entry and the context are not written. Logging never fails the
   * caller: an entry the file can't take is lost.
   */
  public void write(String kind, LogEntry entry, Object context) {
    String script = entry.getValue("script");
    String line = entry.getValue("timestamp") + " [" + entry.getValue("type") + "] "
        + (StringUtils.isNullOrEmpty(script) ? "" : script + ": ")
        + entry.getValue("message").trim().replaceAll("\\s*[\r\n]+\\s*", " ") + System.lineSeparator();
    synchronized (LogSink.class) {
      try {
        Files.write(Paths.get(path), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
            StandardOpenOption.APPEND);
      } catch (IOException e) {
        // lost, see above
      }
    }
  }
}
