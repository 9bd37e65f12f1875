/*
 * A component that holds at most one layout as its child and also records that layout in a field.
 * addChild returns its argument, but only accepts an MTLayout: it first removes the existing
 * children, then records and files the new one. removeChild(MTComponent) clears the recorded
 * layout; removing by name alone leaves it set. assertEquals compares the recorded layout before
 * the inherited checks.
 */
package fr.veldafen.natjet.common.model.component;

/**
 * <p>
 * This class represent a component able to contain a layout
 * </p>
 */
public class MTLayoutContainer extends MTComponentImpl {
	
	public final static String CLASSNAME = "fr.veldafen.natjet.window.NsLayoutContainer";

	/**
	 * Flag sur le container qui indique de faire des generateurs à la suite
	 */
	public final static String NEXTCONTAINER_PROPERTY = "NextContainer";

	MTLayout  contained;

	public MTLayoutContainer(String libName) {
		super(libName, "LayoutContainer");
	}

	public MTLayoutContainer() {
		super("LayoutContainer");
	}

	public MTLayoutContainer(MTLayoutContainer source) {
		super(source);
	}

	public MTLayout getLayoutContained() {
		return contained;
	}
	
	public void setLayoutContained(MTLayout contained) {
		this.contained = contained;
	}
	
	@Override
	public MTComponent addChild(MTComponent comp) {
		if(comp instanceof MTLayout){
			for (MTComponent child : getChildren()) {
				removeChild(child);
			}
			setLayoutContained((MTLayout) comp);
			super.addChild(comp);
		}
		return comp;
	}
	
	@Override
	public MTComponent removeChild(MTComponent comp) {
		// Cleared whichever child goes, since the only child accepted is the layout.
		setLayoutContained(null);
		return super.removeChild(comp);
	}
	
	@Override
	public boolean assertEquals(Object obj) {

		if(this == obj) {
			return true;
		}

		if(!compareEvidentObjects(this, obj)) {
			return false;
		}

		MTLayoutContainer cmp = (MTLayoutContainer)obj;

		if(!compareObjects(getLayoutContained(), cmp.getLayoutContained())) {
			return false;
		}

		return super.assertEquals(obj);
	}

}
