/*
 * Wraps a DOM element read by XmlContentCache and gathers its direct element children once, at
 * construction, leaving text and comment nodes out. findChild searches those children by name.
 */
package PeldeLio;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of an XmlContentCache document; names are compared without a namespace prefix.
 */
class XmlElement {
	private final Element element;
	private final List<Element> children = new ArrayList<Element>();

	XmlElement(Element element) {
		this.element = element;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				children.add((Element) child);
			}
		}
	}

	/**
	 * With a namespace-aware parser the local name drops the prefix; otherwise getLocalName is
	 * null and the full tag name is compared.
	 */
	boolean hasName(String name) {
		String local = element.getLocalName();
		return name.equals((local != null) ? local : element.getTagName());
	}

	XmlElement findChild(String name) {
		for (int i = 0; i < childCount(); i++) {
			if (childAt(i).hasName(name)) {
				return childAt(i);
			}
		}
		return null;
	}

	String text() {
		return element.getTextContent();
	}

	int childCount() {
		return children.size();
	}

	/**
	 * Builds a new wrapper, so a child's own children are gathered again on each call.
	 */
	XmlElement childAt(int index) {
		return new XmlElement(children.get(index));
	}
}
