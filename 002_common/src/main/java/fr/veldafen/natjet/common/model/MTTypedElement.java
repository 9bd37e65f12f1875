/*
 * Base model element holding a single type string, which also serves as its toString, equals and
 * hashCode. Alongside equals it offers assertEquals, a stricter comparison that also demands the
 * same runtime class. assertEquals is built on static helpers shared by subclasses:
 * compareEvidentObjects handles identity, null and class, and the compareObjects overloads go
 * through lists and maps element by element. compareFailed logs each mismatch with a stack trace
 * and returns false, so callers can return its result directly.
 */
package fr.veldafen.natjet.common.model;

import fr.veldafen.natjet.common.model.property.MTProperty;
import fr.veldafen.natjet.common.utils.UtilsJava;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MTTypedElement {
	private static final Log logger = LogFactory.getLog(MTTypedElement.class);

	String type;

	public MTTypedElement(String type) {
		super();
		// Checked only when assertions are enabled; a null type would later make hashCode throw
		// NullPointerException.
		assert type != null : "type must not be null";
		this.type = type;
	}

	public MTTypedElement(MTTypedElement source) {
		assert source != null : "Other element must not be null";
		this.type = source.type;
	}

	public MTProperty newProperty() {
		return null;
	}


	public MTProperty newProperty(MTProperty property) {
		return null;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		assert type != null;
		this.type = type;
	}

	@Override
	public String toString() {
		return type;
	}

	public boolean assertEquals(Object obj) {
		if (this == obj) { // optimisation
			return true;
		}
		if (!compareEvidentObjects(this, obj)) {
			return false;
		}
		MTTypedElement cmp = (MTTypedElement)obj;
		if (!compareObjects(getType(), cmp.getType())) {
			return false;
		}
		return true;
	}

	/**
	 * Run some checks. Compare class and null.
	 */
	public static boolean compareEvidentObjects(Object obj1, Object obj2) {
		// Two nulls also pass here, which is why the compareObjects overloads test for both being
		// null right after.
		if (obj1 == obj2) {
			return true;
		}
		if (obj1 == null) {
			return compareFailed(null, obj2, "First object null <>" + obj2);
		}
		if (obj2 == null) {
			return compareFailed(obj1, null, "Second object null <>" + obj1);
		}
		// Exact class match is required, so a subclass instance never matches its superclass.
		if (obj1.getClass() != obj2.getClass()) {
			return compareFailed(obj1, obj2, "Classes of object not equal " + obj1.getClass() + "<>" + obj2.getClass());
		}
		return true;
	}

	/**
	 * Compare two objetcs. For {@link MTTypedElement}. use the assertEquals Method, others objects are tested with equals.
	 */
	public static boolean compareObjects(Object obj1, Object obj2) {
		// Overloads are chosen by declared type at compile time. Values taken from a list or map
		// arrive as Object and land here, so nested lists or maps are compared with their equals,
		// not element by element.
		if (!compareEvidentObjects(obj1, obj2)) {
			return false;
		}
		if (obj1 == null && obj2 == null) {
			return true;
		}
		// MTTypedElement values delegate to their own, possibly overridden, assertEquals, so
		// subclasses compare their extra fields.
		if (obj1 instanceof MTTypedElement) {
			if (!((MTTypedElement) obj1).assertEquals(obj2)) {
				return compareFailed(obj1, obj2, "MTTypedElement not equal " + obj1 + "<>" + obj2);
			}
		} else {
			if (!obj1.equals(obj2)) {
				return compareFailed(obj1, obj2, "Simple objects not equal " + obj1 + "<>" + obj2);
			}
		}
		return true;
	}

	/*
	 * Compare two list.
	 */
	public static boolean compareObjects(List<?> list1, List<?> list2) {
		if (!compareEvidentObjects(list1, list2)) {
			return false;
		}
		if (list1 == null && list2 == null) { 
			return true;
		}
		// Elements are compared pairwise by index, so the same elements in a different order fail.
		if (list1.size() != list2.size()) {
			return compareFailed(list1, list2, "Size of lists not equal " + list1.size() + "<>" + list2.size());
		}
		for (int ix = 0; ix < list1.size(); ix++) { // compare all elements by iteration
			if (!compareObjects(list1.get(ix), list2.get(ix))) {
				return compareFailed(list1, list2,
						"Elements at index " + ix + " not equal " + list1.get(ix) + "<>" + list2.get(ix));
			}
		}
		return true;
	}
	/*
	 * Compare two maps.
	 */
	public static boolean compareObjects(Map<?, ?> map1, Map<?, ?> map2) {
		if (!compareEvidentObjects(map1, map2)) {
			return false;
		}
		if (map1 == null && map2 == null) { // both are null
			return true;
		}
		if (map1.size() != map2.size()) {
			return compareFailed(map1, map2, "Size of maps not equal " + map1.size() + "<>" + map2.size());
		}
		for (Map.Entry<?, ?> entry : map1.entrySet()) {
			if (!map2.containsKey(entry.getKey())) {
				return compareFailed(map1, map2, "Key " + entry.getKey() + " unavailable for second map");
			}
			if (!compareObjects(map1.get(entry.getKey()), map2.get(entry.getKey()))) {
				return compareFailed(map1, map2, "Values of key " + entry.getKey() + " not equal " + map2.get(entry.getKey()) + "<>" + map1.get(entry.getKey()));
			}
		}
		return true;
	}
	
	/**
	 * Log failures.
	 */
	public static boolean compareFailed(Object obj1, Object obj2, String message) {
	    // Logs the pair, then the message, then the message again with a new Throwable whose stack
	    // trace shows which comparison failed.
	    logger.error("" + obj1 + "<>" + obj2);
	    logger.error(message);
	    logger.error(message, new Throwable(message));
	    return false;
	}


	@Override
	public boolean equals(Object anObject) {
		if (anObject == this) { // optimisation
			return true;
		}
		// Unlike assertEquals, this matches any MTTypedElement with the same type, whatever its
		// class.
		if (!(anObject instanceof MTTypedElement)) { // de meme type
			return false;
		}
		MTTypedElement inst = (MTTypedElement) anObject;
		if (!UtilsJava.equals(type, inst.type)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return type.hashCode();
	}

}
