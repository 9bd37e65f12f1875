package fr.veldafen.natjet.common.utils;

/**
 * Small null-safe helpers on objects and strings.
 */
public class UtilsJava {

	/**
	 * Two nulls are equal; otherwise the first object's equals decides.
	 */
	public static boolean equals(Object obj1, Object obj2) {
		return obj1 == null ? obj2 == null : obj1.equals(obj2);
	}

	/**
	 * True for null and for a string with nothing but blanks.
	 */
	public static boolean isEmptyString(String value) {
		return value == null || value.trim().isEmpty();
	}
}
