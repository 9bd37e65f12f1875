/*
 * Builds template folders in a temporary directory, runs ProjectCreator over a V5 folder followed
 * by a current folder, and checks the generated files byte for byte. A second test expects
 * createProject to throw when the output folder cannot be made.
 */
package fr.veldafen.natjet.common.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A project created from a V5 template folder and a current one.
 */
class ProjectCreatorTest {

	/**
	 * JUnit gives each test method its own empty directory, so the two tests never see each
	 * other's files.
	 */
	@TempDir
	Path dir;

	private void write(String file, String content) throws IOException {
		Path path = dir.resolve(file);
		// Parent folders are made first so that nested template paths such as
		// v5/$pkgRoot$/$appName$.java can be written.
		Files.createDirectories(path.getParent());
		Files.write(path, content.getBytes(StandardCharsets.UTF_8));
	}

	private String read(String file) throws IOException {
		return new String(Files.readAllBytes(dir.resolve(file)), StandardCharsets.UTF_8);
	}

	@Test
	void createsProjectFromTemplates() throws IOException {
		// The listing marks app.txt as parse and skip.txt as exclude; the java file is not listed,
		// and the expected output below shows it copied without tag replacement.
		write("v5/TemplateFiles.properties", "V5=version\napp.txt=parse\nskip.txt=exclude\n");
		write("v5/app.txt", "main=$srcMainJava$\nname=$appName$");
		write("v5/skip.txt", "skipped");
		write("v5/$pkgRoot$/$appName$.java", "class $appName$");
		write("current/TemplateFiles.properties", "app2.txt=parse\n");
		write("current/app2.txt", "main=$srcMainJava$");
		ProjectCreator creator = new ProjectCreator(Arrays.asList(dir.resolve("v5").toString(), dir.resolve("current").toString()),
				dir.resolve("out").toString());
		// The same TAG_JAVASRC value comes out as "src" in the V5 file and as "src/main/java" in
		// the current one, as the asserts below expect.
		creator.addCustomTagValue(ProjectCreator.TAG_JAVASRC, "src");
		creator.addCustomTagValue(ProjectCreator.TAG_APPNAME, "Shop");
		creator.addCustomTagValue(ProjectCreator.TAG_PKGROOT, "com.acme");
		creator.addCustomTagValue(ProjectCreator.TAG_ECLIPSEAPPNAME, "ShopProject");
		creator.createProject();

		// Parsed output ends each line with CRLF, including the last line, which had no line end
		// in the template.
		assertEquals("main=src\r\nname=Shop\r\n", read("out/ShopProject/app.txt"));
		// Tags in the path are replaced, with the package dots turned into folders, while the
		// unparsed content keeps $appName$.
		assertEquals("class $appName$", read("out/ShopProject/com/acme/Shop.java"));
		assertEquals("main=src/main/java\r\n", read("out/ShopProject/app2.txt"));
		assertFalse(Files.exists(dir.resolve("out/ShopProject/skip.txt")));
		// Neither the excluded file nor the listing itself is copied to the output.
		assertFalse(Files.exists(dir.resolve("out/ShopProject/TemplateFiles.properties")));
	}

	@Test
	void destinationThatCannotBeCreatedFails() throws IOException {
		// A plain file sits where a parent folder of the output must go, so the output folders
		// cannot be created.
		write("taken", "a file, not a folder");
		ProjectCreator creator = new ProjectCreator(Arrays.asList(dir.resolve("v5").toString()), dir.resolve("taken/out").toString());
		assertThrows(RuntimeException.class, creator::createProject);
	}
}
