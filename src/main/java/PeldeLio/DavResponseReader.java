package PeldeLio;

import java.util.Vector;

/**
 * What a WebDAV multistatus answer holds, as DavMultistatusHandler reports it: the properties of
 * every response, each response's href and XML (String[] {href, xml}), or, in a directory
 * listing, the resources (String[] {href, display name, language, length, type, last modified});
 * and the namespaces declared in the answer.
 */
class DavResponseReader {
	boolean directoryListing;
	final Vector properties = new Vector();
	final Vector responses = new Vector();
	final Vector resources = new Vector();
	private final Vector namespaces = new Vector();
	private int responseStart;

	/** The properties added from here on belong to the next response added. */
	void beginResponse() {
		responseStart = properties.size();
	}

	int getPropertyCount() {
		return properties.size();
	}

	/** Grows the list with empty properties, or cuts it. */
	void setPropertyCount(int count) {
		while (properties.size() < count)
			properties.add(new DavProperty());
		properties.setSize(count);
	}

	DavProperty getProperty(int index) {
		return (DavProperty) properties.get(index);
	}

	void addResponse(String href, String xml) {
		for (int i = responseStart; i < properties.size(); i++)
			getProperty(i).href = href;
		responses.add(new String[] { href, xml });
	}

	void addResource(String href, String name, String language, String length, String type, String modified) {
		resources.add(new String[] { href, name, language, length, type, modified });
	}

	/** The namespace mappings (NamespaceMapping), one per URI. */
	Vector getNamespaces() {
		return namespaces;
	}
}
