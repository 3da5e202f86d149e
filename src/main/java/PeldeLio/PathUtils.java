package PeldeLio;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * File paths of scripts and output files. Relative paths are taken from the working directory.
 */
public class PathUtils {
  /** True for a null, empty or blank path. */
  public static boolean isNull(String path) {
    return path == null || path.trim().length() == 0;
  }

  /** The path with "." and ".." resolved and either slash as the system's separator. */
  public static String normalize(String path) {
    return Paths.get(path.replace('\\', '/')).normalize().toString();
  }

  public static String toAbsolute(String path) {
    return Paths.get(path).toAbsolutePath().toString();
  }

  /** The path relative to the working directory when it lies under it; any other path as it is. */
  public static String toRelative(String path) {
    Path base = Paths.get("").toAbsolutePath();
    Path absolute = Paths.get(path).toAbsolutePath().normalize();
    return absolute.startsWith(base) ? base.relativize(absolute).toString() : path;
  }
}
