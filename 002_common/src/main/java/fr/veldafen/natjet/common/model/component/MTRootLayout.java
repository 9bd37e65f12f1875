/*
 * The top of a component tree: getRootComponent returns this instance, so every upward walk
 * through parents stops here. When isGenerationAllowed, true by default, is false,
 * isPropertyLocked locks every property of the tree. Added layout containers are recorded as the
 * root container, children typed Menu or MenuItem are also accepted, and other children are not
 * added. getRootLayout reaches the layout inside that container, and assertEquals compares the
 * model flag and root container before the inherited checks.
 */
package fr.veldafen.natjet.common.model.component;

public class MTRootLayout extends MTComponentImpl implements MTLayout, MTRootComponent {

	public final static String CLASSNAME = "fr.veldafen.natjet.window.NsMainLayout";

	MTLayoutContainer rootContainer;

	private boolean generationAllowed = true;

	public MTRootLayout(String libName) {
		super(libName, "MainLayout");
	}
	
	public MTRootLayout() {
		this("JET");
	}
	
	@Override
	public MTRootComponent getRootComponent() {
		return this;
	}
	
	public MTLayoutContainer getRootContainer() {
		return rootContainer;
	}
	
	public void setRootContainer(MTLayoutContainer rootContainer) {
		this.rootContainer = rootContainer;
	}

	public MTLayout getRootLayout() {
		return rootContainer != null ? rootContainer.getLayoutContained() : null;
	}
	
	@Override
	public MTComponent addChild(MTComponent comp) {
		if(comp instanceof MTLayoutContainer){
			setRootContainer((MTLayoutContainer) comp);
			super.addChild(comp);
		}else if(comp.getType().equals("Menu")||comp.getType().equals("MenuItem")) {	
			super.addChild(comp);
		}
		return comp;
	}
	
	@Override
	public boolean isGenerationAllowed() {
		return generationAllowed ;
	}
	
	@Override
	public void setGenerationAllowed(boolean generationAllowed) {
		this.generationAllowed = generationAllowed;
	}
	
	@Override
	public boolean assertEquals(Object obj) {

		if(this == obj) {
			return true;
		}

		if(!compareEvidentObjects(this, obj)) {
			return false;
		}

		MTRootLayout cmp = (MTRootLayout)obj;
		
		if(!compareObjects(isTemplate(), cmp.isTemplate())) {
			return false;
		}

		if(!compareObjects(getRootContainer(), cmp.getRootContainer())) {
			return false;
		}

		return super.assertEquals(obj);
	}

	@Override
	public MTRootComponent getParentComponent() {
		// The cast assumes that any parent, when one is set, is a root component.
		return (MTRootComponent) super.getParentComponent();
	}
	
}
