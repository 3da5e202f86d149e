package PeldeLio;

/**
 * The shared text helpers under the name the model items use.
 */
public class TextUtil extends StringUtils {
}
