package fr.veldafen.natjet.common.writer;

import fr.veldafen.copyright.NsCopyright;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Implémentation du générateur de documents text en latin1
 */
@NsCopyright
public class Latin1_TextWriter extends TextWriter {

	/**
	 * Crée une nouvelle classe d'écriture de fichier au format Latin 1
	 * 
	 * @param output
	 *            le flux d'écriture du contenu
	 * @throws UnsupportedEncodingException
	 */
	public Latin1_TextWriter(final OutputStream output)
			throws UnsupportedEncodingException {
		// Characters outside Latin-1 are written as '?' rather than failing; an unknown charset
		// name throws UnsupportedEncodingException.
		super(new OutputStreamWriter(output, "ISO_8859-1"));
	}
}
