package PeldeLio;

import java.util.Vector;

/**
 * An element of a document read by AttributeMap: its namespace URI, local name and prefix, its
 * attributes (XmlAttribute), its child records, its text, and where it stands in the document
 * (the offset of its start tag and the offset just past its end tag).
 */
public class XmlRecord {
	final XmlRecord parent;
	final String namespace;
	final String name;
	final String prefix;
	private String value;
	final Vector attributes;
	final Vector children;
	final int start;
	int end;

	public XmlRecord(XmlRecord parent, String namespace, String name, String prefix, String value, Vector attributes,
			Vector children, int start, int end) {
		this.parent = parent;
		this.namespace = namespace;
		this.name = name;
		this.prefix = prefix;
		this.value = value;
		this.attributes = attributes;
		this.children = children;
		this.start = start;
		this.end = end;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** The name as written, with its prefix. */
	String rawName() {
		return prefix.length() == 0 ? name : prefix + ":" + name;
	}

	boolean hasName(String n) {
		return n.equals(name) || n.equals(rawName());
	}
}
