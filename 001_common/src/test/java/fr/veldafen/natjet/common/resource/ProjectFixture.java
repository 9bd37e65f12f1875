/*
 * Writes a sample project into a folder and opens it as a JProject with FSResourceFactory and a
 * linker on the test class loader. The layout has three modules: Shop, with MAIN and the
 * templates; Orders; and Stock, which has no .package. It also has a jar of templates. Tests use
 * the helpers through static imports and read written files back with read, in UTF-8 as they were
 * written.
 */
package fr.veldafen.natjet.common.resource;

import fr.veldafen.natjet.common.model.DTPropertyLinkerCL;
import fr.veldafen.natjet.common.model.resource.JProject;
import fr.veldafen.natjet.common.model.resource.ProjectConfiguration;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * Writes a project of forms in a folder and opens it as the designer does.
 */
class ProjectFixture {

	/**
	 * Resources folder of the project named App, relative to the test's root.
	 */
	static final String RESOURCES = "App/WebContent/resources/";

	/**
	 * Several cases are written into MAIN. Its FocusIndex values 5, 2 and 9 must be renumbered.
	 * The pnl labels are declared d, c, b, a, so their generated order comes from position alone.
	 * The title holds é and "=" for escaping, and &#10; gives a newline in Description. Gizmo is
	 * an unknown component type.
	 */
	static final String MAIN = "<ContentPane type=\"CK_ROOT\" name=\"Main\" Title=\"Main: \u00e9=1\" Width=\"400\" Height=\"300\">"
			+ "<BackgroundColor type=\"PK_COLOR\" Red=\"1\" Green=\"2\" Blue=\"3\"/>"
			+ "<Font type=\"PK_FONT\" Name=\"Arial\" Size=\"16\" Bold=\"yes\" Italic=\"on\" Strikeout=\"1\" Underline=\"0\" Unit=\"Pixel\"/>"
			+ "<StartDate type=\"PK_DATE\" Day=\"17\" Month=\"12\" Year=\"2026\"/>"
			+ "<Event type=\"PK_EVENT\" name=\"OpenedForm\" binding=\"onOpen\"/>"
			+ "<MenuContent type=\"PK_TREE\"><Menu Id=\"file\" Caption=\"File\"><MenuItem Id=\"quit\" Caption=\"Quit\"/><MenuSeparator/></Menu></MenuContent>"
			+ "<Label type=\"CK_JET\" name=\"lblName\" X=\"10\" Y=\"10\" Width=\"80\" Height=\"20\" Text=\"Name\" FocusIndex=\"5\" Description=\"Line one&#10;Line two\"/>"
			+ "<ListView type=\"CK_JET\" name=\"lstOrders\" X=\"10\" Y=\"40\" Width=\"380\" Height=\"120\" FocusIndex=\"2\">"
			+ "<Headers type=\"PK_LIST\"><Header Id=\"number\" Title=\"Number\" Width=\"80\"/><Header Id=\"date\" Title=\"Date\" Width=\"120\"/></Headers>"
			+ "<DataModel type=\"PK_LIST\" BeanClass=\"com.acme.Order\"><ChosenProperty name=\"number\"/></DataModel></ListView>"
			+ "<DataObject type=\"CK_JET\" name=\"doOrder\"><ListBinders type=\"PK_LIST\">"
			+ "<ListBinder PropertyName=\"number\" ComponentName=\"lblName\" Direction=\"Read\"/></ListBinders></DataObject>"
			+ "<Panel type=\"CK_JET\" name=\"pnl\" X=\"10\" Y=\"170\" Width=\"380\" Height=\"100\">"
			+ "<Label type=\"CK_JET\" name=\"d\" X=\"200\" Y=\"40\" Width=\"80\" Height=\"20\"/>"
			+ "<Label type=\"CK_JET\" name=\"c\" X=\"200\" Y=\"15\" Width=\"80\" Height=\"20\"/>"
			+ "<Label type=\"CK_JET\" name=\"b\" X=\"10\" Y=\"25\" Width=\"80\" Height=\"20\"/>"
			+ "<Label type=\"CK_JET\" name=\"a\" X=\"10\" Y=\"0\" Width=\"80\" Height=\"20\"/></Panel>"
			+ "<PushButton type=\"CK_JET\" name=\"btnOk\" X=\"300\" Y=\"280\" Width=\"80\" Height=\"20\" Text=\"OK\" FocusIndex=\"9\">"
			+ "<ClickEvent type=\"PK_EVENT\" active=\"true\"/></PushButton>"
			+ "<Gizmo type=\"CK_JET\" name=\"gz\"/></ContentPane>";

	/**
	 * The default layout: a default module Shop, a module Orders with its .package, a module Stock
	 * found only by its forms, and a jar of templates in WEB-INF/lib.
	 */
	static void writeDefaultLayout(Path root) throws IOException {
		write(root, RESOURCES + ".package", "appName=Shop\npackageName=com/acme/shop\n");
		write(root, RESOURCES + "Shop/Main.xml", form(MAIN));
		// Base is a template: its Genericity is written with &lt; and &gt; since it sits inside an
		// attribute, and unlock lets forms replace the Text property.
		write(root, RESOURCES + "Shop/Base.xml", form("<ContentPane type=\"CK_ROOT\" name=\"Base\" AsModel=\"true\" "
				+ "Genericity=\"K, V extends java.util.List&lt;K&gt;\" Title=\"Base\" unlock=\"Text\">"
				+ "<Label type=\"CK_JET\" name=\"lblTitle\" X=\"10\" Y=\"10\" Width=\"200\" Height=\"20\" Text=\"Acme\"/>"
				+ "<ListView type=\"CK_JET\" name=\"lstLines\"><Headers type=\"PK_LIST\"><Header Id=\"a\" Title=\"A\"/></Headers>"
				+ "<HeaderGroups type=\"PK_LIST\"><HeaderGroup Id=\"g\" Title=\"G\"/></HeaderGroups></ListView></ContentPane>"));
		// Frame is a MainLayout template, used to check that its constructor is generated once.
		write(root, RESOURCES + "Shop/Frame.xml", form("<MainLayout type=\"CK_ROOT\" name=\"Frame\" AsModel=\"true\"/>"));
		write(root, RESOURCES + "Shop/FromJar.xml", form("<ContentPane type=\"CK_ROOT\" name=\"FromJar\" ParentModel=\"common.Header\"/>"));
		// Self names its own class as Parent, which must not become a template link.
		write(root, RESOURCES + "Shop/Self.xml", form("<ContentPane type=\"CK_ROOT\" name=\"Self\" Parent=\"com.acme.shop.ui.Self\"/>"));
		write(root, RESOURCES + "Orders/.package", "packageName=com/acme/orders\n");
		// Order takes Shop.Base as template and overrides two of its children with CK_TPL. It adds
		// a header with an insertion index, and its tree Ids need turning into Java names.
		write(root, RESOURCES + "Orders/Order.xml", form("<ContentPane type=\"CK_ROOT\" name=\"Order\" ParentModel=\"Shop.Base\" Title=\"Order\">"
				+ "<Label type=\"CK_TPL\" name=\"lblTitle\" Text=\"Orders\"/><Tree type=\"CK_JET\" name=\"tree\"><ItemsList type=\"PK_LIST\">"
				+ "<Item Id=\"first name\" Caption=\"First\"/><Item Id=\"1st\" Caption=\"One\"/></ItemsList>"
				+ "<ContextMenuContent type=\"PK_TREE\"><MenuItem Id=\"open\" Caption=\"Open\"/></ContextMenuContent></Tree>"
				+ "<ListView type=\"CK_TPL\" name=\"lstLines\"><Headers type=\"PK_LIST\"><Header Id=\"b\" Title=\"B\" _InsertionIndex=\"1\"/></Headers></ListView></ContentPane>"));
		write(root, RESOURCES + "Stock/Item.xml", form("<WindowPane type=\"CK_ROOT\" name=\"Item\"/>"));
		// Broken names a template that does not exist.
		write(root, RESOURCES + "Stock/Broken.xml", form("<ContentPane type=\"CK_ROOT\" name=\"Broken\" ParentModel=\"Shop.Missing\"/>"));
		// Deep sits in a sub folder of common, so it shares the module's prefix without being one
		// of its panels.
		writeJar(root.resolve("App/WebContent/WEB-INF/lib/common.jar"), "common/.package", "packageName=com/acme/common\n",
				"common/Header.xml", form("<ContentPane type=\"CK_ROOT\" name=\"Header\" AsModel=\"true\"><Label type=\"CK_JET\" name=\"lblLogo\" Text=\"Logo\"/></ContentPane>"),
				"common/sub/Deep.xml", form("<ContentPane type=\"CK_ROOT\" name=\"Deep\"/>"));
	}

	static JProject open(Path root, ProjectConfiguration configuration) {
		// "App" is the project folder under root, matching the paths in RESOURCES.
		return new JProject(root.toString(), "App", configuration, new FSResourceFactory(), new DTPropertyLinkerCL(ProjectFixture.class.getClassLoader()));
	}

	static String form(String root) {
		// Wraps a root component in the Descriptor element expected at the top of each form file.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Descriptor version=\"7.0.0\">" + root + "</Descriptor>";
	}

	static void write(Path root, String file, String content) throws IOException {
		Path path = root.resolve(file);
		// Parent folders are created first, so any nested path can be written in one call.
		Files.createDirectories(path.getParent());
		Files.write(path, content.getBytes(StandardCharsets.UTF_8));
	}

	static String read(Path root, String file) throws IOException {
		return new String(Files.readAllBytes(root.resolve(file)), StandardCharsets.UTF_8);
	}

	/**
	 * Entries are given as name, content pairs.
	 */
	static void writeJar(Path jar, String... entries) throws IOException {
		// The jar's folder may not exist yet, since it is the first file under WEB-INF/lib.
		Files.createDirectories(jar.getParent());
		// Closing the JarOutputStream first finishes the archive; the file stream is closed after
		// it.
		try (OutputStream out = Files.newOutputStream(jar); JarOutputStream jarOut = new JarOutputStream(out)) {
			// Entries are read two at a time, so an odd count throws on the missing content.
			for (int i = 0; i < entries.length; i += 2) {
				jarOut.putNextEntry(new ZipEntry(entries[i]));
				jarOut.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
				jarOut.closeEntry();
			}
		}
	}
}
