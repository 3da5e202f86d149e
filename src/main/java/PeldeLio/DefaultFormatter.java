package PeldeLio;

/**
 * Adds nothing to CipherBase; all behaviour is inherited unchanged.
 */
class DefaultFormatter extends CipherBase {}
