/*
 * A concrete AbstractEntry that adds no fields or methods of its own.
 */
package PeldeLio;

class BaseEntry extends AbstractEntry
{
}
