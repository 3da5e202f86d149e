package PeldeLio;

/**
 * Adds nothing, so all behaviour comes from CipherBase.
 */
class PlaceholderCipherBase extends CipherBase
{
}
