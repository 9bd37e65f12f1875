/*
 * Checks the UTF-8 and Latin-1 text writers, the reading order that Component.slicedSortChildren
 * gives to a panel's children, the row table MultiColumnsArrayList, the XML filename filter and
 * package-name validation.
 */
package fr.veldafen.natjet.common.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.model.component.MTComponentImpl;
import fr.veldafen.natjet.common.model.resource.JPackage;
import fr.veldafen.natjet.common.model.sort.Component;
import fr.veldafen.natjet.common.writer.Latin1_TextWriter;
import fr.veldafen.natjet.common.writer.TextWriter;
import fr.veldafen.natjet.common.writer.UTF8_TextWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Text writers, the reading order of components and the small utilities.
 */
class UtilsTest {

	@Test
	void writesIndentedCrlfText() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (TextWriter writer = new UTF8_TextWriter(out)) {
			writer.writeln("a {");
			writer.indentUp();
			writer.write("b");
			// A write followed by a writeln stays on one line, and the four-space indent applies
			// only at the start of a line.
			writer.writeln("\u00e9");
			writer.indentDown();
			// A second indentDown at depth zero leaves the indent at zero, so the closing brace is
			// not indented.
			writer.indentDown();
			writer.writeln("}");
		}
		// Every line written with writeln ends in CRLF.
		assertArrayEquals("a {\r\n    b\u00e9\r\n}\r\n".getBytes("UTF-8"), out.toByteArray());
		out.reset();
		try (TextWriter writer = new Latin1_TextWriter(out)) {
			writer.write("\u00e9\u20ac");
		}
		// é is the single Latin-1 byte 0xE9, and the euro sign has no Latin-1 byte, so it is
		// written as '?'.
		assertArrayEquals(new byte[] { (byte) 0xe9, '?' }, out.toByteArray());
	}

	private static MTComponent label(String name, String x, String y) {
		MTComponent label = new MTComponentImpl("Label");
		label.setName(name);
		label.setValue("X", x);
		label.setValue("Y", y);
		label.setValue("Width", "80");
		label.setValue("Height", "20");
		return label;
	}

	@Test
	void sortsChildrenInReadingOrder() {
		MTComponent panel = new MTComponentImpl("Panel");
		// Two columns whose rows overlap: the columns are read one after the other.
		panel.addChild(label("d", "200", "40"));
		panel.addChild(label("c", "200", "15"));
		panel.addChild(label("b", "10", "25"));
		panel.addChild(label("a", "10", "0"));
		List<String> names = new ArrayList<>();
		for (MTComponent child : Component.slicedSortChildren(null, panel)) {
			names.add(child.getName());
			// Each child comes back with the same five properties it was built with.
			assertEquals(5, child.getProperties().size());
		}
		assertEquals(java.util.Arrays.asList("a", "b", "c", "d"), names);
	}

	@Test
	void keepsRowsAligned() {
		// A row shorter than the three columns is padded with null, and values past the third
		// column are dropped. addRow(0, ...) inserts "c" at the front.
		MultiColumnsArrayList table = new MultiColumnsArrayList(3);
		table.addRow("a", 1);
		table.addRow("b", 2, "x", "ignored");
		table.addRow(0, new Object[] { "c", 1, "y" });
		assertEquals(3, table.size());
		assertNull(table.getValue(1, 2));
		// Matching rows are returned in table order: c and then a, both with 1 in column 1. No row
		// holds null in column 1, so that search gives an empty table.
		MultiColumnsArrayList ones = table.getElements(1, 1);
		assertEquals(2, ones.size());
		assertEquals("c", ones.getValue(0, 0));
		assertEquals("a", ones.getValue(1, 0));
		assertTrue(table.getElements(1, null).isEmpty());
	}

	@Test
	void filtersXmlFilesAndPackageNames(@TempDir Path dir) throws IOException {
		Files.createFile(dir.resolve("Form.XML"));
		Files.createFile(dir.resolve("notes.txt"));
		Files.createDirectory(dir.resolve("folder.xml"));
		// The extension match ignores case, and a folder named folder.xml is rejected.
		assertArrayEquals(new String[] { "Form.XML" }, dir.toFile().list(new XMLFilenameFilter()));
		assertTrue(JPackage.isPackageNameValid("com.acme_shop"));
		// The asserts expect an underscore to be accepted but a digit or an empty segment to be
		// rejected.
		assertFalse(JPackage.isPackageNameValid("com.acme1"));
		assertFalse(JPackage.isPackageNameValid("com..acme"));
	}
}
