package PeldeLio;

/**
 * What PathState reports while it reads a JSON document: an element per object member (named by
 * its key) and per array item (unnamed), and the raw text of each scalar.
 */
public interface ParseListener {
  void startElement(String name);

  void endElement(String name);

  void appendData(byte[] data);
}
