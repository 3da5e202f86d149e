package PeldeLio;

/**
 * A 'SetOfAttributeValueSet' value.
 *
 */
class AttributeValueSetList extends ItemListBase
{
    /*
     *  Constructor.
     */
    public AttributeValueSetList()
    {
        super();
        
        typeCode = 49;
    }

    /**
     * Called to encode itself into the given buffer.
     *
     * @exception EncodeException If an item is not an attribute value set.
     */
    @Override
	public void encode(OutputBuffer Buffer) throws EncodeException
    {
        // Items are encoded into a temporary buffer and appended in one step. A type failure
        // midway therefore leaves Buffer untouched.
        OutputBuffer tempBuffer = new OutputBuffer();
        
        // write the data.
        for (int ii = 0; ii < items.size(); ii++)
        {
            // Every item must be an AttributeValueSet. The first other item aborts with code 222.
            if (!(items.get(ii) instanceof AttributeValueSet))
            {
                throw new EncodeException(222,"Type validation error in SetOfAttributeValues.");
            }

            ((AttributeValueSet)items.get(ii)).encode(tempBuffer);
        }

        // The type code is written even for an empty list, and only after every item has encoded.
        tempBuffer.writeTypeCode(this.typeCode);

        Buffer.append(tempBuffer.toByteArray());
    }

	/**
	 * Creates an item in the list.
	 *
	 * @return the new item
	 */
	@Override
	protected AttributeValueSet createItem() {
		return new AttributeValueSet();
	}


}
