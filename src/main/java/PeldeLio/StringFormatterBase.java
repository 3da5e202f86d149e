package PeldeLio;

/**
 * FormatterBase under the name the string formatters use.
 */
public abstract class StringFormatterBase extends FormatterBase {
}
