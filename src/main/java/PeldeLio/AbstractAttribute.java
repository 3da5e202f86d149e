package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * Base of the conditional keywords. The tag names an attribute (attr) of an item (item, else the
 * current item); operator "hasvalue" holds when it has a non-empty value, "equals" and
 * "equalsignorecase" when it equals value. When the condition holds the children run, otherwise
 * the rsb:else branch if there is one. rsb:check fills the first set of fields, rsb:equals the
 * second.
 */
abstract class AbstractAttribute implements ElementHandler {
  protected ElementNode context;
  protected Expression attrExpression;
  protected Expression itemExpression;
  protected Expression compareExpression;

  protected ElementNode node;
  protected Expression attr;
  protected Expression item;
  protected Expression value;
  protected Object condition;

  protected ElementHandler elseHandler;
  protected String action;
  protected String operator;

  public void process(RsbWriter writer) throws RSBException {
    Expression attrExpr = attrExpression != null ? attrExpression : attr;
    Expression itemExpr = itemExpression != null ? itemExpression : item;
    Expression compareExpr = compareExpression != null ? compareExpression : value;
    String actual = writer.getItem(itemExpr == null ? null : itemExpr.evaluate(writer)).getAttr(attrExpr.evaluate(writer));
    String expected = compareExpr == null ? null : compareExpr.evaluate(writer);
    boolean holds;
    if (operator.equals("equals")) holds = expected.equals(actual);
    else if (operator.equals("equalsignorecase")) holds = expected.equalsIgnoreCase(actual);
    else holds = actual != null && actual.length() > 0;
    if (holds) writer.runChildren(node != null ? node : context);
    else if (elseHandler != null) elseHandler.process(writer);
  }
}
