// Stand-in for the maker's internal GenericsSyntax (not served by any registry): a small parser of
// a list of Java type parameters, such as "K, V extends java.util.List<K>", with or without the
// enclosing angle brackets.
package fr.veldafen.internaltools.lang;

import java.util.ArrayList;
import java.util.List;

public class GenericsSyntax {

	private String text;
	private int pos;
	private String simpleGenericityChain = "";

	/**
	 * Returns -1 when the list is well formed, else the index of the first faulty character.
	 */
	public int verifySyntaxForBackwardCompatibility(String genericity) {
		text = genericity == null ? "" : genericity;
		pos = 0;
		List<String> names = new ArrayList<String>();
		boolean bracketed = skip('<');
		do {
			String name = identifier();
			if (name == null) {
				return pos;
			}
			names.add(name);
			if (keyword("extends")) {
				do {
					if (!type()) {
						return pos;
					}
				} while (skip('&'));
			}
		} while (skip(','));
		if (bracketed && !skip('>')) {
			return pos;
		}
		blanks();
		if (pos < text.length()) {
			return pos;
		}
		simpleGenericityChain = "<" + String.join(", ", names) + ">";
		return -1;
	}

	/**
	 * The parameter names of the last well-formed list, as "<K, V>", or "" when there is none.
	 */
	public String getSimpleGenericityChain() {
		return simpleGenericityChain;
	}

	private boolean type() {
		if (skip('?')) {
			return !(keyword("extends") || keyword("super")) || type();
		}
		do {
			if (identifier() == null) {
				return false;
			}
		} while (skip('.'));
		if (skip('<')) {
			do {
				if (!type()) {
					return false;
				}
			} while (skip(','));
			if (!skip('>')) {
				return false;
			}
		}
		while (skip('[')) {
			if (!skip(']')) {
				return false;
			}
		}
		return true;
	}

	private String identifier() {
		blanks();
		int start = pos;
		if (pos < text.length() && Character.isJavaIdentifierStart(text.charAt(pos))) {
			pos++;
			while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos))) {
				pos++;
			}
			return text.substring(start, pos);
		}
		return null;
	}

	private boolean keyword(String word) {
		blanks();
		int end = pos + word.length();
		if (text.startsWith(word, pos) && (end == text.length() || !Character.isJavaIdentifierPart(text.charAt(end)))) {
			pos = end;
			return true;
		}
		return false;
	}

	private boolean skip(char c) {
		blanks();
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void blanks() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}
}
