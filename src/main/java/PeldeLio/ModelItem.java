package PeldeLio;

/**
 * An item of a data model read from configuration; items are copied with clone().
 */
abstract class ModelItem implements Cloneable {
}
