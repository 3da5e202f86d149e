package PeldeLio;

/**
 * A script tag as the keyword handlers of the rsb:check family see it; the same node as
 * ElementNode.
 */
public class ElementContext extends ElementNode {
}
