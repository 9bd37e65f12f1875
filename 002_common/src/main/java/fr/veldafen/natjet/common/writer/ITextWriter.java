/*
 * Defines a closeable contract for writing report text, either inline or ending each line.
 */
package fr.veldafen.natjet.common.writer;

import fr.veldafen.copyright.NsCopyright;

import java.io.IOException;

/**
 * Interface pour l'écriture du rapport
 */
@NsCopyright
public interface ITextWriter extends AutoCloseable {
	public void write(String line) throws IOException;

	/**
	 * In TextWriter, this writes the text, then CRLF, and indents the next line.
	 */
	public void writeln(String line) throws IOException;
}
