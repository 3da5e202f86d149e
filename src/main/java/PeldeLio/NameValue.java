/*
 * A mutable pair of public strings: a name and its value.
 */
package PeldeLio;

class NameValue{
	public String name;
	public String value;
}
