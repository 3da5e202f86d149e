package PeldeLio;

/**
 * A source of the keys and certificates that encrypted or signed content is read with.
 */
interface KeyProvider {
}
