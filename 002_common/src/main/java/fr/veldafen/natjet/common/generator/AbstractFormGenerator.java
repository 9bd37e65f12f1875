/*
 * Writes the Java source of an abstract base class for one form, walking the form's component
 * model and emitting the text through the inherited writer. visitForm drives the whole pass:
 * package and header, fixed imports, the class declaration, one protected field per component,
 * constructors and root loaders, an optional getApp, then one lazy getter per component with its
 * property, list, binder and children loader methods, the build methods, and finally abstract
 * event methods. The framework types resolved once in initTypes decide which code shape each
 * component gets; any of them may be null, which disables its branch. The three component lists
 * are shared state: writeMethodGetComponents fills them, and the build, binder and reset writers
 * read them afterwards, so that pass must run before writeMethodBuildAllDataObjects. Components
 * inherited from a template parent are mostly skipped or delegate to a super call, so the class
 * adds to its parent without redefining it.
 */
package fr.veldafen.natjet.common.generator;

import fr.veldafen.internaltools.lang.GenericsSyntax;
import fr.veldafen.internaltools.lang.JavaUtils;
import fr.veldafen.natjet.common.model.DTPropertyLinker;
import fr.veldafen.natjet.common.model.MTDynamicPropertiesElement;
import fr.veldafen.natjet.common.model.MTTypedElement;
import fr.veldafen.natjet.common.model.component.MTBorderLayout;
import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.model.component.MTLayout;
import fr.veldafen.natjet.common.model.component.MTLayoutContainer;
import fr.veldafen.natjet.common.model.component.MTNamedElement;
import fr.veldafen.natjet.common.model.component.MTPane;
import fr.veldafen.natjet.common.model.component.MTRootComponent;
import fr.veldafen.natjet.common.model.component.MTSplitLayout;
import fr.veldafen.natjet.common.model.component.MTSubLayout;
import fr.veldafen.natjet.common.model.instrospection.Constructor;
import fr.veldafen.natjet.common.model.instrospection.Type;
import fr.veldafen.natjet.common.model.property.MTBinderProperty;
import fr.veldafen.natjet.common.model.property.MTBindersListProperty;
import fr.veldafen.natjet.common.model.property.MTColorProperty;
import fr.veldafen.natjet.common.model.property.MTDataModelListProperty;
import fr.veldafen.natjet.common.model.property.MTDateProperty;
import fr.veldafen.natjet.common.model.property.MTEventProperty;
import fr.veldafen.natjet.common.model.property.MTFontProperty;
import fr.veldafen.natjet.common.model.property.MTHeaderGroupsListProperty;
import fr.veldafen.natjet.common.model.property.MTHeadersListProperty;
import fr.veldafen.natjet.common.model.property.MTItemsListProperty;
import fr.veldafen.natjet.common.model.property.MTListProperty;
import fr.veldafen.natjet.common.model.property.MTMenuItemProperty;
import fr.veldafen.natjet.common.model.property.MTMenuProperty;
import fr.veldafen.natjet.common.model.property.MTProperty;
import fr.veldafen.natjet.common.model.property.MTTabsListProperty;
import fr.veldafen.natjet.common.model.sort.Component;
import fr.veldafen.natjet.common.utils.UtilsJava;
import fr.veldafen.natjet.common.writer.TextWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each visitForm call writes a whole class named "Abstract" plus the TARGETCLASSNAME parameter and
 * closes the writer at its end, so one writer holds exactly one form.
 */
public class AbstractFormGenerator extends JavaFormGenerator {

	/**
	 * Used only to report a component type whose property names the linker could not supply.
	 */
	private static final Log logger = LogFactory.getLog(AbstractFormGenerator.class);
	
	/**
	 * Component type name of the plain adapter; it is appended to "INsComponentType.NSC" for any
	 * adapter-derived component, and it excludes the plain adapter from the automatic
	 * AdaptedComponent entry in writeMethodLoadProperties.
	 */
	private static final String ADAPTERTYPE = "Adapter";
	/**
	 * Suffix of the generated per-component property loaders, for example
	 * "Button1_LoadProperties()" for a child, or "loadProperties()" for the root form.
	 */
	private static final String PROPERTIES = "Properties";
	/**
	 * Suffix of the generated children loaders, and also the map key under which a sublist points
	 * to its own children loader.
	 */
	private static final String CHILDREN = "Children";
	/**
	 * Fully qualified menu element model name, used both as the list element type and as the cast
	 * type for menu lists.
	 */
	private static final String INsMenuElementModel = "fr.veldafen.natjet.behavior.INsMenuElementModel";
	
	/**
	 * Framework types resolved by initTypes from the linker; a null entry means the type was not
	 * found, and the checks that use it are then treated as false.
	 */
	private Type dataObjectType = null;
	private Type beanableType = null;
	private Type hierarchicalComponentType = null;
	private Type adapterType = null;
	private Type componentType = null;
	private Type componentAdapterType = null;
	/**
	 * Three menu element types; writeMethodLoadListElement switches between them for each element
	 * of a menu list, because one menu list mixes menus, items and separators.
	 */
	private Type propertyTypeMenu = null;
	private Type propertyTypeMenuItem = null;
	private Type propertyTypeMenuSeparator = null;
	
	/**
	 * Filled by writeMethodGetComponents with non-template data object components; each one gets a
	 * LoadBinders call in buildAllDataObjects and an unguarded reset call when the form closes.
	 */
	private List<MTComponent> dataObjects = new ArrayList<MTComponent>();
	/**
	 * Beanable components that are neither templated nor inside a dynamic container; they are
	 * reset on form close after a null check.
	 */
	private List<MTComponent> beanables = new ArrayList<MTComponent>();
	/**
	 * Top-level, non-template dynamic containers; like beanables, each one is reset on form close
	 * behind a null check.
	 */
	private List<MTComponent> dynamicContainers = new ArrayList<MTComponent>();
	
	
	/**
	 * The types are resolved right after the superclass constructor, so the linker it receives is
	 * already in place when initTypes queries it.
	 */
	public AbstractFormGenerator(TextWriter output, DTPropertyLinker propLinker) {
		super(output, propLinker);
		initTypes();
	}

	public AbstractFormGenerator(TextWriter output, DTPropertyLinker propLinker, Map<String, Object> params) {
		super(output, propLinker, params);
		initTypes();
	}
	
	
	/**
	 * Loads each framework type once by its linker name and the three menu types by component
	 * name. Every later isAssignableFrom test reads these fields rather than asking the linker
	 * again.
	 */
	@Override
	protected void initTypes() {
		super.initTypes();
		dataObjectType = propLinker.loadType(DTPropertyLinker.TypeINsDataObject);
		beanableType = propLinker.loadType(DTPropertyLinker.TypeINsBeanable);
		hierarchicalComponentType = propLinker.loadType(DTPropertyLinker.TypeINsHierarchicalComponent);
		adapterType = propLinker.loadType(DTPropertyLinker.TypeINsAdapter);
		componentAdapterType = propLinker.loadType(DTPropertyLinker.TypeNsComponentAdapter);
		componentType = propLinker.loadType(DTPropertyLinker.TypeINsComponent);
		propertyTypeMenu = propLinker.loadComponentType("Menu");
		propertyTypeMenuItem = propLinker.loadComponentType("MenuItem");
		propertyTypeMenuSeparator = propLinker.loadComponentType("MenuSeparator");
	}
	
	
	@Override
	public void visitForm(MTRootComponent form) throws IOException {

		// The package name is taken from TARGETAPIPACKAGE as given; otherwise it is TARGETPACKAGE
		// plus ".api", so "com.acme.ui" becomes "com.acme.ui.api"; with neither parameter set, a
		// fixed prefix ending in ".ui." is followed by "api".
		StringBuilder builder = new StringBuilder();
		String targetPackageApi;
		if(params.containsKey(GeneratorConstants.TARGETAPIPACKAGE)) {
			builder.append((String)params.get(GeneratorConstants.TARGETAPIPACKAGE));
		} else {
			String targetPackage = (String)params.get(GeneratorConstants.TARGETPACKAGE);
			if(targetPackage != null)  {
				builder.append(targetPackage);
				builder.append(".");
			} else {
				
				builder.append("fr.veldafen.natjet.app.PROJECT.ui.");
			}
			builder.append("api");
		}
		targetPackageApi = builder.toString();
		
		// An empty TARGETAPIPACKAGE value produces no package line, which leaves the generated
		// class in the default package.
		if (!"".equals(targetPackageApi)) {
			writer.write("package ");
			writer.write(targetPackageApi);
			writer.writeln(";");
			writer.writeln();
		}
		
		writer.writeln("/*");
		writer.writeln(" * WARNING !!!! No direct modification to this file is allowed.");
		writer.writeln(" * it can produce unpredictable results, and will be lost after file regeneration.");
		writer.writeln(" */");
		writer.writeln();
		
		writeImports(form);
		writer.writeln();
		
		// A template form ignores its configured parent class and extends its own component type,
		// because the template is itself the root of an inheritance chain.
		String parentForm = (String)form.getValue(MTRootComponent.PARENTJAVA_PROPERTY);
		if (form.isTemplate())  {
			parentForm = null;
		}
		
	    // When the linker does not know the form type, the raw model type name is written after
	    // "extends" instead.
	    Type formType = propLinker.loadComponentType(form.getType());
		
	    writeDescriptionJavaDoc(form);
		writer.writeln("@SuppressWarnings(\"serial\")");
		writer.write("public abstract class Abstract");
		writer.write((String)params.get(GeneratorConstants.TARGETCLASSNAME));
		
		String genericity = null;
		GenericsSyntax genericsSyntax = null;
		// Generic parameters come from the template parent's genericity string. They are declared
		// on the class only when the backward-compatibility check returns a negative value, and a
		// bare list is wrapped, so "T" is written as "<T>" while "<T>" stays as it is.
		if ((parentForm != null) && (form.getTemplateParent() != null) && 
			!UtilsJava.isEmptyString((genericity = (String) form.getTemplateParent().getValue(MTRootComponent.GENERICITY_PROPERTY))))  {
			genericsSyntax = new GenericsSyntax();
			if (genericsSyntax.verifySyntaxForBackwardCompatibility(genericity) < 0) {
				genericity = genericity.trim();
				if (!genericity.startsWith("<"))  {
					writer.write("<");
					writer.write(genericity);
					writer.write(">");
				} else {
					writer.write(genericity);
				}
			}
		}
		writer.write(" extends ");
		if (parentForm == null)
			writer.write(formType==null ? form.getType() : formType.getName());
		else {
			writer.write(parentForm);
			// The parent's generic chain is appended whenever the template parent supplied a
			// non-empty genericity string, whatever the result of the check above.
			if (genericsSyntax != null)  {
				writer.write(genericsSyntax.getSimpleGenericityChain());
			}
		}
		writer.writeln(" {");
		writer.writeln();
		// Indents the class body; the matching indentDown comes just before the closing brace.
		writer.indentUp();
		
		// Field declarations are written first, so every getter and loader that follows can refer
		// to the component fields by name.
		writeDefinitionComponents(form);
		
		writer.writeln();

		writeConstructor(form);
		
		// getApp is written only for non-template forms and only when an application name is
		// configured; its package may be missing.
		if(params.containsKey(GeneratorConstants.TARGETAPPNAME) && !form.isTemplate()) {
			writeMethodGetApp(
					(String)params.get(GeneratorConstants.TARGETAPPPACKAGE),
					(String)params.get(GeneratorConstants.TARGETAPPNAME));
		}
		
		// The lists hold components from the previous visitForm call on this instance. Without
		// clearing them, another form's objects would leak into this class's binder calls and
		// reset listener.
		dataObjects.clear();
		beanables.clear();
		dynamicContainers.clear();
		// Besides writing the getters, this pass fills the three lists, so it has to come before
		// the data object builder and the test below.
		writeMethodGetComponents(form);
		
		writeMethodBuildAllComponents(form);
		// buildAllDataObjects and its closed-form listener are written only when some component
		// needs binding or resetting.
		if(!dataObjects.isEmpty() || !beanables.isEmpty() || !dynamicContainers.isEmpty()) {
			writeMethodBuildAllDataObjects(form);
		}
		
		writeMethodEvents(form);
		
		writer.indentDown();
		writer.writeln();
		writer.writeln("}");
		// Closing here ends the output for this form; nothing can be written to this writer
		// afterwards.
		writer.close();
	}
	
	/**
	 * The imports are the same for every form. Generated code refers to Map, HashMap, List,
	 * ArrayList and INsComponentType without qualification, which these lines cover.
	 */
	private void writeImports(MTRootComponent form) throws IOException {
		writer.writeln("import java.util.ArrayList;");
		writer.writeln("import java.util.HashMap;");
		writer.writeln("import java.util.List;");
		writer.writeln("import java.util.Map;");
		writer.writeln();
		writer.writeln("import fr.veldafen.natjet.util.*;");
		writer.writeln("import fr.veldafen.natjet.control.INsComponentType;");
		writer.writeln("import fr.veldafen.natjet.exception.*;");
		writer.writeln();
		writer.writeln();
	}

	/**
	 * With a null form, or a form type unknown to the linker, nothing is written at all: no
	 * constructors, no root list loaders and no root property loader.
	 */
	private void writeConstructor(MTRootComponent form) throws IOException {
		if (form == null)
			return;
		
		// Constructor with arguments, if any
	    Type formType = propLinker.loadComponentType(form.getType());
	    if (formType == null)
	    	return;
		
	    // Parameters are named arg0 to argN-1 after their position and passed to super in the same
	    // order; for (String, int) this gives "public AbstractX(String arg0, int arg1)" with the
	    // body "super(arg0, arg1);". The throws clause copies the matched constructor's exception
	    // types.
	    Constructor constructor = findConstructorForForm(formType);
	    // A matched no-arg constructor is left to the default one below, which is always written.
	    if (constructor != null && constructor.getParameters().length > 0) {
			writer.write("public Abstract");
			writer.write((String)params.get(GeneratorConstants.TARGETCLASSNAME));
			writer.write("(");
			Type[] parameters = constructor.getParameters();
			for(int i=0; i<parameters.length; i++) {
				writer.write(parameters[i].getName());
				writer.write(" arg");
				writer.write(""+i);
				if (i < parameters.length-1)
					writer.write(", ");
			}
			writer.write(")");
			Type[] exceptions = constructor.getExceptionTypes();
			if (exceptions.length > 0) {
				writer.write(" throws ");
				for(int i=0; i<exceptions.length; i++) {
					writer.write(exceptions[i].getName());
					if (i<exceptions.length-1)
						writer.write(", ");
				}
			}
			writer.writeln(" {");
			writer.indentUp();
			
			writer.write("super(");
			for(int i=0; i<parameters.length; i++) {
				writer.write("arg");
				writer.write(""+i);
				if (i<parameters.length-1)
					writer.write(", ");
			}
			writer.writeln(");");
			
			writer.indentDown();
			writer.writeln("}");
			writer.writeln();
	    }
	    
		// Default Constructor, always there
	    writer.write("public Abstract");
	    writer.write((String)params.get(GeneratorConstants.TARGETCLASSNAME));
	    writer.write("()");
	    writer.writeln(" {");
	    	writer.indentUp();
	    	
	    	writer.writeln("super();");

	    	writer.indentDown();
	    writer.writeln("}");
	    writer.writeln();
	    
		// The root form's list loaders are written here because writeMethodGetComponents visits
		// only the children of the form, never the form itself.
		writeMethodLoadListProperties(form);

	    // A templated form with no properties of its own inherits loadProperties from its parent
	    // class, so the method is written only for untemplated forms or forms with their own
	    // properties.
	    if(form.getTemplateParent() == null || form.countUnheritedProperties(true) != 0) {
		    writeMethodLoadProperties(form);
	    }

	}
	
	/**
	 * Only event properties that the adapted type actually declares are considered. Events defined
	 * by a template, or inactive ones, get no abstract method. For the root form the signature is
	 * built without a component name.
	 */
	private void writeMethodComponentEvents(MTComponent comp) throws IOException {
	    Type compType = propLinker.loadComponentType(comp.getType());
		if(compType == null) {
			return;
		}
		Type adaptedType = loadAdaptedComponentType(comp, compType);
	    Set<String> validProperties = propLinker.getPropertiesName(adaptedType);
		for(Map.Entry<String,Object> entry:comp.getProperties()) {
			if(!(entry.getValue() instanceof MTEventProperty) || !validProperties.contains(entry.getKey())) {
				continue;
			}
			MTEventProperty event = (MTEventProperty)entry.getValue();
			if(!event.isTemplateDefined() && event.isActive()) {
				writer.write("public abstract ");
				writer.write(event.buildEventMethodSignature(entry.getKey(), comp instanceof MTRootComponent ? null : comp.getName()));
				writer.writeln(";");
			}
		}
	}
	
	/**
	 * Pre-order walk over the whole tree, including the root, so the abstract event methods appear
	 * in the same order as the components in the model.
	 */
	private void writeMethodEvents(MTComponent comp) throws IOException {
		writeMethodComponentEvents(comp);
		for(MTComponent child : comp.getChildren()) {
			writeMethodEvents(child);
		}
	}
	
	/**
	 * Panes and sub-layouts get a field whenever they hold any property, even when templated; any
	 * other templated component is skipped because the parent class already declares its field.
	 */
	private void writeDefinitionComponent(MTComponent component) throws IOException  {
		
		// not to be defined if templated but without own properties
		if (component instanceof MTPane || component instanceof MTSubLayout) {
			if (component.getProperties().size() == 0)
				return;
		} else if (component.getTemplateParent() != null)
			return;
		
		writeDescriptionJavaDoc(component);
		
		// Write definition 
		writer.write("protected ");
		writer.write(loadEffectiveType(component));
		writer.write(" ");
		writeComponentName(component); 
		writer.writeln(";");
	}
	

	
	
	/**
	 * A pane or sub-layout uses its configured class name, or its default CLASSNAME when that
	 * value is null or empty. Any other component uses the linker's type name, or the raw model
	 * type name when the linker does not know it.
	 */
	private String loadEffectiveType(MTComponent component) {
		if (component instanceof MTPane) {
			Object type = component.getValue(MTPane.PANE_PROPERTY);
			return (type != null && !"".equals(type)) ? type.toString() : MTPane.CLASSNAME; 
		} else if (component instanceof MTSubLayout) {
			Object type = component.getValue(MTSubLayout.SUBLAYOUT_PROPERTY);
			return (type != null && !"".equals(type)) ? type.toString() : MTSubLayout.CLASSNAME; 
		} else {
			Type compType = propLinker.loadComponentType(component.getType());
			if (compType == null) {
				return component.getType();
			} else {
				return compType.getName();
			}
		}
	}
	
	/**
	 * Pre-order over the descendants only; the root form itself gets no field.
	 */
	private void writeDefinitionComponents(MTComponent root) throws IOException  {
		
		for(MTComponent comp : root.getChildren()) {
			writeDefinitionComponent(comp);
			writeDefinitionComponents(comp);
		}
	}
	
	/**
	 * With appPackage "com.acme" and appName "MyApp" this writes "public com.acme.MyApp getApp()",
	 * whose body returns NsAppInstance.getActive() cast to that type. A null or empty package
	 * leaves the name unqualified.
	 */
	private void writeMethodGetApp(String appPackage, String appName) throws IOException {
		writer.write("public ");
		if(appPackage != null && !"".equals(appPackage)) {
			writer.write(appPackage);
			writer.write(".");
		}
		writer.write(appName);
		writer.writeln(" getApp(){");
		writer.indentUp();
		writer.write("return (");
		if(appPackage != null && !"".equals(appPackage)) {
			writer.write(appPackage);
			writer.write(".");
		}
		writer.write(appName);
		writer.writeln(") NsAppInstance.getActive();");
		writer.indentDown();
		writer.writeln("}");
	}
	
	/**
	 * Only direct children of the form are called here; deeper components are built when their
	 * parents' getters run their children loaders. The method is skipped when the form is
	 * templated and every direct child comes from the template.
	 */
	private void writeMethodBuildAllComponents(MTComponent root) throws IOException {
		// Stores method only if needed
		boolean needMethodBuildAllComponents = (root.getTemplateParent() == null);
		if (!needMethodBuildAllComponents) {
			for (MTComponent comp : root.getChildren()) {
				if (comp.getTemplateParent() == null) {
					needMethodBuildAllComponents = true;
					break;
				}
			}
		}
		if (!needMethodBuildAllComponents) 
			return;

		writer.writeln("protected void buildAllComponents() {");
		writer.indentUp();
		
		writer.writeln("// Protection against unauthorized calls");
		// The whole body sits behind the generated isNowInitialized guard, so a later call does
		// nothing.
		writer.writeln("if (!isNowInitialized()) {");
		writer.indentUp();
		
			// Templated case
			if (root.getTemplateParent() != null) {
				writer.writeln("// Template parent components build");
				writer.writeln("super.buildAllComponents();");
				writer.writeln();
			}

			// Menu, MenuItem and MenuSeparator children are set aside and built after every other
			// child, so the graphical components exist before the root menu elements are built.
			List<MTComponent> menuItems = new ArrayList<>();
			boolean isFirstGraphicalComponent = true;
			for (MTComponent comp : root.getChildren()) {
				if (comp.getTemplateParent() != null)
					continue;
				
				if (comp.getType().equals("Menu") || comp.getType().equals("MenuItem") || comp.getType().equals("MenuSeparator")) {
					menuItems.add(comp);
					continue;
				}
				
				// The section comment is written once, just before the first non-menu call, and
				// not at all when every child is a menu element or comes from the template.
				if (isFirstGraphicalComponent) {
					isFirstGraphicalComponent = false;
					writer.writeln("// Root Graphical Component and Data Objects");
				}
				writeCallGetComponent(comp);
				writer.writeln(";");
			}
		
			writer.writeln();
			
			// Build menu elements to fill application MenuBar
			if (!menuItems.isEmpty()) {
				writer.writeln("// Root Menu Elements");
				
				for(MTComponent menu : menuItems) {
					writeCallGetComponent(menu);
					writer.writeln(";");
				}
				
				writer.writeln();
			}
		
			
		writer.indentDown();
		writer.writeln("}");
	
		writer.indentDown();
		writer.writeln("}");
		writer.writeln();
	}
	
	/**
	 * For a templated form the super call runs first, so the template's binders are set before
	 * this form's. The listener class is written after this method, as a nested class of the
	 * generated class.
	 */
	private void writeMethodBuildAllDataObjects(MTComponent root) throws IOException {
		writer.writeln("protected void buildAllDataObjects() {");
		writer.indentUp();
		
		writer.writeln("// Protection against unauthorized calls");
		writer.writeln("if (!isNowInitialized()) {");
		writer.indentUp();
		
			// Templated case
			if (root.getTemplateParent() != null) {
				writer.writeln("// Template parent data objects build");
				writer.writeln("super.buildAllDataObjects();");
				writer.writeln();
			}
			
			// Binders definition
			writeDataObjectsBinders();
			
		writer.indentDown();
		writer.writeln("}");
	
		writer.indentDown();
		writer.writeln("}");
		writer.writeln();
		
		writeDataObjectUnregisterClosedForm();
	}
	
	/**
	 * Each recorded data object gets a call to its LoadBinders method, which
	 * writeMethodLoadListBinders writes for every data object component, even one without binders.
	 */
	private void writeDataObjectsBinders() throws IOException {
		if(!dataObjects.isEmpty()) {
			writer.writeln("// Data Objects binders");
			for(MTComponent dataObject : dataObjects) {
				writeLoadPropertyNameMethod(dataObject, MTBindersListProperty.PROPERTYNAME);
					writer.writeln(";");
			}
			writer.writeln();
		}
		// Registers the nested listener, written by writeDataObjectUnregisterClosedForm, so that
		// closing the form resets the recorded objects.
		if(!dataObjects.isEmpty() || !beanables.isEmpty() || !dynamicContainers.isEmpty()) {
			writer.writeln("// Listen to closed form event in order to reset beanable objects");
			writer.writeln("addFireableListener(fr.veldafen.natjet.event.NsClosedFormEvent.class, new DataObjectUnregisterClosedForm());");
			writer.writeln();
		}
	}
	
	/**
	 * A child component gives its name plus "_Load" plus the property, so Table1 with the
	 * Properties suffix becomes "Table1_LoadProperties()". The root form gives "load" plus the
	 * property. A list element whose name was set temporarily follows the same rule as a child
	 * component.
	 */
	private void writeLoadPropertyNameMethod(MTDynamicPropertiesElement comp, String propertyName) throws IOException {
		if (comp instanceof MTRootComponent) {
			writer.write("load");
		} else {
			writeComponentName(comp);
			writer.write("_Load");
		}
		writer.write(propertyName);
		writer.write("()");
		
	}
	
	/**
	 * Writes the listener class that resets every recorded object when the form is closed. Data
	 * object fields are dereferenced without a check, while beanable and dynamic container fields
	 * are checked for null first, so one that was never built is skipped.
	 */
	private void writeDataObjectUnregisterClosedForm() throws IOException {
		if(!dataObjects.isEmpty() || !beanables.isEmpty() || !dynamicContainers.isEmpty()) {
			writer.writeln("// Reset Data Objects if form closed");
			writer.writeln("private class DataObjectUnregisterClosedForm implements fr.veldafen.natjet.event.INsFormFireableListener<fr.veldafen.natjet.event.NsClosedFormEvent> {");
			writer.indentUp();
			
			
			writer.writeln("public void triggerEvent(fr.veldafen.natjet.event.NsClosedFormEvent e) {");
				writer.indentUp();
				for(MTComponent dataobject : dataObjects) {
					writer.write(dataobject.getName());
					writer.writeln(".reset();");
				}
				writer.writeln();
				for(MTComponent beanable : beanables) {
					writer.write("if (");
					writer.write(beanable.getName());
					writer.writeln(" != null)");
					writer.indentUp();
					writer.write(beanable.getName());
					writer.writeln(".reset();");
					writer.indentDown();
				}
				writer.writeln();
				for(MTComponent dynamicContainer : dynamicContainers) {
					writer.write("if (");
					writer.write(dynamicContainer.getName());
					writer.writeln(" != null)");
					writer.indentUp();
					writer.write(dynamicContainer.getName());
					writer.writeln(".reset();");
					writer.indentDown();
				}
				writer.indentDown();
			writer.writeln("}");
			writer.indentDown();
			writer.writeln("}");
		}
	}
	
	/**
	 * Turns one model value into a Java expression for the generated map. Fonts, colours and dates
	 * become constructor or factory calls, events become true or false depending on whether they
	 * are active, numbers and booleans use their toString, enums become their qualified constant,
	 * and anything else becomes a quoted string, with null giving "".
	 */
	private void writePropertyValue(Object value) throws IOException {
		
		if (value instanceof MTFontProperty) {
			writer.write("new NsFont(\"");
			writer.write(((MTFontProperty)value).getFontName());
			writer.write("\", ");
			boolean firstStyle = true;
			// The fixed loop order sets the flag order to bold, italic, strikeout, underline; bold
			// and underlined at size 12 gives "new NsFont(name, NsFont.BOLD|NsFont.UNDERLINE,
			// 12)", and no flag at all gives NsFont.NORMAL.
			for(int styleIndex=0; styleIndex<4; styleIndex++) {
				switch(styleIndex) {
				case 0:
					if (((MTFontProperty)value).isBold()) {
						if (!firstStyle)
							writer.write("|");
						writer.write("NsFont.BOLD");
						firstStyle = false;
					}
					break;
				case 1:
					if (((MTFontProperty)value).isItalic()) {
						if (!firstStyle)
							writer.write("|");
						writer.write("NsFont.ITALIC");
						firstStyle = false;
					}
					break;
				case 2:
					if (((MTFontProperty)value).isStrikeout()) {
						if (!firstStyle)
							writer.write("|");
						writer.write("NsFont.STRIKEOUT");
						firstStyle = false;
					}
					break;
				case 3:
					if (((MTFontProperty)value).isUnderline()) {
						if (!firstStyle)
							writer.write("|");
						writer.write("NsFont.UNDERLINE");
						firstStyle = false;
					}
					break;
				}
			}
			if (firstStyle)
				writer.write("NsFont.NORMAL");
			writer.write(", ");
			writer.write(""+((MTFontProperty)value).getSize());
			// The unit argument is added only when the unit is non-empty, so its value must be the
			// name of a constant in NsFont.NsFontUnit.
			if(((MTFontProperty)value).getUnit() != null && !"".equals(((MTFontProperty)value).getUnit())) {
				writer.write(", NsFont.NsFontUnit.");
				writer.write(((MTFontProperty)value).getUnit());
			}
			writer.write(")");
			
		} else if (value instanceof MTColorProperty) {
			// Written as three integer arguments taken from the red, green and blue values.
			writer.write("new NsColor(");
			writer.write(""+((MTColorProperty)value).getRed());
			writer.write(", ");
			writer.write(""+((MTColorProperty)value).getGreen());
			writer.write(", ");
			writer.write(""+((MTColorProperty)value).getBlue());
			writer.write(")");
			
		} else if (value instanceof MTDateProperty) {
			writer.write("NsTools.getDate(");
			writer.write(""+((MTDateProperty)value).getYear());
			writer.write(", ");
			writer.write(""+((MTDateProperty)value).getMonth());
			writer.write(", ");
			writer.write(""+((MTDateProperty)value).getDay());
			writer.write(")");
		} else if (value instanceof MTEventProperty) {
			if(((MTEventProperty)value).isActive()) {
				writer.write("true");
			} else {
				writer.write("false");
			}
		} else if (value instanceof MTListProperty) {
			// List properties are written by their own load method, nothing to write here
		} else if (value instanceof Long || value instanceof Boolean || value instanceof BigDecimal) {
			writer.write(value.toString());
		} else if (value instanceof Enum) {
			// The canonical class name plus the constant name, so the generated code refers to the
			// same enum constant without an import.
			writer.write(((Enum<?>)value).getClass().getCanonicalName()+"."+((Enum<?>)value).name());
		} else if (value instanceof ClassClass) {
			writer.write(value.toString());
		} else {
			// Strings are escaped by normalizeConstantStringValue so that quotes, backslashes and
			// line breaks inside them cannot end the literal.
			writer.write("\"");
			writer.write(value == null ? "" : normalizeConstantStringValue(value.toString()));
			writer.write("\"");
		}
	}
	
	/**
	 * Escapes double quotes, backslashes and line breaks for a Java string literal. The tokenizer
	 * returns the delimiters as tokens, so a"b\c becomes a\"b\\c and a line feed becomes \n. Other
	 * characters pass through unchanged.
	 */
	private String normalizeConstantStringValue(String value) {
		
		StringTokenizer tokens = new StringTokenizer(value, "\"\\\r\n", true);
		StringBuilder string = new StringBuilder();
		
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if ("\"".equals(token))
				string.append("\\\"");
			else if ("\\".equals(token))
				string.append("\\\\");
			else if ("\r".equals(token))
				string.append("\\r");
			else if ("\n".equals(token))
				string.append("\\n");
			else
				string.append(token);
		}
		
		return string.toString();
	}
	
	/**
	 * Writes one "map.put(key, value);" line. For a component, only properties that
	 * isUnheritedProperty accepts are written; list elements always pass. Binders are never put,
	 * because they are applied later by the LoadBinders method.
	 */
	private void writePutPropertyIntoHashMap(String mapName, MTDynamicPropertiesElement comp, String propertyName, Object value) throws IOException {
		
		boolean needProperty = comp instanceof MTComponent ? ((MTComponent)comp).isUnheritedProperty(propertyName, true) : true;
		if (!needProperty) 
			return;
		
		if (MTBindersListProperty.PROPERTYNAME.equals(propertyName))
			return;
		
		writer.write(mapName);
		writer.write(".put(");
		writer.write("\"");
		// The name property is stored under ABSTRACTNAME_PROPERTY instead of its own key.
		if(MTNamedElement.NAME_PROPERTY.equals(propertyName)) {
			writer.write(MTNamedElement.ABSTRACTNAME_PROPERTY);
		} else {
			writer.write(propertyName);
		}
		writer.write("\", ");
		
		// A list value is not inlined; the put calls its loader, for example
		// "properties.put(\"P\", Grid1_LoadP())". The data model list is wrapped in
		// createDataObject with NsDataBinderListViewDataModel as the class.
		if (value instanceof MTListProperty) {
			if (MTDataModelListProperty.PROPERTYNAME.equals(propertyName)) {
				writer.write("createDataObject(");
				writeLoadPropertyNameMethod(comp, propertyName);
				writer.write(", fr.veldafen.natjet.control.NsDataBinderListViewDataModel.class)");
			} else {
				writeLoadPropertyNameMethod(comp, propertyName);
			}
		} else {
			writePropertyValue(value);
		}
		
		writer.writeln(");");
		
	}
	
	/**
	 * Declares the map and fills it. A templated component starts from super's loader, so only its
	 * own values are added; a list element always starts from a new HashMap, since it is not an
	 * MTComponent.
	 */
	private void writeDefinitionPropertiesHashmap(MTDynamicPropertiesElement comp, boolean hasTemplate, String mapName, Type compType) throws IOException  {
	    
		writer.write("Map<String, Object> ");
		writer.write(mapName);
		writer.write(" = ");
				
		if (hasTemplate && comp instanceof MTComponent)  {
			writer.write("super.");
			writeLoadPropertyNameMethod(comp, PROPERTIES);
			writer.writeln(";");
		} else {
			writer.writeln("new HashMap<>();");
		}
		
		// Get property related to component positionable in a layout container
		String xLocationUnused = null;
		String yLocationUnused = null;
		if(comp instanceof MTComponent) {
			xLocationUnused = ((MTComponent)comp).unusedXLocationProperty();
			yLocationUnused = ((MTComponent)comp).unusedYLocationProperty();
		}
		
		if (compType != null) {
			
			Type adaptedType = loadAdaptedComponentType(comp, compType);
			
			Set<String> validProperties = propLinker.getPropertiesName(adaptedType);
			// A null property set for the adapted type writes no puts and only logs an error,
			// which leaves the generated map empty apart from what super supplied.
			if(validProperties != null) {
				// Properties from model
				for(Map.Entry<String, Object> property : comp.getProperties()) {
					
					// as template parent best ensures name property
					if (hasTemplate && MTNamedElement.NAME_PROPERTY.equals(property.getKey()))
						continue;
					
					if(!validProperties.contains(property.getKey())) {
						continue;
					}
					
					if(property.getKey().equals(xLocationUnused) || property.getKey().equals(yLocationUnused)) {
						continue;
					}
					
					// A string value on a typed element is converted with the declared type of
					// that property before it is written, so a value held as text can be written
					// as a number or an enum rather than as a quoted string.
					if (property.getValue() != null && property.getValue() instanceof String && (comp instanceof MTTypedElement)) {
						Type propertyType = findTypeFromProperty(compType, property.getKey());
						writePutPropertyIntoHashMap(mapName, comp, property.getKey(), getValueFromString(propertyType, (String)property.getValue()));
					} else {
						writePutPropertyIntoHashMap(mapName, comp, property.getKey(), property.getValue());
					}
				}
				
			} else {
				logger.error("Unable to load properties for " + compType.getCanonicalName());
			}
			
			// Add property children if dynamic
			if (comp instanceof MTListProperty && !hasTemplate) {
				writePutPropertyIntoHashMap(mapName, comp, CHILDREN, comp);
			}
		}   
	}
	
	/**
	 * Writes the raw name property, which is also the generated field name and the prefix of the
	 * component's loader methods.
	 */
	private void writeComponentName(MTDynamicPropertiesElement comp) throws IOException {
		writer.write((String)comp.getValue(MTNamedElement.NAME_PROPERTY));
	}
	
	/**
	 * A pane named P1 gives "displayP1()"; every other component named B1 gives "getB1()".
	 */
	private void writeCallGetComponent(MTComponent comp) throws IOException {
		if(comp instanceof MTPane) {
			writer.write("display");
		} else if(comp instanceof MTSubLayout) {
			writer.write("get");
		} else {
			writer.write("get");
		}
		writeComponentName(comp);
		writer.write("()");
	}
	
	/**
	 * For an adapter component with an AdaptedComponent value, the properties are validated
	 * against the adapted type. An adapted name the linker cannot load falls back to the component
	 * type.
	 */
	protected Type loadAdaptedComponentType(MTDynamicPropertiesElement comp,
			Type compType) {
		Type adaptedType = compType;
		if(adapterType != null && adapterType.isAssignableFrom(compType)) {
			String adaptedComponent = (String)comp.getValue(MTComponent.ADAPTEDCOMPONENT_PROPERTY);
			if(adaptedComponent != null) {
				adaptedType = propLinker.loadType(adaptedComponent);
				if(adaptedType == null) {
					adaptedType = compType;
				}
			}
		}
		return adaptedType;
	}
	
	/**
	 * Returns the single generic argument that the adapted type gives to the component adapter
	 * type; it returns null when the type is not such an adapter or resolves to a count other than
	 * one. Callers compare the name's suffix, for example "ListView", to choose list models.
	 */
	protected Type loadBaseComponentType(Type adaptedType) {
		Type baseComponentType = null;
		if(componentAdapterType != null && componentAdapterType.isAssignableFrom(adaptedType)) {
			Type[] types = adaptedType.resolveGenericParameters(componentAdapterType);
			if(types != null && types.length == 1) {
				baseComponentType = types[0];
			}
		}
		return baseComponentType;
	}
	
	
	/**
	 * Layout containers get no children loader, because their single contained child is built
	 * directly in the getter. A component whose children are unchanged from its template also gets
	 * none and inherits the parent's loader.
	 */
	private void writeMethodLoadChildren(MTComponent comp) throws IOException {
		
		if (comp instanceof MTLayoutContainer) 
			return;

		boolean hasSameChildrenAsTemplate = comp.isChildrenDefaultFromTemplate();
		if (hasSameChildrenAsTemplate) 
			return;
		
		MTComponent templateParent = comp.getTemplateParent();
		Collection<MTComponent> templateParentChildren = (templateParent == null ? null : templateParent.getChildren());
		
		
		writer.write("protected void ");
		writeLoadPropertyNameMethod(comp, CHILDREN);
		
		writer.writeln(" {");
		writer.indentUp();
		
		Type compType = propLinker.loadComponentType(comp.getType());
		// Dynamic containers get their children in sorted order
		if(isDynamicContainer(compType)) {
			List<MTComponent> children = Component.slicedSortChildren(null, comp);
			for(MTComponent child : children) {
				writeCallGetComponent(child);
				writer.writeln(";");
			}
			
		} else {
			if (templateParent != null) {
				writer.write("super.");
				writeLoadPropertyNameMethod(comp, CHILDREN);
				writer.writeln(";");
				writer.writeln();
			}
			
			for (MTComponent child : comp.getChildren()) {
				if (child.getTemplateParent() == null) {
					writeCallGetComponent(child);
					writer.writeln(";");
				}
			}
		}
			
		writer.indentDown();
		writer.writeln("}");
		writer.writeln();
	}
	
	/**
	 * Writes the lazy getter and then the component's loaders. The parent component is
	 * dereferenced without a check, so every component passed in must have a parent; the root
	 * never is.
	 */
	private void writeMethodGetComponent(MTComponent comp) throws IOException {

		// not to be defined if templated but with no new properties
		boolean needMethodGetComponent = true;
		// A layout container needs its own getter when it has its own properties or holds a child
		// that is not from the template; a pane or sub-layout needs one only for its own
		// properties.
		if (comp instanceof MTLayoutContainer)  {
			MTComponent child = (MTComponent) ((MTLayoutContainer) comp).getLayoutContained();
			needMethodGetComponent = (comp.countUnheritedProperties(false) != 0 || (child != null && child.getTemplateParent() == null));
		} else if (comp instanceof MTPane || comp instanceof MTSubLayout) {
			needMethodGetComponent = (comp.countUnheritedProperties(false) != 0);
		} else
			needMethodGetComponent = (comp.getTemplateParent() == null);
		
	    Type compType = propLinker.loadComponentType(comp.getType());
		// An unknown type writes neither the getter nor any loader for this component, and
		// writeMethodGetComponents then does not descend into its children.
		if(compType == null) {
			return;
		}
		
		Type adaptedType = loadAdaptedComponentType(comp, compType);
	    
		String effectiveType = loadEffectiveType(comp);
		Type parentType = propLinker.loadComponentType(comp.getParentComponent().getType());
		
		// Write getter for this component
		if (needMethodGetComponent)  {
		
			writeDescriptionJavaDoc(comp);
			writer.write("public ");
	        writer.write(effectiveType);
	        writer.write(" ");
	        writeCallGetComponent(comp);
	        writer.writeln(" {");
	        
	        writer.indentUp();
	        
	        // The getter rebuilds the field when it is null. For a non-data-object child of an
	        // ordinary component, it also rebuilds when the field has moved to another parent, for
	        // example "if (Btn == null || Btn.getParentComponent() != Panel1) {".
	        writer.write("if (");
	        
	        writeComponentName(comp);
	        writer.write(" == null");
	        if (comp.getParentComponent() != null && !(comp.getParentComponent() instanceof MTRootComponent) && !(comp.getParentComponent() instanceof MTLayout) && !(comp.getParentComponent() instanceof MTLayoutContainer)) {
		        if (!(dataObjectType != null && dataObjectType.isAssignableFrom(compType))) {
		        	writer.write(" || ");
		        	writeComponentName(comp);
		        	writer.write(".getParentComponent()");
		        	writer.write(" != ");
		        	writeComponentName(comp.getParentComponent());
	        	}
	        }
	        
	        writer.writeln(") {");
	        writer.indentUp();
	        
	        // A split layout is created on the layout container of the form, or on its parent's
	        // getter result, with Horizontal as the default direction and Begin as the default
	        // anchor. A templated one is taken from super. Its properties are then applied through
	        // PvSplitLayout.setLoadProperties.
	        if (comp instanceof MTSplitLayout) {
	        	
	        	writeComponentName(comp);
	        	if (comp.getTemplateParent() != null) {
		        	writer.write(" = super.");
		        	writeCallGetComponent(comp);
		        	writer.writeln(";");
	        	} else {
		        	writer.write(" = new ");
		            writer.write(effectiveType);
		            writer.write("(");
		            if (comp.getParentComponent() instanceof MTRootComponent)
		            	writer.write("getLayoutContainer()");
		            else
		            	writeCallGetComponent(comp.getParentComponent());
		            writer.write(", fr.veldafen.natjet.window.NsSplitLayout.NsSplitDirection.");
		            Object direction = comp.getValue(MTSplitLayout.DIRECTION_PROPERTY);
		            if (direction == null)
		            	writer.write("Horizontal");
		            else
		            	writer.write(direction.toString());
		            writer.write(", fr.veldafen.natjet.window.NsSplitLayout.NsSplitAnchorType.");
		            Object anchor = comp.getValue(MTSplitLayout.SEPARATIONANCHOR_PROPERTY);
		            if (anchor == null)
		            	writer.write("Begin");
		            else
		            	writer.write(anchor.toString());
	            	writer.writeln(");");
	        	}
	        	writer.write("fr.veldafen.natjetinternal.window.PvSplitLayout.setLoadProperties(");
	        	writeComponentName(comp);
	        	writer.write(",");
		    	writeLoadPropertyNameMethod(comp, PROPERTIES);
		        writer.writeln(");");
	        } else if (comp instanceof MTBorderLayout) {
	        	
	        	writeComponentName(comp);
	        	if (comp.getTemplateParent() != null) {
		        	writer.write(" = super.");
		        	writeCallGetComponent(comp);
		        	writer.writeln(";");
	        	} else {
		        	writer.write(" = new ");
		            writer.write(effectiveType);
		            writer.write("(");
		            if (comp.getParentComponent() instanceof MTRootComponent)
		            	writer.write("getLayoutContainer()");
		            else
		            	writeCallGetComponent(comp.getParentComponent());
		            writer.writeln(");");
	        	}
	        	writer.write("fr.veldafen.natjetinternal.window.PvBorderLayout.setLoadProperties(");
	        	writeComponentName(comp);
	        	writer.write(",");
		    	writeLoadPropertyNameMethod(comp, PROPERTIES);
		        writer.writeln(");");
	        } else if (comp instanceof MTLayoutContainer) {
	        	
	        	// A layout container is not created but looked up. Directly under the form it is
	        	// the form's layout container; under a split or border layout it is the parent's
	        	// area that matches this container by identity, for example First or Second, or
	        	// Center, Top, Bottom, Left or Right.
	        	writeComponentName(comp);
	        	if (comp.getTemplateParent() != null) {
		        	writer.write(" = super.");
		        	writeCallGetComponent(comp);
		        	writer.writeln(";");
	        	} else {
		            writer.write(" = ");
		            if (comp.getParentComponent() instanceof MTRootComponent)
		            	writer.writeln("getLayoutContainer();");
		            else if (comp.getParentComponent() instanceof MTSplitLayout) {
		            	String area = null;
		            	if (comp.equals(((MTSplitLayout)comp.getParentComponent()).getFirstLayoutContainer()))
		            		area = "First";
		            	else if (comp.equals(((MTSplitLayout)comp.getParentComponent()).getSecondLayoutContainer()))
		            		area = "Second";
		            	if (area != null) {
		            		writeCallGetComponent(comp.getParentComponent());
			            	writer.write(".getLayoutContainer(fr.veldafen.natjet.window.NsSplitLayout.NsSplitArea.");
			            	writer.write(area);
			            	writer.writeln(");");
		            	} else
		            		writer.write(" null;");
		            } else if (comp.getParentComponent() instanceof MTBorderLayout) {
		            	String area = null;
		            	if (comp.equals(((MTBorderLayout)comp.getParentComponent()).getCenterLayoutContainer()))
		            		area = "Center";
		            	else if (comp.equals(((MTBorderLayout)comp.getParentComponent()).getTopLayoutContainer()))
		            		area = "Top";
		            	else if (comp.equals(((MTBorderLayout)comp.getParentComponent()).getBottomLayoutContainer()))
		            		area = "Bottom";
		            	else if (comp.equals(((MTBorderLayout)comp.getParentComponent()).getLeftLayoutContainer()))
		            		area = "Left";
		            	else if (comp.equals(((MTBorderLayout)comp.getParentComponent()).getRightLayoutContainer()))
		            		area = "Right";
		            	if (area != null) {
		            		writeCallGetComponent(comp.getParentComponent());
			            	writer.write(".getLayoutContainer(fr.veldafen.natjet.window.NsBorderLayout.NsBorderArea.");
			            	writer.write(area);
			            	writer.writeln(");");
		            	} else
		            		writer.write(" null;");
		            }
		            
		            // The looked-up container is given the component's name, so it can be found
		            // under the same name as in the model.
		            writeComponentName(comp);
		            writer.write(".setName(\"");
		            writeComponentName(comp);
		            writer.writeln("\");");
	        	}
	        	// The next container name is set only when it is non-empty, through a setter named
	        	// after the property.
	        	if (!UtilsJava.isEmptyString((String)comp.getValue(MTLayoutContainer.NEXTCONTAINER_PROPERTY))) {
		        	writeComponentName(comp);
		            writer.write(".set");
		            writer.write(MTLayoutContainer.NEXTCONTAINER_PROPERTY);
		            writer.write("(\"");
		        	writer.write((String)comp.getValue(MTLayoutContainer.NEXTCONTAINER_PROPERTY));
		        	writer.writeln("\");");
	        	}
	            
	        } else if (comp instanceof MTPane) {
	        	
	        	// A pane with the default class gets a null field; otherwise the parent's getter
	        	// displays the configured class at position 0 and the result is cast to that
	        	// class.
	        	if (MTPane.CLASSNAME.equals(effectiveType)) {
		        	writeComponentName(comp);
			        writer.writeln(" = null;");
	        		
	        	} else {
	        	
		        	writeComponentName(comp);
			            
			        writer.write(" = (");
			        writer.write(effectiveType);
			        writer.write(") ");
			        
			        writeCallGetComponent(comp.getParentComponent());
			        
			        writer.write(".display(0, ");
			        writer.write(effectiveType);
			        writer.writeln(".class, null);");
			        
	        	}
	        } else if (comp instanceof MTSubLayout) {
	        	
	        	if (MTSubLayout.CLASSNAME.equals(effectiveType)) {
		        	writeComponentName(comp);
			        writer.writeln(" = null;");
	        	} else {
	        	
		        	writeComponentName(comp);
			        
			        writer.write(" = (");
			        writer.write(effectiveType);
			        writer.write(") ");
			        
			        writeCallGetComponent(comp.getParentComponent());
			        
			        writer.write(".display(0, ");
			        writer.write(effectiveType);
			        writer.writeln(".class, null);");
	        	}

	        } else if (hierarchicalComponentType != null && hierarchicalComponentType.isAssignableFrom(adaptedType)) {
	        	
		        // The map is kept in a local variable so that the same instance reaches both
		        // addHierarchicalComponent and endHierarchicalComponent.
		        writer.write("Map<String, Object> properties = ");
		        writeLoadPropertyNameMethod(comp, PROPERTIES);
				writer.writeln(";");
		        
		        writeComponentName(comp);
		        writer.write(" = (");
		        writer.write(effectiveType);
		        writer.write(") ");
		        writer.write(" addHierarchicalComponent(");
		        // A component directly under the form is added with a null parent. Any other
		        // parent is cast to INsHierarchicalComponent when its known type does not
		        // implement it. The type constant is NSCAdapter for adapters, otherwise NSC plus
		        // the model type, for example NSCPanel.
		        if (comp.getParentComponent() instanceof MTRootComponent)
		        	writer.write("null");
		        else {
		        	if (parentType != null && !hierarchicalComponentType.isAssignableFrom(parentType))  {
			        	writer.write("(fr.veldafen.natjet.behavior.INsHierarchicalComponent) ");
		        	}
		        	writeComponentName(comp.getParentComponent());
		        }
		    	writer.write(", properties, INsComponentType.NSC");
		    	if (adapterType != null && adapterType.isAssignableFrom(compType))
		    		writer.write(ADAPTERTYPE);
		    	else
		    		writer.write(comp.getType());
		    	writer.writeln(");");
		        
		    	// The children loader runs between the add and end calls, so every child getter
		    	// runs while this component is the open parent.
		    	writeLoadPropertyNameMethod(comp, CHILDREN);
		        writer.writeln(";");
		        
		        writer.write("endHierarchicalComponent(");
		        // The cast is needed when only the adapted type, and not the component type
		        // itself, is hierarchical.
		        if (!hierarchicalComponentType.isAssignableFrom(compType))  {
		        	writer.write("(fr.veldafen.natjet.behavior.INsHierarchicalComponent) ");
		        }
		        writeComponentName(comp);
		        writer.writeln(", properties);");
	        } else {
	        	writeComponentName(comp);
		            
		        writer.write(" = (");
		        writer.write(effectiveType);
		        writer.write(") ");
		        
			    // A plain component is added with its properties loader; a data object is created
			    // from its properties loader and its class instead.
			    if (componentType != null && componentType.isAssignableFrom(compType)) {
			        writer.write(" addComponent(");
			        if (comp.getParentComponent() instanceof MTRootComponent)
			        	writer.write("null");
			        else {
			        	if (hierarchicalComponentType == null || !hierarchicalComponentType.isAssignableFrom(parentType))
			        		writer.write("(fr.veldafen.natjet.behavior.INsHierarchicalComponent) ");
			        	writeComponentName(comp.getParentComponent());
			        }
			        writer.write(", ");
			        writeLoadPropertyNameMethod(comp, PROPERTIES);
			    	writer.write(", INsComponentType.NSC");
			    	if (adapterType != null && adapterType.isAssignableFrom(compType))
			    		writer.write(ADAPTERTYPE);
			    	else
			    		writer.write(comp.getType());
			    	writer.writeln(");");
			    } else if (dataObjectType != null && dataObjectType.isAssignableFrom(compType)) {
			    	writer.write("createDataObject(");
			    	writeLoadPropertyNameMethod(comp, PROPERTIES);
			    	writer.write(", ");
			        writer.write(effectiveType);
			        writer.writeln(".class);");
			    }
	        }
	        
	        // A pane already built is displayed again in its parent, so each getter call shows it.
	        if (comp instanceof MTPane) {
	        	
		        writer.indentDown();
		        writer.writeln("} else {");
		        writer.indentUp();
		        
	        	writeCallGetComponent(comp.getParentComponent());
		        writer.write(".display(0, ");
				writeComponentName(comp);
		        writer.writeln(");");

	        } else if (comp instanceof MTSubLayout) {
	        	// Nothing more to write for a sub layout
	        } else if (comp instanceof MTLayout) {
	        	
	        	// Layouts call their children loader only when they have children.
	        	if (comp.getChildren().size() > 0) {
			    	writeLoadPropertyNameMethod(comp, CHILDREN);
			        writer.writeln(";");
	        	}

	        } else if (comp instanceof MTLayoutContainer) {

	        	// The contained child is built from inside the container's getter, which is why
	        	// writeMethodLoadChildren skips layout containers.
	        	MTComponent child = (MTComponent) ((MTLayoutContainer) comp).getLayoutContained();
	        	if (child != null && child.getTemplateParent() == null) {
			    	writeCallGetComponent(child);
			        writer.writeln(";");
	        	}
	        }
	        
	        writer.indentDown();
	        writer.write("}");
	        writer.writeln();
	        
	        writer.write("return ");
	        writeComponentName(comp);
	        writer.writeln(";");
	        
	        writer.indentDown();
	        writer.writeln("}");
	        writer.writeln();
		}
	    	
	    // The loaders are written even when the getter itself was not needed, since a templated
	    // component can still override single loaders.
	    writeMethodLoadListBinders(comp);

		// Write List Properties definition only if necessary
		writeMethodLoadListProperties(comp);
		
		// Layout containers, panes and sub-layouts never get a properties loader here; any other
		// component gets one only when it has properties of its own.
		boolean needMethodLoadProperties = !(comp instanceof MTLayoutContainer) && !(comp instanceof MTPane) && !(comp instanceof MTSubLayout);
		if (needMethodLoadProperties)  {
			needMethodLoadProperties = (comp.countUnheritedProperties(true) != 0);
		}
		
		if (needMethodLoadProperties) {
		    writeMethodLoadProperties(comp);
		}

		writeMethodLoadChildren(comp);
	}
	
	
	/**
	 * Builds the generated properties loader from the component's own map, then adds the entries
	 * the runtime needs that are not model properties.
	 */
	private void writeMethodLoadProperties(MTComponent comp) throws IOException {

        Type compType = propLinker.loadComponentType(comp.getType());
		if(compType == null) {
			return;
		}
		
		writer.write("protected ");
		writer.write("Map<String, Object> ");
		writeLoadPropertyNameMethod(comp, PROPERTIES);
		writer.writeln(" {");
		writer.indentUp();
        
        boolean hasTemplate = (comp.getTemplateParent() != null);
        
        // Get the whole properties
        writeDefinitionPropertiesHashmap(comp, hasTemplate, "properties", compType);
        
        // A component without a name property still gets a name entry, taken from getName, written
        // through the same filter and key mapping.
        if(comp.getValue(MTNamedElement.NAME_PROPERTY) == null) {
        	writePutPropertyIntoHashMap("properties", comp, MTNamedElement.NAME_PROPERTY, comp.getName());
        }
        
        // Data objects receive the generated form itself under "ParentForm".
        if (dataObjectType != null && dataObjectType.isAssignableFrom(compType)) {
        	writer.writeln("properties.put(\"ParentForm\", this);");
        }
        
        // An adapter-derived component other than the plain adapter, with no explicit adapted
        // component, gets its own class as AdaptedComponent, for example
        // "properties.put(\"AdaptedComponent\", com.acme.MyAdapter.class);" if that is the
        // property's name.
        if (!comp.getType().equals(ADAPTERTYPE)  && adapterType != null && adapterType.isAssignableFrom(compType)  && comp.getValue(MTComponent.ADAPTEDCOMPONENT_PROPERTY) == null) {
            writer.write("properties.put(\"");
			writer.write(MTComponent.ADAPTEDCOMPONENT_PROPERTY);
			writer.write("\", ");
        	
            writer.write(compType.getName());
            writer.writeln(".class);");
        }

        writer.writeln();
        writer.writeln("return properties;");
        writer.indentDown();
        writer.writeln("}");
        writer.writeln();
		
	}
	
	
	/**
	 * Recursive walk that writes each child's getter and records it for building and resetting.
	 * Data objects and beanables end the descent, so their subtrees get no getters from here;
	 * every other known child is descended into.
	 */
	private void writeMethodGetComponents(MTComponent comp) throws IOException {
		
        for (MTComponent child : comp.getChildren()) {

        	writeMethodGetComponent(child);
	    	
	    	// A child whose type is unknown is neither recorded nor descended into, so its subtree
	    	// gets no getters.
	    	Type childType = propLinker.loadComponentType(child.getType());
			if(childType == null) {
				continue;
			}
	    	// Fill beans definitions list
	    	if(dataObjectType != null && dataObjectType.isAssignableFrom(childType)) {
	    		if(child.getTemplateParent() == null)
	    			dataObjects.add(child);
	    	} else if(beanableType != null && beanableType.isAssignableFrom(childType) && !isInDynamicContainer(child)) {
	    		if(child.getTemplateParent() == null)
					beanables.add(child);
	    	} else {
	    		// Only the outermost non-template dynamic container is recorded; containers and
	    		// beanables nested inside one are left to it.
	    		if(isDynamicContainer(childType) && !isInDynamicContainer(child) && child.getTemplateParent() == null) {
	    			dynamicContainers.add(child);
	    		}
	        	// Write for children component
		    	writeMethodGetComponents(child);
	    	}
        }
        
	}
	
	/**
	 * Writes a nested Ids class, named by getIdsClassName, with one constant per item Id. When the
	 * template has the same list, the class extends the parent model's class. DataModel and
	 * header-group lists get none.
	 */
	private void writeClassIdsListProperty(MTComponent comp, String propertyName, MTListProperty<?> property) throws IOException {
		
		Type compType = propLinker.loadComponentType(comp.getType());
		if(compType == null) {
			return;
		}
		Type adaptedType = loadAdaptedComponentType(comp, compType);
		Type baseComponentType = loadBaseComponentType(adaptedType);
		String baseComponent = (baseComponentType == null ? null : baseComponentType.getName());

		// The list counts as templated when the template parent holds a non-empty list under the
		// same property.
		boolean hasTemplate = (comp.getTemplateParent() != null && comp.getTemplateParent().isTrueValueSet(propertyName) && 
								(comp.getTemplateParent().getTrueValue(propertyName) instanceof MTListProperty) && 
								!((MTListProperty<?>)comp.getTemplateParent().getTrueValue(propertyName)).isEmpty());
		
		if (property.size() == 0)
			return;
		
		// Special case : table model
		if (MTDataModelListProperty.PROPERTYNAME.equals(propertyName))
			return;
		// Special case : headers + group header
		else if (MTHeaderGroupsListProperty.PROPERTYNAME.equals(propertyName) && property instanceof MTHeaderGroupsListProperty)
			return;
		
		String className = getIdsClassName(comp, propertyName);
		writer.write("public static class ");
		writer.write(className);
		
		if (hasTemplate) {
			MTRootComponent root = comp.getRootComponent();
			// The parent Ids class is named from the root's PARENTMODEL value, so without that
			// value the class extends nothing even when the template has the same list.
			String parent = root == null ? null : (String)root.getValue(MTRootComponent.PARENTMODEL_PROPERTY);
			if (parent != null)  {
				writer.write(" extends ");
				writer.write(parent);
				writer.write(".");
				writer.write(getIdsClassName(comp.getTemplateParent(), propertyName));
			}
		}
		
		writer.writeln(" {");
		writer.indentUp();
		
		// Columns's (extended) identifiers
		List<String> idents = new ArrayList<String>();
		writeItemIdsListProperty(property, idents);
		
		writer.indentDown();
		writer.writeln("}");
		writer.writeln();
	}
	
	/**
	 * The root names its Ids classes after the list. Another component names its Ids class after
	 * itself, and after the list too when it holds more than one list that gets an Ids class, for
	 * example items and a context menu.
	 */
	private String getIdsClassName(MTComponent comp, String propertyName) {
		if (comp instanceof MTRootComponent)
			return propertyName + "_Ids";
		// The lists counted are the non-empty ones other than the data model and header groups,
		// which are the lists that can get an Ids class; a component holding Items and ContextMenu
		// gives "Grid1_Items_Ids" and "Grid1_ContextMenu_Ids".
		int idsLists = 0;
		for (Map.Entry<String, Object> entry : comp.getProperties()) {
			if (entry.getValue() instanceof MTListProperty && !((MTListProperty<?>) entry.getValue()).isEmpty()
					&& !MTDataModelListProperty.PROPERTYNAME.equals(entry.getKey()) && !MTHeaderGroupsListProperty.PROPERTYNAME.equals(entry.getKey()))
				idsLists++;
		}
		String name = (String) comp.getValue(MTNamedElement.NAME_PROPERTY);
		return idsLists > 1 ? name + "_" + propertyName + "_Ids" : name + "_Ids";
	}

	/**
	 * Depth-first walk over the list. Each Id becomes a constant named by
	 * JavaUtils.name2identSimple, and the first occurrence of a name wins. An item without an Id
	 * still has its sublist walked.
	 */
	private void writeItemIdsListProperty(MTListProperty<?> property, List<String> idents) throws IOException {
		for(Object oProperty : property) {
			MTDynamicPropertiesElement subProperty = (MTDynamicPropertiesElement)oProperty;
			
			String id = (String) subProperty.getValue(MTListProperty.ListItemId_PROPERTY);
			if (id != null) {
				String ident = JavaUtils.name2identSimple(id);
				if (!idents.contains(ident))  {
					idents.add(ident);
					writer.write("public static final String ");
					writer.write(ident);
					writer.write(" = \"");
					writer.write(id);
					writer.writeln("\";");
				}
			}
		
			if(subProperty instanceof MTListProperty) {
				writeItemIdsListProperty((MTListProperty<?>)subProperty, idents);
	        }
		}
	}
	
	private void writeMethodLoadListProperty(MTComponent comp, String propertyName, MTListProperty<?> property) throws IOException {
		
		Type compType = propLinker.loadComponentType(comp.getType());
		if(compType == null) {
			return;
		}
		Type adaptedType = loadAdaptedComponentType(comp, compType);
		Type baseComponentType = loadBaseComponentType(adaptedType);
		String baseComponent = (baseComponentType == null ? null : baseComponentType.getName());

		boolean hasTemplate = (comp.getTemplateParent() != null && comp.getTemplateParent().isTrueValueSet(propertyName) && 
								(comp.getTemplateParent().getTrueValue(propertyName) instanceof MTListProperty) && 
								!((MTListProperty<?>)comp.getTemplateParent().getTrueValue(propertyName)).isEmpty());
		
		// The data model list writes a map loader rather than an item list. Bean class, getId
		// method and persistence mode are each put as strings only when set, on top of super's map
		// when the template has this list. A data model without properties writes nothing.
		if (MTDataModelListProperty.PROPERTYNAME.equals(propertyName)) {
			
			if (property.getProperties().size() == 0)
				return;
			
			writer.write("protected Map<String, Object> ");
			writeLoadPropertyNameMethod(comp, propertyName);
		    writer.writeln(" {");
		    writer.indentUp();
		    
		    if (hasTemplate) {
		    	writer.write("Map<String, Object> ");
		    	writer.write("properties = super.");
		        writeLoadPropertyNameMethod(comp, propertyName);
			    writer.writeln(";");
			} else {
				writer.writeln("Map<String, Object> properties = new HashMap<>();");
			}
            
        	if(property.getValue(MTDataModelListProperty.BEANCLASS_PROPERTY) != null) {
        		writer.write("properties.put(\"");
    			writer.write(MTDataModelListProperty.BEANCLASS_PROPERTY);
    			writer.write("\", \"");
        		writer.write(property.getValue(MTDataModelListProperty.BEANCLASS_PROPERTY).toString());
        		writer.writeln("\");");
        	}
            
        	if(property.getValue(MTDataModelListProperty.METHODGETID_PROPERTY) != null) {
        		writer.write("properties.put(\"");
    			writer.write(MTDataModelListProperty.METHODGETID_PROPERTY);
    			writer.write("\", \"");
        		writer.write(property.getValue(MTDataModelListProperty.METHODGETID_PROPERTY).toString());
        		writer.writeln("\");");
        	}
            
        	if(property.getValue(MTDataModelListProperty.PERSISTENCEMODE_PROPERTY) != null) {
        		writer.write("properties.put(\"");
    			writer.write(MTDataModelListProperty.PERSISTENCEMODE_PROPERTY);
    			writer.write("\", \"");
        		writer.write(property.getValue(MTDataModelListProperty.PERSISTENCEMODE_PROPERTY).toString());
        		writer.writeln("\");");
        	}

        	writer.writeln();
	        writer.writeln("return properties;");
	        writer.indentDown();
		    writer.writeln("}");
		    writer.writeln();

		    return;
		    
		} else {
			
			if (property.size() == 0)
				return;
		}
		
		String typeModel = null;
		String defaultModel = null;
		Type propertyType = null;

		// For headers, any template header groups are handled first. The header model is chosen by
		// the component type or by the base component's name suffix; a component that is neither a
		// list view nor a tree view leaves the model null, and then no loader is written.
		if (MTHeadersListProperty.PROPERTYNAME.equals(propertyName) && property instanceof MTHeadersListProperty) {
			
			writePreventHeritedHeaderGroups(comp);
			
			propertyType = propLinker.loadComponentType("Header");
			if("ListView".equals(comp.getType()) || (baseComponent != null && baseComponent.endsWith("ListView"))) {
				typeModel = "fr.veldafen.natjet.control.INsListViewHeaderModel";
				defaultModel = "fr.veldafen.natjet.control.NsDefaultListViewHeaderModel";
			} else if("TreeView".equals(comp.getType()) || (baseComponent != null && baseComponent.endsWith("TreeView"))) {
				typeModel = "fr.veldafen.natjet.control.INsTreeViewHeaderModel";
				defaultModel = "fr.veldafen.natjet.control.NsDefaultTreeViewHeaderModel";
			}
		} else if(MTHeaderGroupsListProperty.PROPERTYNAME.equals(propertyName) && property instanceof MTHeaderGroupsListProperty) {
			typeModel = "fr.veldafen.natjet.control.INsHeaderGroupModel";
			defaultModel = "fr.veldafen.natjet.control.NsDefaultHeaderGroupModel";
			propertyType = propLinker.loadComponentType("HeaderGroup");
			// header groups are always fully rebuilt, never built on top of the template ones
			hasTemplate = false;
		} else if(MTTabsListProperty.PROPERTYNAME.equals(propertyName) && property instanceof MTTabsListProperty) {
			typeModel = "fr.veldafen.natjet.control.INsTabModel";
			defaultModel = "fr.veldafen.natjet.control.NsDefaultTabModel";
			propertyType = propLinker.loadComponentType("Tab");
		} else if(MTItemsListProperty.PROPERTYNAME.equals(propertyName) && property instanceof MTItemsListProperty) {
			// Items use bullet list or toolbar models when the type or base name matches; any
			// other component gets the generic item model.
			if("BulletList".equals(comp.getType()) || (baseComponent != null && baseComponent.endsWith("BulletList"))) {
				typeModel = "fr.veldafen.natjet.control.INsBulletItemModel";
				defaultModel = "fr.veldafen.natjet.control.NsDefaultBulletItemModel";
				propertyType = propLinker.loadComponentType("BulletListItem");
			} else if("Toolbar".equals(comp.getType()) || (baseComponent != null && baseComponent.endsWith("Toolbar"))) {
				typeModel = "fr.veldafen.natjet.control.INsToolbarItemModel";
				defaultModel = "fr.veldafen.natjet.control.NsDefaultToolbarItemModel";
				propertyType = propLinker.loadComponentType("ToolbarItem");
			}  else {
				typeModel = "fr.veldafen.natjet.behavior.INsItemModel";
				defaultModel = "fr.veldafen.natjet.control.NsDefaultItemModel";
				propertyType = propLinker.loadComponentType("Item");
			}
		} else if((MTMenuProperty.PROPERTYNAME.equals(propertyName) || MTMenuProperty.CONTEXTMENU_PROPERTYNAME.equals(propertyName) || CHILDREN.equals(propertyName)) && property instanceof MTMenuProperty) {
			typeModel = INsMenuElementModel;
			defaultModel = INsMenuElementModel;
			// menu elements are loaded with the Menu type
			propertyType = propLinker.loadComponentType("Menu");
		} 
		
		// The template's list is passed on so the generated loader can start from super's items
		// and update them in place.
		MTListProperty<MTProperty> templateProperty = null;
		if(hasTemplate) {
			templateProperty = (MTListProperty<MTProperty>) comp.getTemplateParent().getTrueValue(propertyName);
		}
		
		writeMethodLoadListElement(comp, comp, propertyName, property, templateProperty, typeModel, defaultModel, propertyType);
	}
	
	/**
	 * Writes a loader returning List<typeModel> that starts from super's items when a template
	 * list exists, or from an empty list otherwise; then each element becomes a properties map
	 * plus an insert or an update. Sublists get their own loaders, written after this method
	 * because methods can't nest. A null model, default model or item type writes nothing.
	 */
	private void writeMethodLoadListElement(MTComponent comp, 
											MTDynamicPropertiesElement subList, 
											String propertyName, 
											MTListProperty<?> property, 
											MTListProperty<MTProperty> templateProperty,
											String typeModel,
											String defaultModel,
											Type propertyType) throws IOException {
		
		if(typeModel == null || defaultModel == null || propertyType == null) {
			return;
		}

		String defaultModelType = defaultModel;
		String defaultModelCreation = "new " + defaultModel;

		boolean hasTemplate = (templateProperty != null);
		
		writer.write("protected List<");
		writer.write(typeModel);
		writer.write("> ");
		writeLoadPropertyNameMethod(subList, propertyName);
		writer.writeln(" {");
		writer.indentUp();
		
		if (hasTemplate)  {
        	writer.write("List<");
        	writer.write(typeModel);
        	writer.write("> items = ");
        	writer.write("super.");
		    writeLoadPropertyNameMethod(subList, propertyName);
		    writer.writeln(";");
		}  else {
	        writer.write("List<");
			writer.write(typeModel);
	        writer.writeln("> items = new ArrayList<>();");
		}
        writer.writeln();
		
		int index = 0;
		int indexHerited = -1;
		int indexTemplate = -1;
		List<MTListProperty<MTProperty>> subListProperties = new ArrayList<MTListProperty<MTProperty>>();
		List<MTListProperty<MTProperty>> templateSubListProperties = new ArrayList<MTListProperty<MTProperty>>();
		Map<MTDynamicPropertiesElement, String> oldNames = new HashMap<MTDynamicPropertiesElement, String>();
		for(Object oProperty : property) {
			MTDynamicPropertiesElement subProperty = (MTDynamicPropertiesElement) oProperty;
			// A menu list mixes menus, items and separators, so the item type and factory call
			// change for each element, while the cast type stays the menu model.
			if(property instanceof MTMenuProperty) {
				if(subProperty instanceof MTMenuProperty) {
					propertyType = propertyTypeMenu;
					defaultModelCreation = "NsUITools.createMenu";
				} else if(subProperty instanceof MTMenuItemProperty) {
					propertyType = propertyTypeMenuItem;
					defaultModelCreation = "NsUITools.createMenuItem";
				} else {
					propertyType = propertyTypeMenuSeparator;
					defaultModelCreation = "NsUITools.createMenuSeparator";
				}
			}
			
			MTDynamicPropertiesElement templateSubProperty = null;
			

			// Retrieve index from administrative items, and get separator item from template by counting template normal items
			int insertionIndex = subProperty.getIntegerValue(MTListProperty.ListItemInsertionIndex_PROPERTY);
			boolean itemFromModel = subProperty.getBooleanValue(MTListProperty.ListItemFromModel_PROPERTY);
			// indexTemplate tracks the position in the template list. From -1, an item at
			// insertion 0 taken from the model moves it to 0; an item at 1 from the model moves it
			// to 1; an added item at 2 adds 2-1-1, leaving it at 1; the next model item at 3 moves
			// it to 2.
			indexTemplate += insertionIndex - indexHerited - (itemFromModel ? 0 : 1);
			indexHerited = insertionIndex;
			
			// Overflow index
			if (indexHerited < 0)  {
	            itemFromModel = false;
			}
			
			if (hasTemplate && itemFromModel && templateProperty.get(indexTemplate) instanceof MTListProperty) {
				templateSubProperty = (MTDynamicPropertiesElement) templateProperty.get(indexTemplate);
			}
			
			if(subProperty instanceof MTListProperty) {
				oldNames.put(subProperty, (String) subProperty.getValue(MTNamedElement.NAME_PROPERTY));
				String id = (String) subProperty.getValue(MTListProperty.ListItemId_PROPERTY);
				if (id == null && templateSubProperty != null) {
					id = (String) templateSubProperty.getValue(MTListProperty.ListItemId_PROPERTY);
				}
				
				// A sublist is temporarily named after the owner and its Id, for example Bar plus
				// File gives "Bar_File", or the property name plus Id at the root. Its Children
				// entry and its loader therefore become "Bar_File_LoadChildren()". The old name is
				// restored after that loader is written.
				subProperty.setValue(MTNamedElement.NAME_PROPERTY, (comp instanceof MTRootComponent ? propertyName : comp.getValue(MTNamedElement.NAME_PROPERTY)) + "_" + id);
				subListProperties.add((MTListProperty<MTProperty>) subProperty);
				if(templateSubProperty instanceof MTListProperty) {
					templateSubListProperties.add((MTListProperty<MTProperty>) templateSubProperty);
				} else {
					templateSubListProperties.add(null);
				}
			}
			
			// Local names are numbered by position, item0_properties, item1_properties and so on,
			// so that they are unique within the generated method.
			StringBuilder builder = new StringBuilder();
			builder.append("item");
			builder.append(index);
			String item_properties = new StringBuilder(builder.toString()).append("_properties").toString();
			String item_insertIndex = new StringBuilder(builder.toString()).append("_insertIndex").toString();
			
			// Whether a template sublist exists decides whether the name is left out of the
			// element's map and whether a Children entry is added.
			writeDefinitionPropertiesHashmap(subProperty, (templateSubProperty instanceof MTListProperty), item_properties, propertyType);
			
			// Write insertion index
			if (insertionIndex >= 0) {
				writer.write("int ");
				writer.write(item_insertIndex);
				writer.write(" = ");
				if (insertionIndex < 0) {
					writer.write("items.size()");
					itemFromModel = false;
				} else {
					writer.write(String.valueOf(insertionIndex));
				}
				writer.writeln(";");
			}
			
			
			// From model instruction
			if (itemFromModel)  {
				
				writer.write("if (");
				writer.write(item_insertIndex);
				writer.writeln(" < items.size()) {");
				writer.indentUp();
				
				writer.write(typeModel);
				writer.write(" model = items.get(");
				writer.write(item_insertIndex);
				writer.writeln(");");
				
				writer.write("((");
				writer.write(defaultModelType);
				writer.write(") model).setLoadProperties(");
				writer.write(item_properties);
				writer.writeln(");");
				
				writer.indentDown();
				writer.writeln("} else {");
				writer.indentUp();
				
				writer.write("items.add(");
			}
			
			// Specified insertion index out of items list bounds 
			else if(insertionIndex >= 0) {
				writer.write("if (");
				writer.write(item_insertIndex);
				writer.writeln(" > items.size()) {");
				writer.indentUp();
				writer.write(item_insertIndex);
				writer.writeln(" = items.size();");
				writer.indentDown();
				writer.writeln("}");
				
				writer.write("items.add(");
				writer.write(item_insertIndex);
				writer.write(", ");
			}
			else {
				writer.write("items.add(");
			}
			
			writer.write(defaultModelCreation);
			writer.write("(");
			writer.write(item_properties);
			writer.writeln("));");
			
			if (itemFromModel) {
				writer.indentDown();
				writer.writeln("}");
			}
			
			writer.writeln();
			
			index++;
	    }
		
		writer.writeln("return items;");
		writer.indentDown();
	    writer.writeln("}");
	    writer.writeln();
	    
	    // Each sublist recorded in the loop gets its own children loader, using the same models
	    // and the template sublist matched at the same position. The temporary name is then
	    // restored, or removed when there was none.
	    for(int indexSubList = 0; indexSubList < subListProperties.size(); indexSubList++) {
			MTListProperty<MTProperty> subListProperty = subListProperties.get(indexSubList);
			MTListProperty<MTProperty> templateSubListProperty = templateSubListProperties.get(indexSubList);
			writeMethodLoadListElement(comp, subListProperty, CHILDREN, subListProperty, templateSubListProperty, typeModel, defaultModel, propertyType);
			if(oldNames.get(subListProperty) != null) {
				subListProperty.setValue(MTNamedElement.NAME_PROPERTY, oldNames.get(subListProperty));
			} else {
				subListProperty.removeValue(MTNamedElement.NAME_PROPERTY);
			}
		}
	}
	
	/**
	 * Writes a header groups override only when the component has no groups of its own but the
	 * template has both groups and headers. The generated method returns null when the current
	 * headers and the template's headers differ in count; otherwise it returns the template's
	 * groups.
	 */
	private void writePreventHeritedHeaderGroups(MTComponent comp) throws IOException {
		
		// Stop if headers groups defined
		Object value = comp.getValue(MTHeaderGroupsListProperty.PROPERTYNAME);
		if (value instanceof MTListProperty && !((MTListProperty<?>)value).isEmpty()) {
			return;
		}
		
		String groupsTypeModel = "fr.veldafen.natjet.control.INsHeaderGroupModel";
		String groupsPropertyName = MTHeaderGroupsListProperty.PROPERTYNAME;
		
		String headersTypeModel = "fr.veldafen.natjet.control.INsListViewHeaderModel";
		String headersPropertyName = MTHeadersListProperty.PROPERTYNAME;
		
		boolean hasGroupsTemplate = (comp.getTemplateParent() != null && comp.getTemplateParent().isTrueValueSet(groupsPropertyName) && 
				(comp.getTemplateParent().getTrueValue(groupsPropertyName) instanceof MTListProperty) && 
				!((MTListProperty<?>)comp.getTemplateParent().getTrueValue(groupsPropertyName)).isEmpty());
		
		// Stop if groups template does not exist
		if (!hasGroupsTemplate)
			return;
		
		boolean hasHeadersTemplate = (comp.getTemplateParent() != null && comp.getTemplateParent().isTrueValueSet(headersPropertyName) && 
								(comp.getTemplateParent().getTrueValue(headersPropertyName) instanceof MTListProperty) && 
								!((MTListProperty<?>)comp.getTemplateParent().getTrueValue(headersPropertyName)).isEmpty());
		
		// Stop if headers template does not exist
		if (!hasHeadersTemplate)
			return;
		
		// Method writing
		writer.write("protected List<");
		writer.write(groupsTypeModel);
		writer.write("> ");
		writeLoadPropertyNameMethod(comp, groupsPropertyName);
		writer.writeln(" {");
		writer.indentUp();
		
	    writer.writeln();
	    writer.writeln("// Do not override model header groups if model headers has less columns as current");
	    
		// List of headers
    	writer.write("List<");
    	writer.write(headersTypeModel);
    	writer.write("> headers = ");
	    writeLoadPropertyNameMethod(comp, headersPropertyName);
	    writer.writeln(";");
    	
	    // List of model headers (generated by super)
    	writer.write("List<");
    	writer.write(headersTypeModel);
    	writer.write("> modelHeaders = super.");
	    writeLoadPropertyNameMethod(comp, headersPropertyName);
	    writer.writeln(";");
    	
	    // Test of headers list out of state : do not manage header groups
	    writer.writeln("if (headers == null || modelHeaders == null || headers.size() != modelHeaders.size()) {");
	    writer.indentUp();
	    	writer.writeln("return null;");
	    writer.indentDown();
	    writer.writeln("}");
	    
		writer.writeln();
		
		writer.write("return super.");
		writeLoadPropertyNameMethod(comp, groupsPropertyName);
		writer.writeln(";");

	    writer.indentDown();
	    writer.writeln("}");
	    writer.writeln();
	}
	
	/**
	 * Writes a loader and an Ids class for each non-empty list that the adapted type declares. The
	 * loader comes first, and both use the same key.
	 */
	private void writeMethodLoadListProperties(MTComponent comp) throws IOException {

		Type compType = propLinker.loadComponentType(comp.getType());
		if(compType == null) {
			return;
		}
		Type adaptedType = loadAdaptedComponentType(comp, compType);
	    Set<String> validProperties = propLinker.getPropertiesName(adaptedType);
		for(Map.Entry<String,Object> entry:comp.getProperties()) {
			if(!validProperties.contains(entry.getKey()) || !(entry.getValue() instanceof MTListProperty)) {
				continue;
			}
			MTListProperty<?> property = (MTListProperty<?>)entry.getValue();
			if (!property.isEmpty()) {
				writeMethodLoadListProperty(comp, entry.getKey(), property);
				writeClassIdsListProperty(comp, entry.getKey(), property);
			}
		}
	}
	
	/**
	 * Only data objects get a binders loader, and each one gets it even without binders, because
	 * buildAllDataObjects calls it for every recorded data object.
	 */
	private void writeMethodLoadListBinders(MTComponent comp) throws IOException {
		
		Type compType = propLinker.loadComponentType(comp.getType());
		if(!(dataObjectType != null && dataObjectType.isAssignableFrom(compType))) {
			return;
		}
		
		MTBindersListProperty property = (MTBindersListProperty) comp.getValue(MTBindersListProperty.PROPERTYNAME);
		
		writer.write("protected void ");
		writeLoadPropertyNameMethod(comp, MTBindersListProperty.PROPERTYNAME);
		writer.writeln(" {");
	    writer.indentUp();
	    
	    if (comp.getTemplateParent() != null) {
	        writer.writeln("// Template parent DataObject binding");
		    writer.write("super.");
	        writeLoadPropertyNameMethod(comp, MTBindersListProperty.PROPERTYNAME);
		    writer.writeln(";");
		    writer.writeln();
	    }
		
	    if (property != null)  {
	    	
	    	// A binder with an empty component name is skipped. Otherwise it writes, for example,
	    	// "Customer.setBinder(\"Name\", txtName, ...DataObjectDirection.X);", with the
	    	// direction argument left out when none is set. The component name is written as a
	    	// bare Java expression.
	    	for(MTBinderProperty subProperty:property) {
	    		
	    		if (!UtilsJava.isEmptyString(subProperty.getComponentName())) {
			    	writeComponentName(comp);
			    	writer.write(".setBinder(\"");
			    	writer.write(subProperty.getPropertyName());
			    	writer.write("\", ");
			    	writer.write(subProperty.getComponentName());
			    	
			    	if (subProperty.getDirection() != null) {
			    		writer.write(", fr.veldafen.natjet.dataobject.INsDataObject.DataObjectDirection.");
			    		writer.write(subProperty.getDirection());
			    	}
			    	
			    	writer.writeln(");");
	    		}
	    	}
	    	
	    }

		writer.indentDown();
	    writer.writeln("}");
	    writer.writeln();
	}
	
	/**
	 * A non-empty string under "Description" is written verbatim as a one-line Javadoc comment
	 * above the next declaration; any other value writes nothing.
	 */
	private void writeDescriptionJavaDoc(MTComponent comp) throws IOException {
		Object description = comp.getValue("Description");
		if (description instanceof String && !((String)description).isEmpty()) {
			writer.write("/** ");
			writer.write((String)description);
			writer.writeln(" */");
		}
	}

	
	
}
