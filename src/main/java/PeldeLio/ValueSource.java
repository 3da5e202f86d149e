package PeldeLio;

/**
 * An object that supplies values.
 */
public interface ValueSource {
}
