/*
 * Layout component with no behaviour of its own. It passes its library name, type id or source
 * component to MTComponentImpl.
 */
package fr.veldafen.natjet.common.model.component;

public class MTSubLayout extends MTComponentImpl implements MTLayout
{
	public final static String CLASSNAME = "fr.veldafen.natjet.window.NsMainLayout";
	public final static String SUBLAYOUT_PROPERTY = "SubLayout";

	public MTSubLayout(String libName, String type){
		super(libName, type);
	}

	public MTSubLayout(String type)
	{
		super(type);
	}

	public MTSubLayout(MTComponentImpl other)
	{
		super(other);
	}
}
