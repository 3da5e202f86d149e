/*
 * Joins ValueSource and ConfigSource in one type, adding no members.
 */
package PeldeLio;

public interface ValueStoreContract extends ValueSource, ConfigSource {
}
