package PeldeLio;

/**
 * A property of a WebDAV response: its name, namespace URI, attributes as written, value (the
 * markup inside it), the status of its propstat, and the href of its response.
 */
class DavProperty {
	String name = "";
	String namespace = "";
	String attributes = "";
	String value = "";
	String status = "";
	String href = "";

	void setName(String name) {
		this.name = name;
	}

	void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	void setValue(String value) {
		this.value = value;
	}

	void setStatus(String status) {
		this.status = status;
	}
}
