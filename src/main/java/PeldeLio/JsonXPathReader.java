package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * PathState under the names JSON_EXTRACT uses: setBuildTree keeps the tree, and XPath-style paths
 * ("/json/a/b/[1]") select nodes in it.
 */
public class JsonXPathReader extends PathState {
  /** The owner is not kept. */
  public JsonXPathReader(ParseListener listener, Object owner) {
    setListener(listener);
  }

  public void setBuildTree(boolean buildTree) {
    setEnabled(buildTree);
  }

  public void setXPath(String path) throws RSBException {
    setPath(path);
  }

  public String getCurrentJson() {
    return getJson();
  }
}
