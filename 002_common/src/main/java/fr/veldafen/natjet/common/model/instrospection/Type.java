/*
 * Class seen through introspection: its name, fields, enum constants, methods, constructors,
 * supertypes and kind tests. It also holds string ids for model component types. The Old ids are
 * legacy names, and MTRootPane rewrites Form and MdiChild into ContentPane and WindowPane.
 */
package fr.veldafen.natjet.common.model.instrospection;

public interface Type
{
	public final static String OldRootContentPaneId = "Form";
	public final static String OldRootWindowPaneId = "MdiChild";
	public final static String OldRootMdiFormId = "MDIForm";
	public final static String OldRootMainLayoutId = "Layout";

	public final static String RootContentPaneId = "ContentPane";
	public final static String RootWindowPaneId = "WindowPane";
	public final static String RootMainLayoutId = "MainLayout";
	public final static String BorderLayoutId = "BorderLayout";
	public final static String SplitLayoutId = "SplitLayout";

	public final static String ChildPaneId = "Pane";
	/**
	 * Same string as MTSubLayout.SUBLAYOUT_PROPERTY.
	 */
	public final static String ChildLayoutId = "SubLayout";

	// id de la classe de dataObject
	public final static String ComponentDataObjectId = "DataObject";
	public final static String LayoutContainerId = "LayoutContainer";

	public final static String ComponentMenuId = "Menu";
	public final static String ComponentMenuItemId = "MenuItem";

	/**
	 * Same value, "Layout", as OldRootMainLayoutId.
	 */
	public final static String LayoutName = "Layout";
	public final static String ContentPaneName = "Content Pane";
	public final static String WindowPaneName = "Window Pane";

	public String getName();
	public String getCanonicalName();
	public Field getField(String name);
	public Field[] getFields();
	public String[] getEnumConstants();
	public Method getMethod(String name, Type[] params);
	public Method[] getMethods();
	public Constructor getConstructor(Type[] params);
	public Constructor[] getConstructors();

	public Type getSuperClassType();
	public Type[] getSuperInterfaceTypes();

	public Type[] resolveGenericParameters(Type type);

	public boolean isInterface();
	public boolean isEnum();
	public boolean isLocalClass();
	public boolean isMemberClass();
	public boolean isAnnotation();
	public boolean isPrimitive();
	public boolean isArray();
	public boolean isAssignableFrom(Type type);
	public boolean isInstanceOf(Type type);
}
