// Stand-in for the maker's internal JavaUtils (not served by any registry): only the two helpers
// the library calls, on Java identifiers.
package fr.veldafen.internaltools.lang;

public class JavaUtils {

	/**
	 * True when the name is a non-empty Java identifier.
	 */
	public static boolean isNameLegit(String name) {
		if (name == null || name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))) {
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			if (!Character.isJavaIdentifierPart(name.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each character that cannot stand in an identifier becomes '_', and '_' is put in front when
	 * the first one cannot start an identifier: "first name" gives "first_name", "1st" gives
	 * "_1st".
	 */
	public static String name2identSimple(String id) {
		StringBuilder ident = new StringBuilder();
		for (char c : id.toCharArray()) {
			ident.append(Character.isJavaIdentifierPart(c) ? c : '_');
		}
		if (ident.length() == 0 || !Character.isJavaIdentifierStart(ident.charAt(0))) {
			ident.insert(0, '_');
		}
		return ident.toString();
	}
}
