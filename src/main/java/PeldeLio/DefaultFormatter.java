package PeldeLio;

/**
 * Adds nothing to ObjectIdentifier; all behaviour is inherited unchanged.
 */
class DefaultFormatter extends ObjectIdentifier {}
