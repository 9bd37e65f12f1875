/*
 * Tests open a project that ProjectFixture writes into a fresh temporary folder before each test.
 * They then load, save and regenerate forms and check the results. They also manage modules and
 * subprojects and browse the jar of templates. Generated files are read back as text and checked
 * for fragments, and localization files are checked through Properties. Because the root and
 * project are rebuilt for each test, writes made by one test are never seen by another.
 */
package fr.veldafen.natjet.common.resource;

import static fr.veldafen.natjet.common.resource.ProjectFixture.RESOURCES;
import static fr.veldafen.natjet.common.resource.ProjectFixture.open;
import static fr.veldafen.natjet.common.resource.ProjectFixture.read;
import static fr.veldafen.natjet.common.resource.ProjectFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.veldafen.natjet.common.model.DTPropertyLinkerCL;
import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.model.component.MTRootComponent;
import fr.veldafen.natjet.common.model.property.MTBinderProperty;
import fr.veldafen.natjet.common.model.property.MTBindersListProperty;
import fr.veldafen.natjet.common.model.property.MTColorProperty;
import fr.veldafen.natjet.common.model.property.MTDataModelListProperty;
import fr.veldafen.natjet.common.model.property.MTDateProperty;
import fr.veldafen.natjet.common.model.property.MTEventProperty;
import fr.veldafen.natjet.common.model.property.MTFontProperty;
import fr.veldafen.natjet.common.model.property.MTHeadersListProperty;
import fr.veldafen.natjet.common.model.property.MTMenuProperty;
import fr.veldafen.natjet.common.model.resource.IJModule;
import fr.veldafen.natjet.common.model.resource.IJModule.ContainerType;
import fr.veldafen.natjet.common.model.resource.IJProject;
import fr.veldafen.natjet.common.model.resource.IJResource;
import fr.veldafen.natjet.common.model.resource.JException;
import fr.veldafen.natjet.common.model.resource.JProject;
import fr.veldafen.natjet.common.model.resource.JResourceConstants.ResType;
import fr.veldafen.natjet.common.model.resource.ProjectConfiguration;
import fr.veldafen.natjet.common.utils.JarUtils;
import fr.veldafen.natjet.common.utils.NsModelException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.jar.JarFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project jobs, through JProject with FSResourceFactory and DTPropertyLinkerCL as the designer
 * joins them.
 */
class JProjectTest {

	/**
	 * JUnit creates this folder before each test and deletes it afterwards.
	 */
	@TempDir
	Path root;

	JProject project;

	@BeforeEach
	void openProject() throws IOException {
		// The layout must be written before opening, since opening reads the .package files and
		// forms already on disk.
		ProjectFixture.writeDefaultLayout(root);
		project = open(root, new ProjectConfiguration());
	}

	@Test
	void opensProjectInDefaultLayout() {
		assertEquals("Shop", project.getApplicationName());
		// The .package gives packageName with slashes, com/acme/shop, and the project reports it
		// in dotted form.
		assertEquals("com.acme.shop", project.getPackageApplication().getJavaPath());
		assertEquals("Shop", project.getDefaultModuleName());
		assertEquals(new HashSet<>(Arrays.asList("Shop", "Orders", "Stock")), new HashSet<>(project.getModulesName()));
		// Three package rules are expected here. The default module Shop gets a ".ui" suffix.
		// Orders keeps its own .package name as it stands. Stock, which has no .package, is placed
		// under the default module's package as "stock.ui".
		assertEquals("com.acme.shop.ui", project.getModule("Shop").getPackageName());
		assertEquals("com.acme.orders", project.getModule("Orders").getPackageName());
		assertEquals("com.acme.shop.ui.stock.ui", project.getModule("Stock").getPackageName());
		for (String form : Arrays.asList("Main", "Base", "FromJar", "Self")) {
			assertTrue(project.getModule("Shop").containsResource(form), form);
		}
		assertTrue(project.getModule("Orders").containsResource("Order"));
		assertTrue(project.getModule("Stock").containsResource("Item"));
		// The jar container holds only common.jar from the fixture, and its full path must name an
		// existing file.
		IJResource jar = project.getJarContainer().getResources().iterator().next();
		assertEquals(1, project.getJarContainer().getResources().size());
		assertTrue(new File(jar.getFullPath()).isFile(), jar.getFullPath());
	}

	@Test
	void opensProjectInConfiguredLayout(@TempDir Path other) throws IOException {
		// In a configured layout the .package sits directly in the modules folder, not in
		// WebContent/resources.
		write(other, "App/src/main/panels/.package", "appName=Shop\npackageName=com.acme\n");
		write(other, "App/src/main/panels/com/acme/orders/.package", "packageName=com/acme/orders\n");
		write(other, "App/src/main/panels/com/acme/orders/Order.xml", ProjectFixture.form("<ContentPane type=\"CK_ROOT\" name=\"Order\"/>"));
		// Stock has no .package and is found only through its form's folder.
		write(other, "App/src/main/panels/com/acme/stock/Item.xml", ProjectFixture.form("<ContentPane type=\"CK_ROOT\" name=\"Item\"/>"));
		ProjectConfiguration configuration = new ProjectConfiguration();
		configuration.setModulesDir("src/main/panels");
		configuration.setSrcJavaDir("src/main/java");
		configuration.setResourcesDir("src/main/resources");
		configuration.setGenJavaDir("src/gen/java");
		JProject configured = open(other, configuration);

		// In this layout modules are named by their package, so com/acme/stock becomes
		// com.acme.stock.
		assertEquals(new HashSet<>(Arrays.asList("com.acme.orders", "com.acme.stock")), new HashSet<>(configured.getModulesName()));
		assertEquals("com.acme.stock", configured.getModule("com.acme.stock").getPackageName());
		assertTrue(configured.getModule("com.acme.orders").containsResource("Order"));
		assertTrue(configured.getModule("com.acme.stock").containsResource("Item"));
		// The API class goes under the generated Java folder, into the module package plus
		// "uigen", as "Abstract" plus the form name.
		assertEquals(other.resolve("App/src/gen/java/com/acme/stock/uigen/AbstractItem.java").toString(),
				configured.getModule("com.acme.stock").getModuleFormFile("Item", ContainerType.ModuleApiJavaPackage).getFullPath());
	}

	@Test
	void projectWithoutPackageFileIsRefused(@TempDir Path other) {
		// The folder is empty, so there is no .package and opening fails with NsModelException.
		assertThrows(NsModelException.class, () -> open(other, new ProjectConfiguration()));
	}

	@Test
	void loadsForm() throws JException {
		MTRootComponent main = project.loadForm("Shop", "Main");
		assertEquals("ContentPane", main.getType());
		MTComponent label = main.getChild("lblName");
		assertEquals("Label", label.getType());
		assertEquals("Name", label.getValue("Text"));
		// The colour is built from the Red, Green and Blue attributes 1, 2 and 3.
		assertEquals(new MTColorProperty(1, 2, 3), main.getValue("BackgroundColor"));
		MTFontProperty font = (MTFontProperty) main.getValue("Font");
		// MAIN gives Size 16 with Unit Pixel, and the loaded font is expected as 12 in points.
		assertEquals(12, font.getSize());
		assertEquals(MTFontProperty.POINT_UNIT, font.getUnit());
		// "yes", "on" and "1" are each read as true and "0" as false.
		assertTrue(font.isBold() && font.isItalic() && font.isStrikeout() && !font.isUnderline());
		assertEquals(new MTDateProperty(17, 12, 2026), main.getValue("StartDate"));
		// The Event element named OpenedForm becomes the OpenedFormEvent property; its binding
		// gives the function name, and the event is active without an active attribute.
		MTEventProperty opened = (MTEventProperty) main.getValue("OpenedFormEvent");
		assertTrue(opened.isActive());
		assertEquals("onOpen", opened.getFunctionName());
		MTHeadersListProperty headers = (MTHeadersListProperty) main.getChild("lstOrders").getValue(MTHeadersListProperty.PROPERTYNAME);
		assertEquals(2, headers.size());
		// Index 1 is the second Header in document order, Date with width 120.
		assertEquals("Date", headers.get(1).getTitle());
		assertEquals(120, headers.get(1).getWidth());
		MTMenuProperty menu = (MTMenuProperty) main.getValue(MTMenuProperty.PROPERTYNAME);
		assertEquals(Arrays.asList("", "quit"), menu.getItemIdentifiers());
		// Menu 0 is the File menu, holding its Quit item and the separator.
		assertEquals(2, ((MTMenuProperty) menu.get(0)).size());
		MTBindersListProperty binders = (MTBindersListProperty) main.getChild("doOrder").getValue(MTBindersListProperty.PROPERTYNAME);
		// The binder is built from the PropertyName, ComponentName and Direction attributes of the
		// ListBinder.
		assertEquals(new MTBinderProperty("number", "lblName", "Read"), binders.get(0));
		MTDataModelListProperty dataModel = (MTDataModelListProperty) main.getChild("lstOrders").getValue(MTDataModelListProperty.PROPERTYNAME);
		assertEquals("com.acme.Order", dataModel.getBeanClass());
		assertEquals("number", dataModel.get(0).getName());
		// FocusIndex 5, 2 and 9 are handed on as the positions 1, 0 and 2 of the focus order.
		assertEquals("1", label.getValue("FocusIndex"));
		assertEquals("0", main.getChild("lstOrders").getValue("FocusIndex"));
		assertEquals("2", main.getChild("btnOk").getValue("FocusIndex"));
	}

	@Test
	void loadsFormWithTemplateOfAnotherModule() throws JException {
		// Order names Shop.Base from another module as its ParentModel.
		MTRootComponent order = project.loadForm("Orders", "Order");
		MTComponent template = order.getTemplateParent();
		assertEquals("Base", template.getName());
		// The CK_TPL child of the form is linked to the same-named child of the loaded template.
		assertSame(template.getChild("lblTitle"), order.getChild("lblTitle").getTemplateParent());
		// Base unlocks Text, so the form's "Orders" replaces the template's "Acme".
		assertEquals("Orders", order.getChild("lblTitle").getValue("Text"));
		// Parent holds the template as module name and form name.
		assertEquals("Shop.Base", order.getValue("Parent"));
	}

	@Test
	void loadsFormWithTemplateInJar() throws JException {
		MTRootComponent form = project.loadForm("Shop", "FromJar");
		// common.Header is not among the project's modules and is found in the jar.
		assertEquals("Header", form.getTemplateParent().getName());
		assertEquals("Logo", form.getChild("lblLogo").getTemplateParent().getValue("Text"));
	}

	@Test
	void formNamingMissingTemplateThrows() {
		// Broken names Shop.Missing, which does not exist, so loading throws instead of returning
		// a form without template.
		assertThrows(JException.class, () -> project.loadForm("Stock", "Broken"));
	}

	@Test
	void formNamingItselfAsParentHasNoTemplate() throws JException {
		MTRootComponent self = project.loadForm("Shop", "Self");
		// Self names its own class as Parent, so no template is attached and ParentModel stays
		// null.
		assertNull(self.getTemplateParent());
		assertNull(self.getValue("ParentModel"));
	}

	@Test
	void savesForm() throws Exception {
		MTRootComponent main = project.loadForm("Shop", "Main");
		assertTrue(project.saveForm("Shop", "Main", main));
		String xml = read(root, RESOURCES + "Shop/Main.xml");
		// Saving writes the FocusIndex values as positions 1, 0 and 2, not the read values 5, 2
		// and 9.
		assertTrue(xml.contains("FocusIndex=\"1\"") && xml.contains("FocusIndex=\"0\"") && xml.contains("FocusIndex=\"2\""), xml);
		// The saved form must load back equal, through the model's own assertEquals.
		assertTrue(main.assertEquals(project.loadForm("Shop", "Main")));
		MTRootComponent order = project.loadForm("Orders", "Order");
		assertTrue(project.saveForm("Orders", "Order", order));
		assertTrue(order.assertEquals(project.loadForm("Orders", "Order")));

		// With V6 compatibility the WindowPane root is written as an MdiChild element, and loading
		// it gives a WindowPane again.
		project.setV6Compatibility();
		assertTrue(project.saveForm("Stock", "Item", project.loadForm("Stock", "Item")));
		assertTrue(read(root, RESOURCES + "Stock/Item.xml").contains("<MdiChild "));
		assertEquals("WindowPane", project.loadForm("Stock", "Item").getType());
	}

	@Test
	void regeneratesForm() throws Exception {
		MTRootComponent main = project.loadForm("Shop", "Main");
		assertTrue(project.regenerateForm("Shop", "Main", main));
		Path ui = root.resolve("App/src/com/acme/shop/ui/Main.java");
		assertTrue(read(root, "App/src/com/acme/shop/ui/Main.java").contains("class Main extends com.acme.shop.ui.api.AbstractMain"));
		Files.write(ui, "// hand written".getBytes());
		// The second regeneration must leave the existing Main.java as written by hand; only the
		// API class is rewritten.
		assertTrue(project.regenerateForm("Shop", "Main", main));
		assertEquals("// hand written", read(root, "App/src/com/acme/shop/ui/Main.java"));

		String generated = read(root, "App/src/com/acme/shop/ui/api/AbstractMain.java");
		for (String expected : new String[] {
				"public abstract class AbstractMain extends fr.veldafen.natjet.window.NsContentPane {",
				"protected fr.veldafen.natjet.control.INsLabel lblName;",
				"public fr.veldafen.natjet.control.INsLabel getlblName() {",
				"properties.put(\"X\", 10);",
				"properties.put(\"Text\", \"Name\");",
				"properties.put(\"HeadersList\", lstOrders_LoadHeadersList());",
				"public abstract void onOpen(fr.veldafen.natjet.event.NsOpenedFormEvent event);",
				"public abstract void btnOk_ClickEvent(fr.veldafen.natjet.event.NsClickEvent event);",
				"properties.put(\"Description\", \"Line one\\nLine two\");",
				"protected Gizmo gz;" }) {
			assertTrue(generated.contains(expected), expected);
		}
		// An unknown component type gets its field but no getter.
		assertFalse(generated.contains("public Gizmo getgz()"));
		// The dynamic container's children loader follows the reading order, column by column.
		String children = generated.substring(generated.indexOf("void pnl_LoadChildren()"));
		// The children are declared d, c, b, a and sorted by position: a (10,0) before b (10,25),
		// then c (200,15) before d (200,40).
		assertTrue(children.indexOf("geta()") < children.indexOf("getb()") && children.indexOf("getb()") < children.indexOf("getc()")
				&& children.indexOf("getc()") < children.indexOf("getd()"), children);

		Properties localization = new Properties();
		// Loading through Properties undoes the escapes, so the values compare as plain text.
		localization.load(new StringReader(read(root, "App/src/fr/veldafen/resource/localization/Shop/Main.properties")));
		Map<Object, Object> expected = new HashMap<>();
		// The root form's key is the bare property name; the title keeps é, the colon, the space
		// and the equals sign after escaping.
		expected.put("Title", "Main: \u00e9=1");
		expected.put("lblName.Text", "Name");
		expected.put("btnOk.Text", "OK");
		assertEquals(expected, localization);

		// A template whose form type has only the no-arg constructor gets it once.
		assertTrue(project.regenerateForm("Shop", "Frame", project.loadForm("Shop", "Frame")));
		String frame = read(root, "App/src/com/acme/shop/ui/Frame.java");
		String api = read(root, "App/src/com/acme/shop/ui/api/AbstractFrame.java");
		// Equal first and last positions mean the constructor is not written twice.
		assertEquals(frame.indexOf("public Frame()"), frame.lastIndexOf("public Frame()"), frame);
		assertEquals(api.indexOf("public AbstractFrame()"), api.lastIndexOf("public AbstractFrame()"), api);
	}

	@Test
	void regeneratesFormOfGenericTemplate() throws Exception {
		MTRootComponent order = project.loadForm("Orders", "Order");
		assertTrue(project.regenerateForm("Orders", "Order", order));
		String generated = read(root, "App/src/com/acme/orders/api/AbstractOrder.java");
		// The template's Genericity, written with XML escapes in the fixture, becomes the class's
		// type parameters and the type arguments of Shop.Base.
		assertTrue(generated.contains("class AbstractOrder<K, V extends java.util.List<K>> extends Shop.Base<K, V> {"), generated);
		// Item Ids become constants: the space in "first name" turns into an underscore, and "1st"
		// gets a leading underscore since a name cannot start with a digit.
		assertTrue(generated.contains("public static final String first_name = \"first name\";"), generated);
		assertTrue(generated.contains("public static final String _1st = \"1st\";"), generated);
		// The tree's items and context menu each get their own Ids class.
		assertTrue(generated.contains("public static class tree_ItemsList_Ids {") && generated.contains("public static class tree_ContextMenuContent_Ids {"), generated);
		// The inherited header groups are kept only while the list view's headers match the template's.
		assertTrue(generated.contains("List<fr.veldafen.natjet.control.INsListViewHeaderModel> headers = lstLines_LoadHeadersList();"), generated);

		// With Genericity "K,," on the template, the regenerated class is expected to have no type
		// parameters at all.
		order.getTemplateParent().setValue("Genericity", "K,,");
		assertTrue(project.regenerateForm("Orders", "Order", order));
		assertTrue(read(root, "App/src/com/acme/orders/api/AbstractOrder.java").contains("class AbstractOrder extends Shop.Base {"));
	}

	@Test
	void managesModules(@TempDir Path other) throws Exception {
		IJModule stock = project.getModule("Stock");
		stock.createForm("Fresh");
		// A new form's API class is placed in the module's package plus "api".
		assertEquals(root.resolve("App/src/com/acme/shop/ui/stock/ui/api/AbstractFresh.java").toString(),
				stock.getModuleFormFile("Fresh", ContainerType.ModuleApiJavaPackage).getFullPath());
		IJResource formFolder = stock.getResourceContainer(ContainerType.ModuleFormFolder);
		// Renaming the package moves the API package to com.acme.stock.api, while the form folder
		// stays the same resource object.
		assertTrue(stock.refactorPackageName("com.acme.stock"));
		assertEquals("com.acme.stock.api", ((fr.veldafen.natjet.common.model.resource.IJPackage) stock.getResourceContainer(ContainerType.ModuleApiJavaPackage)).getJavaPath());
		assertSame(formFolder, stock.getResourceContainer(ContainerType.ModuleFormFolder));

		write(other, "Lib/WebContent/resources/.package", "appName=Lib\npackageName=com/acme/lib\n");
		write(other, "Lib/WebContent/resources/Lib/Shared.xml", ProjectFixture.form("<ContentPane type=\"CK_ROOT\" name=\"Shared\" AsModel=\"true\"/>"));
		// The subproject is read from Lib's own .package and forms.
		IJResource sub = project.getSubProjectContainer().createResource(other.resolve("Lib").toString(), new ProjectConfiguration());
		assertTrue(sub instanceof IJProject);
		assertEquals(1, project.getSubProjectContainer().getProjects().size());
		// A folder that does not exist gives null and leaves the subproject count at 1.
		assertNull(project.getSubProjectContainer().createResource(other.resolve("Missing").toString(), new ProjectConfiguration()));
		assertEquals(1, project.getSubProjectContainer().getProjects().size());
		assertEquals("Shared", project.loadForm("Lib", "Shared", true).getName());
		// Without the extra argument, the subproject's form is not found and null is returned.
		assertNull(project.loadForm("Lib", "Shared"));

		project.close();
		// Closing the project drops its modules.
		assertTrue(project.getModulesName().isEmpty());
	}

	@Test
	void browsesJar() throws IOException {
		IJResource jar = project.getJarContainer().getResources().iterator().next();
		List<JarUtils.ProjectJarModule> modules = JarUtils.loadModulesOfJar(project, jar);
		assertEquals(1, modules.size());
		assertEquals("com.acme.common", modules.get(0).getPackageName());
		// common/sub/Deep.xml shares the module's prefix but is no panel of it.
		List<JarUtils.ProjectJarPanel> panels = JarUtils.loadPanelsOfModule(project, modules.get(0));
		assertEquals(1, panels.size());
		assertEquals("Header", panels.get(0).getPanelName());
		JarUtils.ProjectJarEntry entry = JarUtils.openJarEntry(project, panels.get(0), ResType.FileXml);
		// The delimiter "\\A" matches only at the start of input, so next returns the whole entry
		// as one token.
		try (InputStream is = JarUtils.openJarInputStreamEntry(entry); Scanner scanner = new Scanner(is, "UTF-8")) {
			assertTrue(scanner.useDelimiter("\\A").next().contains("name=\"Header\""));
		}
		// The entry holds an open jar, which must be closed through the project when done.
		JarUtils.closeJarEntry(project, entry);

		// The jar opened to look for a missing form is closed again.
		int[] openJars = new int[1];
		// The factory counts opened and closed jars, so a count back at 0 means each open was
		// matched by a close.
		JProject counted = new JProject(root.toString(), "App", new ProjectConfiguration(), new FSResourceFactory() {
			@Override
			public JarFile openJarFile(IJProject project, IJResource resource) {
				openJars[0]++;
				return super.openJarFile(project, resource);
			}

			@Override
			public void closeJarFile(JarFile jarFile) {
				openJars[0]--;
				super.closeJarFile(jarFile);
			}
		}, new DTPropertyLinkerCL(getClass().getClassLoader()));
		assertNull(JarUtils.openJarEntry(counted, "common", "Missing", ResType.FileXml));
		assertEquals(0, openJars[0]);
	}
}
