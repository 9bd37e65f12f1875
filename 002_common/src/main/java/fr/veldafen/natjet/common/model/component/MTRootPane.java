/*
 * Root of a model component tree. Its constructors turn legacy root type ids into current ones, it
 * reports itself as its own root, and it carries a generation-allowed flag that starts true. It
 * also collects the distinct radio button group names found anywhere beneath it.
 */
package fr.veldafen.natjet.common.model.component;

import fr.veldafen.natjet.common.model.instrospection.Type;
import fr.veldafen.natjet.common.utils.UtilsJava;

import java.util.ArrayList;
import java.util.List;

public class MTRootPane extends MTComponentImpl implements MTRootComponent
{
	private boolean generationAllowed = true;

	public MTRootPane(String type)
	{
		super(oldTypeManagement(type));
	}

	public MTRootPane(String libName, String type)
	{
		super(libName, oldTypeManagement(type));
	}

	/**
	 * Maps "Form" to "ContentPane" and "MdiChild" to "WindowPane". Any other id passes through
	 * unchanged, including null, since the constant's equals returns false for null.
	 */
	private static String oldTypeManagement(String type)
	{
		if (Type.OldRootContentPaneId.equals(type))
			return Type.RootContentPaneId;
		else
			if (Type.OldRootWindowPaneId.equals(type))
				return Type.RootWindowPaneId;
			else
				return type;
	}

	@Override
	public MTRootComponent getRootComponent()
	{
		return this;
	}

	@Override
	public boolean isGenerationAllowed()
	{
		return generationAllowed;
	}

	@Override
	public void setGenerationAllowed(boolean generationAllowed)
	{
		this.generationAllowed = generationAllowed;
	}

	@Override
	public boolean assertEquals(Object obj)
	{
		if (obj == this)
			return true;

		if (!compareEvidentObjects(this, obj))
			return false;

		MTRootPane cmp = (MTRootPane) obj;

		if (!compareObjects(isTemplate(), cmp.isTemplate()))
			return false;

		return super.assertEquals(obj);
	}

	@Override
	public MTRootComponent getParentComponent()
	{
		return (MTRootComponent) super.getParentComponent();
	}
	
	private static String RadioButtonGroupProperty = "Group";
	private static String RadioButtonType = "RadioButton";

	public List<String> getRadioButtonGroups()
	{
		return getRadioButtonGroups(this);
	}

	/**
	 * Walks the tree depth-first in pre-order and keeps only the first appearance of each name. A
	 * component counts only when its type is exactly "RadioButton" and its Group value is a
	 * non-empty String. For example, children A("g1"), B("g2") and C("g1") give ["g1","g2"].
	 */
	private List<String> getRadioButtonGroups(MTComponent comp)
	{
		List<String> radioButtonGroups = new ArrayList<String>();

		if(RadioButtonType.equals(comp.getType()))
		{
			Object group = comp.getValue(RadioButtonGroupProperty);
			if(group instanceof String && !UtilsJava.isEmptyString((String)group) && ! radioButtonGroups.contains(group))
				radioButtonGroups.add(group.toString());
		}
		for (MTComponent child : comp.getChildren())
		{
			List<String> childRadioButtonGroups = getRadioButtonGroups(child);
			for(String childRadioButtonGroup : childRadioButtonGroups)
			{
				if(! radioButtonGroups.contains(childRadioButtonGroup))
					radioButtonGroups.add(childRadioButtonGroup);
			}
		}
		return radioButtonGroups;
	}
}
