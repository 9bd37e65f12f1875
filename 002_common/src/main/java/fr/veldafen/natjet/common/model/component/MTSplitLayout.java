/*
 * Split layout holding at most two layout containers, tracked both in the fields first and second
 * and in the child list. addChild fills the first empty slot and skips other kinds of component as
 * well as a third container. removeChild clears the matching slot. The copy constructor always
 * ends with two containers, and setTemplateParent reorders the children to follow a template. The
 * legacy "SeparatorWidth" key is renamed to "SeparatorSize" when set.
 */
package fr.veldafen.natjet.common.model.component;

import fr.veldafen.natjet.common.model.instrospection.Type;

public class MTSplitLayout extends MTComponentImpl implements MTZonable, MTLayout
{
	public final static String DIRECTION_PROPERTY = "Direction";
	public final static String CLASSNAME = "fr.veldafen.natjet.window.NsSplitLayout";

	private static final String OLD_SEPARATORWIDTH_PROPERTY = "SeparatorWidth";
	private static final String SEPARATORSIZE_PROPERTY = "SeparatorSize";

	/**
	 * Package-private. addChild and removeChild keep these in step with the child list, but the
	 * setters alone do not touch the list.
	 */
	MTLayoutContainer first;
	MTLayoutContainer second;

	public MTSplitLayout(String libName)
	{
		super (libName, Type.SplitLayoutId);
	}

	public MTSplitLayout()
	{
		super (Type.SplitLayoutId);
	}

	public MTSplitLayout(MTSplitLayout other)
	{
		super(other);
		// Each container goes through the overriding addChild, so the first call fills slot one
		// and the second fills slot two. A missing source container becomes an empty one.
		if (other.first != null)
			addChild(new MTLayoutContainer(other.first));
		else
			addChild(new MTLayoutContainer());

		if (other.second != null)
			addChild(new MTLayoutContainer(other.second));
		else
			addChild(new MTLayoutContainer());
	}

	public MTLayout getFirstLayout()
	{
		return first!=null ? first.getLayoutContained() : null;
	}

	public MTLayout getSecondLayout()
	{
		return second!=null ? second.getLayoutContained() : null;
	}

	public MTLayoutContainer getFirstLayoutContainer()
	{
		return first;
	}

	public MTLayoutContainer getSecondLayoutContainer()
	{
		return second;
	}

	public void setFirstLayoutContainer(MTLayoutContainer container)
	{
		first = container;
	}

	public void setSecondLayoutContainer(MTLayoutContainer container)
	{
		second = container;
	}

	/**
	 * A container created here is only stored in the field and is not added to the child list.
	 */
	public void setFirstLayout(MTLayout layout)
	{
	    if (first == null)
	        setFirstLayoutContainer(new MTLayoutContainer());
		first.setLayoutContained(layout);
	}

	public void setSecondLayout(MTLayout layout)
	{
        if (second == null)
            setSecondLayoutContainer(new MTLayoutContainer());
		second.setLayoutContained(layout);
	}

	@Override
	public MTComponent addChild(MTComponent comp)
	{
		// Components that are not containers, and a container arriving when both slots are full,
		// are not added, yet the argument is still returned.
		if (comp instanceof MTLayoutContainer)
		{
			if (getFirstLayoutContainer() == null)
			{
				// the first container must also come first in the child list
				// Second is detached and re-added so the new first precedes it; the re-add goes
				// through this method and refills the second slot.
				MTLayoutContainer saveSecond = getSecondLayoutContainer();
				if (saveSecond != null)
					removeChild(saveSecond);
				setFirstLayoutContainer((MTLayoutContainer)comp);
				super.addChild(comp);
				if (saveSecond != null)
					addChild(saveSecond);
			}
			else
				if (getSecondLayoutContainer() == null)
				{
				    setSecondLayoutContainer((MTLayoutContainer)comp);
					super.addChild(comp);
				}
		} 
		return comp;
	}

	@Override
	public MTComponent removeChild(MTComponent comp)
	{
		if (comp instanceof MTLayoutContainer)
		{
			if (getFirstLayoutContainer() == comp)
				setFirstLayoutContainer(null);
			else
				if (getSecondLayoutContainer() == comp)
					setSecondLayoutContainer(null);
		}

		return super.removeChild(comp);
	}

	@Override
	public void setTemplateParent(MTComponent template)
	{
		// Takes a snapshot before removing every child. Each template child, in order, then
		// reclaims the own child with the same name, or gets a new empty container with that name.
		// For example, own [B,A,X] with template [A,B] re-adds A then B, and the leftover X is
		// offered last, when both slots are full.
		MTComponent[] children = getChildren().toArray(new MTComponent[0]);

		for (MTComponent child : children)
			removeChild(child);

		for (MTComponent templateChild : template.getChildren())
		{
			String name = templateChild.getName();

			MTComponent inheritedChild = null;
			for (int ix = 0 ; ix < children.length ; ix++)
			{
				MTComponent child = children[ix];
				if (child != null && name.equals(child.getName()))
				{
					inheritedChild = child;
					children[ix] = null;
					break;
				}
			}

			if (inheritedChild == null)
			{
				inheritedChild = new MTLayoutContainer();
				inheritedChild.setName(templateChild.getName());
			}

			addChild(inheritedChild);
		}

		for (int ix = 0 ; ix < children.length ; ix++)
		{
			MTComponent child = children[ix];
			if (child != null)
				addChild(child);
		}

		super.setTemplateParent(template);
	}

	@Override
	public boolean assertEquals(Object obj)
	{
		if (this == obj)
			return true;

		if (!compareEvidentObjects(this, obj))
			return false;

		MTSplitLayout cmp = (MTSplitLayout) obj;

		if (!compareObjects(getFirstLayoutContainer(), cmp.getFirstLayoutContainer()))
			return false;

		if (!compareObjects(getSecondLayoutContainer(), cmp.getSecondLayoutContainer()))
			return false;

		return super.assertEquals(obj);
	}

	@Override
	public void setValue(String name, Object value)
	{
		// Legacy key renamed before storing.
		if (OLD_SEPARATORWIDTH_PROPERTY.equals(name))
			name = SEPARATORSIZE_PROPERTY;

		super.setValue(name, value);
	}

}
