/*
 * Builds an equals comparison from an element's attributes, turning attr, item and value into
 * expressions and rejecting any unknown attribute name. A case attribute of ignore or insensitive
 * switches the operator to case-insensitive matching. Both attr and value are required.
 */
package PeldeLio;

import java.util.Enumeration;

class EqualsElement extends AbstractAttribute
{
	private String caseOption = null;

	public EqualsElement(ElementNode newnode) throws ThrowException
	{
		this.node = newnode;
		this.condition = null;

		for (Enumeration atts = this.node.attributes.elements(); atts.hasMoreElements();)
		{
			Attribute a = (Attribute) atts.nextElement();
			String n = a.getName();
			String v = a.getValue();

			if (n.equalsIgnoreCase("attr"))
				this.attr = new Expression(v, this.node);
			else if (n.equalsIgnoreCase("action"))
				this.action = v;
			else if (n.equalsIgnoreCase("item"))
				this.item = new Expression(v, this.node);
			else if (n.equalsIgnoreCase("value"))
				this.value = new Expression(v, this.node);
			else if (n.equalsIgnoreCase("case"))
				this.caseOption = v;
			else
				throw new ThrowException("rsb:equals", "Unknown attribute " + n + ".", this.node);
		}

		this.operator = "equals";

		// The case option is compared in lower case, so IGNORE also works; any other value keeps
		// the plain equals operator.
		if (this.caseOption != null)
		{
			if (this.caseOption.toLowerCase().equals("ignore") || this.caseOption.toLowerCase().equals("insensitive"))
				this.operator = "equalsignorecase";
		}

		if (this.attr == null || this.value == null)
			throw new ThrowException("rsb:equals", "Attribute 'attr' and 'value' must be specified for rsb:equal.", this.node);
	}
}
