package PeldeLio;

/**
 * An entry of a store, with the label it was stored under ("" for none).
 */
abstract class AbstractEntry {
	String label = "";
}
