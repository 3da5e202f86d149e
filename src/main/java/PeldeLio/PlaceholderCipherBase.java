package PeldeLio;

/**
 * Adds nothing, so all behaviour comes from ObjectIdentifier.
 */
class PlaceholderCipherBase extends ObjectIdentifier
{
}
