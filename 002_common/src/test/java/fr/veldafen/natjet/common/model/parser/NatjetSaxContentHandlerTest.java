/*
 * Feeds small XML descriptors through a standard SAX parser into NatjetSaxContentHandler and
 * checks the root component it builds. The tests cover old element and attribute names mapped to
 * current ones, the accepted boolean spellings, elements that must not disturb the siblings after
 * them, and the renumbering of focus indexes.
 */
package fr.veldafen.natjet.common.model.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.model.component.MTRootComponent;
import fr.veldafen.natjet.common.model.property.MTFontProperty;
import fr.veldafen.natjet.common.model.property.MTHeadersListProperty;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * The parser's reading of older files and of its spellings.
 */
class NatjetSaxContentHandlerTest {

	private static MTRootComponent parse(String xml) throws Exception {
		// A new handler is made for each parse, since the handler keeps the root component it
		// built.
		NatjetSaxContentHandler handler = new NatjetSaxContentHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		return handler.getRootComponent();
	}

	@Test
	void readsLegacyNames() throws Exception {
		// IsTemplate on the descriptor makes the form a model, generate="false" disables
		// generation, the Form root becomes a ContentPane, and the unlock and annotate attributes
		// become the unlocked and documented properties.
		MTRootComponent form = parse("<Descriptor IsTemplate=\"true\" generate=\"false\"><Form type=\"CK_ROOT\" name=\"F\" unlock=\"Text\" annotate=\"Width\">"
				+ "<Headers type=\"PK_LIST\"><Header Title=\"T\"/></Headers>"
				+ "<Label type=\"CK_JET\" name=\"l\" TextPosition=\"Left\" MinValue=\"1\" MaxValue=\"9\" IsFromTemplate=\"true\"/>"
				+ "<Event type=\"PK_EVENT\" name=\"Click\" active=\"no\"/></Form></Descriptor>");
		assertEquals("ContentPane", form.getType());
		assertTrue(form.isAsModel());
		assertFalse(form.isGenerationAllowed());
		assertEquals("Text", form.getUnlockedProperties());
		assertEquals("Width", form.getDocumentedProperties());
		assertEquals("T", ((MTHeadersListProperty) form.getValue(MTHeadersListProperty.PROPERTYNAME)).get(0).getTitle());
		MTComponent label = form.getChild("l");
		// TextPosition Left becomes IconPosition Right, the opposite side, as in
		// UtilsModel.transformTextPosition2IconPosition.
		assertEquals("Right", label.getValue("IconPosition"));
		assertEquals("1", label.getValue("Minimum"));
		assertEquals("9", label.getValue("Maximum"));
		// MinValue, MaxValue, TextPosition and IsFromTemplate are only read; none of them is kept
		// under its old name.
		assertFalse(label.isValueSet("TextPosition") || label.isValueSet("IsFromTemplate"));
		// An Event element named Click is stored under "ClickEvent", and active="no" reads as
		// inactive.
		assertFalse(((fr.veldafen.natjet.common.model.property.MTEventProperty) form.getValue("ClickEvent")).isActive());

		// An MdiChild root becomes a WindowPane, and a TemplatePane wrapper alone marks the form
		// as a model.
		assertEquals("WindowPane", parse("<Descriptor><MdiChild type=\"CK_ROOT\"/></Descriptor>").getType());
		assertTrue(parse("<TemplatePane><ContentPane type=\"CK_ROOT\"/></TemplatePane>").isAsModel());
	}

	@Test
	void readsBooleanSpellings() throws Exception {
		String[] spellings = { "true", "on", "YES", "1", "false", "off", "no", "0", "maybe" };
		for (int i = 0; i < spellings.length; i++) {
			MTRootComponent form = parse("<Descriptor><ContentPane type=\"CK_ROOT\"><Font type=\"PK_FONT\" Name=\"Arial\" Size=\"9\" Bold=\""
					+ spellings[i] + "\"/></ContentPane></Descriptor>");
			// Only the first four spellings read as true, and the uppercase YES counts; any other
			// value, including the unknown "maybe", reads as false.
			assertEquals(i < 4, ((MTFontProperty) form.getValue("Font")).isBold(), spellings[i]);
		}
	}

	@Test
	void keepsTheTreeAroundPropertiesItDoesNotBuild() throws Exception {
		// Border, the menu tree and a colour nested inside a header come before the label, so the
		// asserts check that the label after them is still attached to the form and the header
		// title is still read.
		MTRootComponent form = parse("<Descriptor><ContentPane type=\"CK_ROOT\" name=\"F\"><Border type=\"PK_BORDER\"/>"
				+ "<MenuBarContent type=\"PK_TREE\" Visible=\"true\"><Menu Id=\"m\"/></MenuBarContent>"
				+ "<Headers type=\"PK_LIST\"><Header Title=\"T\"><TitleColor type=\"PK_COLOR\" Red=\"1\"/></Header></Headers>"
				+ "<Label type=\"CK_JET\" name=\"after\"/></ContentPane></Descriptor>");
		assertEquals("F", form.getName());
		assertEquals("T", ((MTHeadersListProperty) form.getValue(MTHeadersListProperty.PROPERTYNAME)).get(0).getTitle());
		assertEquals("Label", form.getChild("after").getType());
	}

	@Test
	void handsOnFocusOrder() throws Exception {
		// Focus values 3, 1, 3 are renumbered from 0 in ascending order, with ties kept in
		// document order: b gets 0, a gets 1 and c gets 2. The non-numeric "x" is dropped.
		MTRootComponent form = parse("<Descriptor><ContentPane type=\"CK_ROOT\"><Label type=\"CK_JET\" name=\"a\" FocusIndex=\"3\"/>"
				+ "<Label type=\"CK_JET\" name=\"b\" FocusIndex=\"1\"/><Label type=\"CK_JET\" name=\"c\" FocusIndex=\"3\"/>"
				+ "<Label type=\"CK_JET\" name=\"d\" FocusIndex=\"x\"/></ContentPane></Descriptor>");
		assertEquals("1", form.getChild("a").getValue("FocusIndex"));
		assertEquals("0", form.getChild("b").getValue("FocusIndex"));
		assertEquals("2", form.getChild("c").getValue("FocusIndex"));
		assertFalse(form.getChild("d").isValueSet("FocusIndex"));
	}
}
