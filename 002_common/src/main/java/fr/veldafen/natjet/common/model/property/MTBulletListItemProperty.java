/*
 * Bullet-list item property typed BulletListItem; its constructors and newProperty factories
 * create blank instances or copies of any MTItemProperty, with the argument cast to that type.
 */
package fr.veldafen.natjet.common.model.property;

public class MTBulletListItemProperty extends MTItemProperty
{
	public static final String TYPE = "BulletListItem";
	
	// Properties
	public static final String CAPTION_PROPERTY = "Caption";
	
	public MTBulletListItemProperty() {
		super(TYPE);
	}

	public MTBulletListItemProperty(MTItemProperty other) {
		super(other);
	}
	
	@Override
	public MTProperty newProperty()
	{
		return new MTBulletListItemProperty();
	}

	@Override
	public MTProperty newProperty(MTProperty other)
	{
		return new MTBulletListItemProperty((MTItemProperty)other);
	}
}
