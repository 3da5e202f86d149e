package PeldeLio;

/**
 * The optional attribute set of a bag: an AttributeValueSetList whose tag can be set.
 */
class AttributeSet extends AttributeValueSetList {
	void setTag(int tag) {
		this.tag = tag;
		this.typeCode = tag;
	}
}
