/*
 * Documented item carrying an entity type, read from the EntityType attribute by the two-argument
 * constructor and empty otherwise.
 */
package PeldeLio;

public class EntityDefinition extends DocumentedItem
{
	private String entityType = "";

	public EntityDefinition()
	{
	}

	public EntityDefinition(String name, AttributeMap attrs)
	{
		super(name, attrs);

		this.entityType = attrs.get("EntityType");
	}

	public String getEntityType()
	{
		return this.entityType;
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
