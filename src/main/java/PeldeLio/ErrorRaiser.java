/*
 * Turns an element's code, description and details attributes into expressions when it is built,
 * then on every execute evaluates them and throws a ThrowException. The constructor rejects bad
 * attributes once, so execute only evaluates.
 */
package PeldeLio;

import java.util.Enumeration;

import belvomex.googleanalytics.RSBException;

public class ErrorRaiser implements ScriptStatement {

	private Expression codeExpr;
	private Expression descExpr;
	private Expression detailsExpr;
	private ElementNode element;

	public ErrorRaiser(ElementNode source) throws ThrowException {

		this.element = source;

		for (Enumeration enumeration = this.element.attributes.elements(); enumeration.hasMoreElements();) {
			Attribute attr = (Attribute) enumeration.nextElement();
			String attrName = attr.getName();
			String attrVal = attr.getValue();

			if (attrName.equals("code")) { // Required
				codeExpr = new Expression(attrVal, this.element);
			}
			else if (attrName.startsWith("desc") || attrName.startsWith("mes")) {
				// Any attribute name starting with desc or mes, such as description or message,
				// sets the description; a later match overwrites an earlier one.
				descExpr = new Expression(attrVal, this.element);
			}
			else if (attrName.startsWith("details")) {
				detailsExpr = new Expression(attrVal, this.element);
			}
			else {
				// Any other attribute name rejects the whole element when it is built.
				throw new ThrowException("rsb:throw", "Unknown attribute " + attrName + ".", this.element);
			}
		}
		// code is the only required attribute; a missing description or details falls back to an
		// empty expression, so execute can evaluate all three without null checks.
		if (codeExpr == null) {
			throw new ThrowException("rsb:throw", "Attribute code must be specified.", this.element);
		}
		if (descExpr == null) {
			descExpr = new Expression("", this.element);
		}
		if (detailsExpr == null) {
			detailsExpr = new Expression("", this.element);
		}

	}

	public void execute(RsbWriter renderer) throws RSBException {

		// The renderer is reset and positioned at this element before the expressions are
		// evaluated against it.
		renderer.reset();
		renderer.setPosition(element.position);
		ThrowException ex = new ThrowException(codeExpr.evaluate(renderer), descExpr.evaluate(renderer), element);
		ex.setDetails(detailsExpr.evaluate(renderer));
		// execute never returns normally.
		throw ex;

	}

}
