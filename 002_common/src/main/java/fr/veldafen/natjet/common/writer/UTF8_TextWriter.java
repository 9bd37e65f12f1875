package fr.veldafen.natjet.common.writer;

import fr.veldafen.copyright.NsCopyright;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Implémentation du générateur de documents text en UTF8
 */
@NsCopyright
public class UTF8_TextWriter extends TextWriter {

	/**
	 * Crée une nouvelle classe d'écriture de fichier au format UTF-8.
	 * 
	 * @param output
	 *            le flux d'écriture du contenu
	 * @throws UnsupportedEncodingException
	 */
	public UTF8_TextWriter(final OutputStream output)
			throws UnsupportedEncodingException {
		// Java guarantees UTF-8 support, so the declared exception is not expected here; no
		// byte-order mark is written.
		super(new OutputStreamWriter(output, "UTF-8"));
	}
}
