package PeldeLio;

/**
 * An object that supplies configuration.
 */
public interface ConfigSource {
}
