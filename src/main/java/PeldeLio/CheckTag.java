/*
 * Implements the rsb:check element on top of AbstractAttribute. The constructor maps the element's
 * attr, item, action and value attributes to fields, rejects any other name, and fixes the
 * operator to hasvalue. When value is absent, process defers to the inherited attribute check.
 * When value is present, the expression is evaluated against the writer, and either every child
 * element's handler or the else handler runs.
 */
package PeldeLio;

import java.util.Enumeration;

import belvomex.googleanalytics.RSBException;

class CheckTag extends AbstractAttribute
{
  /**
   * Set only from the value attribute; whether it is null selects the branch taken in process.
   */
  private Expression valueAttribute = null;

  public CheckTag(ElementNode pContext)
    throws ThrowException
  {
    this.context = pContext;

    this.elseHandler = null;

    Enumeration lAttributeEnum = this.context.attributes.elements();

    while (lAttributeEnum.hasMoreElements())
    {
      XmlAttribute lAttribute = (XmlAttribute)lAttributeEnum.nextElement();

      String lName = lAttribute.getName();
      String lValue = lAttribute.getValue();

      // Names match case-insensitively, and a repeated attribute overwrites the earlier one.
      if (lName.equalsIgnoreCase("attr"))
        this.attrExpression = new Expression(lValue, this.context);
      else if (lName.equalsIgnoreCase("item"))
        this.itemExpression = new Expression(lValue, this.context);
      else if (lName.equalsIgnoreCase("action"))
        this.action = lValue;
      else if (lName.equalsIgnoreCase("value"))
        this.valueAttribute = new Expression(lValue, this.context);
      else
        throw new ThrowException("rsb:check", "Unknown attribute " + lName + ".", this.context);
    }

    this.operator = "hasvalue";

    if ((this.attrExpression == null) && (this.valueAttribute == null)) {
      throw new ThrowException("rsb:check", "Attribute 'attr' or 'value' must be specified for rsb:check.", this.context);
    }

    // value and attr are mutually exclusive, so an element carrying both attr="x" and value="y" is
    // rejected here.
    if ((this.valueAttribute != null) && ((this.attrExpression != null) || (this.compareExpression != null)))
      throw new ThrowException("rsb:check", "If 'value' is specified 'attr' may not be specfied in rsb:check.", this.context);
  }

  @Override
  public void process(RsbWriter pWriter)
    throws RSBException
  {
    if (this.valueAttribute == null)
    {
      super.process(pWriter);
    }
    else
    {
      String lValue = this.valueAttribute.evaluate(pWriter);

      // Only an empty string or "false" in any letter case counts as false, so "0" or "no" still
      // runs the children.
      if ((lValue.equals("")) || (lValue.equalsIgnoreCase("false"))) {
        if (this.elseHandler != null) {
          this.elseHandler.process(pWriter);
        }
      }
      else
      {
        Enumeration lEnum = this.context.getChildren().elements();

        while (lEnum.hasMoreElements())
        {
          ElementHandler lHandler = ((ElementNode)lEnum.nextElement()).handler;

          if (lHandler != null)
            lHandler.process(pWriter);
        }
      }
    }
  }
}
