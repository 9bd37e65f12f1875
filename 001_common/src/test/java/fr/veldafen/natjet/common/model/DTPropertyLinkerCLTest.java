/*
 * Tests build a linker on the test class loader and check four things. It loads component types by
 * name and lists their property names and types. It reads each property's tags: hidden, localized,
 * required, default value, category and icon. It maps a form or adapter class to its base and
 * style class names. JUnit makes a new instance for each test by default, so every test gets its
 * own linker and types from the field initializers.
 */
package fr.veldafen.natjet.common.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.veldafen.natjet.common.model.instrospection.Type;
import fr.veldafen.natjet.common.model.property.MTColorProperty;
import fr.veldafen.natjet.common.model.property.MTEventProperty;
import fr.veldafen.natjet.window.NsContentPane;
import fr.veldafen.natjetinternal.adapter.PvComponentAdapter;
import fr.veldafen.natjetinternal.control.IPvLabel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The description of the component library, read through the test class loader where the
 * runtime library's description files and classes are found.
 */
class DTPropertyLinkerCLTest {

	/**
	 * Static nested, so its binary name from getName can be loaded back by the linker; the test
	 * expects a subclass of NsContentPane to report NsContentPane as base class and NSContentPane
	 * as style class.
	 */
	public static abstract class CustomerForm extends NsContentPane {
	}

	/**
	 * Adapts the internal IPvLabel; the test expects the base class name to be the public INsLabel
	 * that IPvLabel extends, not the internal interface itself.
	 */
	public static abstract class LabelAdapter extends PvComponentAdapter<IPvLabel> {
	}

	/**
	 * Field initializers run in declaration order, so the linker must stay above the two types
	 * loaded through it, or they would see a null linker.
	 */
	DTPropertyLinkerCL linker = new DTPropertyLinkerCL(getClass().getClassLoader());
	Type button = linker.loadComponentType("PushButton");
	Type label = linker.loadComponentType("Label");

	@Test
	void describesComponentLibrary() {
		assertTrue(linker.isComponentSupported("PushButton"));
		assertTrue(linker.isComponentSupported("ContentPane"));
		assertTrue(linker.isComponentSupported("SplitLayout"));
		// An unknown component name is reported unsupported, and loading its type gives null
		// rather than an exception.
		assertFalse(linker.isComponentSupported("Gizmo"));
		assertNull(linker.loadComponentType("Gizmo"));

		Set<String> names = linker.getPropertiesName(button);
		// The second argument prints the actual names when the assertion fails.
		assertTrue(names.containsAll(Arrays.asList("Text", "ClickEvent", "name", "Width", "Tooltip")), names.toString());
		// Names are matched case-sensitively: the name property is the lowercase "name".
		assertFalse(names.contains("Name"));
		// Tooltip exists on PushButton but not on Label, so property lists differ by component
		// type.
		assertFalse(linker.getPropertiesName(label).contains("Tooltip"));
		// Exact set equality: LayoutContainer must have these two properties and no others.
		assertEquals(new HashSet<>(Arrays.asList("name", "NextContainer")), linker.getPropertiesName(linker.loadComponentType("LayoutContainer")));

		// A primitive property type comes back as its primitive class, whose getName is "int".
		assertEquals("int", linker.getPropertyTypeClass(button, "Width").getName());
		assertEquals(MTColorProperty.class.getName(), linker.getPropertyTypeClass(button, "BackgroundColor").getName());
		assertEquals(MTEventProperty.class.getName(), linker.getPropertyTypeClass(button, "ClickEvent").getName());
		assertEquals(String.class.getName(), linker.getPropertyTypeClass(button, "Text").getName());
	}

	@Test
	void readsTags() {
		assertTrue(linker.isHidden(button, "FocusIndex"));
		assertFalse(linker.isHidden(button, "Text"));
		// The data object hides all its properties but the name, the layout and those it shows.
		Type dataObject = linker.loadComponentType("DataObject");
		assertTrue(linker.isHidden(dataObject, "BeanClass"));
		assertFalse(linker.isHidden(dataObject, "ListBinders"));
		assertFalse(linker.isHidden(dataObject, "name"));
		assertFalse(linker.isHidden(dataObject, "X"));

		assertTrue(linker.isLocalized(button, "Text"));
		assertFalse(linker.isLocalized(button, "Width"));
		assertTrue(linker.isRequired(label, "name"));
		// Default values are returned as the text "true", not as a Boolean.
		assertEquals("true", linker.getDefaultValue(label, "Visible"));
		assertEquals("Layout", linker.getPropertyCategorie(button, "Width"));
		assertEquals("Controls", linker.getComponentCategorie(button));
		assertEquals("icons/pushbutton32.png", linker.getComponentLargeIcon(button));
		// A component with no large icon gives null.
		assertNull(linker.getComponentLargeIcon(label));
	}

	@Test
	void namesBaseAndStyleClasses() {
		assertEquals("fr.veldafen.natjet.component.NSPushButton", linker.getStyleCompClassName(button));
		Type form = linker.loadType(CustomerForm.class.getName());
		assertEquals("fr.veldafen.natjet.window.NsContentPane", linker.getBaseCompClassName(form));
		assertEquals("fr.veldafen.natjet.component.NSContentPane", linker.getStyleCompClassName(form));
		assertEquals("fr.veldafen.natjet.control.INsLabel", linker.getBaseCompClassName(linker.loadType(LabelAdapter.class.getName())));
		// DataObject has no style class, so null is expected.
		assertNull(linker.getStyleCompClassName(linker.loadComponentType("DataObject")));

		// A local class has no canonical name, and its type is still hashed and compared.
		abstract class LocalForm extends NsContentPane {
		}
		Type local = linker.loadType(LocalForm.class.getName());
		// Two loads of the same local class are compared through HashSets, so equals and hashCode
		// of the two Type objects must agree.
		assertEquals(new HashSet<>(Arrays.asList(local)), new HashSet<>(Arrays.asList(linker.loadType(LocalForm.class.getName()))));
		assertFalse(local.equals(form));
	}
}
