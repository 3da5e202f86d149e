package PeldeLio;

/**
 * An attribute value of a tag of the rsb:check family; evaluated as an Expression.
 */
public class AttrExpression extends Expression {
  public AttrExpression(String text, ElementContext context) {
    super(text, context);
  }
}
