package fr.veldafen.natjet.common.writer;

import fr.veldafen.copyright.NsCopyright;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Implémentation de la générateur de fichiers texte
 */
@NsCopyright
public class TextWriter implements ITextWriter {
	// ==================================================================
	// CONSTANTES
	// ==================================================================
	/**
	 * Espacement de l'indentation
	 */
	public static final String INDENTCHARS = "    ";

	// ==================================================================
	// VARIABLES MEMBRES
	// ==================================================================
	/**
	 * Indentation en cours
	 */
	private int indent = 0;

	/**
	 * Indique si on doit faire l'indentation
	 */
	private boolean doIndent = true;

	/**
	 * Writer de sortie
	 */
	protected OutputStreamWriter bOutWriter;

	/**
	 * CR+LF
	 */
	private static final String CRLF = "\r\n";

	/**
	 * Constructeur de la classe
	 * 
	 * @param output
	 *            un OutputstreamWriter
	 */
	public TextWriter(final OutputStreamWriter output) {
		// This writer is owned from here on: close() closes it and its underlying stream.
		this.bOutWriter = output;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.veldafen.natjet.common.writer.ITextWriter#writeln(java.lang.String)
	 */
	@Override
	public void writeln(final String line) throws IOException {
		this.write(line);
		this.writeln();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.veldafen.natjet.common.writer.ITextWriter#write(java.lang.String)
	 */
	@Override
	public void write(final String line) throws IOException {
		this.writeIndent();
		this.bOutWriter.write(line);
	}

	/**
	 * Ecrit l'indentation en cours si doIndent == true, sinon ne fait rien
	 * 
	 * @throws IOException
	 */
	private void writeIndent() throws IOException {
		// The indent goes out once per line, on the first write after a break; indent 2 gives
		// eight leading spaces.
		if (this.doIndent) {
			for (int i = 0; i < this.indent; i++) {
				this.bOutWriter.write(TextWriter.INDENTCHARS);
			}
			this.doIndent = false;
		}
	}

	/**
	 * Ecrit un retour à la ligne. Cette méthode force l'indentation en cours à
	 * être ajoutée à la prochaine ligne !
	 * 
	 * @throws IOException
	 */
	public void writeln() throws IOException {
		// Line ends are always CRLF, whatever the platform.
		this.bOutWriter.write(TextWriter.CRLF);
		this.doIndent = true;
	}

	/**
	 * Incrémente l'indentation de 1
	 */
	public void indentUp() {
		// This only affects lines not yet started.
		this.indent++;
	}

	/**
	 * Décrémente l'indentation de 1
	 */
	public void indentDown() {
		// Unbalanced calls stop at zero instead of going negative.
		if (this.indent > 0) {
			this.indent--;
		}
	}

	@Override
	public void close() throws IOException {
		// Nothing else flushes the buffered encoder, so skipping close can lose output.
		this.bOutWriter.close();
	}

}
