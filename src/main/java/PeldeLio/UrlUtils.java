package PeldeLio;

/**
 * Byte, text and URL helpers.
 */
public class UrlUtils {
}
