package PeldeLio;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * An XML document read into elements: after parse, root is its document element. In strict mode
 * text that is not well-formed XML throws; otherwise it leaves root null.
 */
public class XmlContentCache {
	XmlElement root;
	private boolean strict;

	public XmlContentCache(Object owner, Object context) {
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	public void parse(String text) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = new XmlElement(factory.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement());
		} catch (Exception ex) {
			if (strict) {
				throw new ProtocolException(ex, 271, "Invalid XML: " + ex.getMessage());
			}
			root = null;
		}
	}
}
