package PeldeLio;

/**
 * Exceptions under the name FeedWriter uses.
 */
public class ExceptionText extends Exceptions {
}
