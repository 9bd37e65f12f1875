/*
 * Shared base for form code generators: holds the output writer and the property linker that
 * resolves model type names to introspected Types, and offers helpers that subclasses combine
 * while writing. These pick the constructor a generated form should call, find a property's type
 * from its getter, test whether a component is or sits inside a dynamic container, and convert
 * property strings into typed values for code output. Each constructor loads the dynamic-container
 * type through initTypes before any helper can run.
 */
package fr.veldafen.natjet.common.generator;

import fr.veldafen.natjet.common.model.DTPropertyLinker;
import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.model.component.MTLayoutContainer;
import fr.veldafen.natjet.common.model.instrospection.Constructor;
import fr.veldafen.natjet.common.model.instrospection.Method;
import fr.veldafen.natjet.common.model.instrospection.Type;
import fr.veldafen.natjet.common.writer.TextWriter;

import java.math.BigDecimal;
import java.util.Map;

public abstract class JavaFormGenerator extends AbstractFormVisitor {

	/**
	 * Package-private so that FormGenerator writes and resolves types through the same instances.
	 */
	DTPropertyLinker propLinker;
	TextWriter writer;

    /**
     * When null, isDynamicContainer returns false for every type.
     */
    private Type dynamicContainerType;
	
	public JavaFormGenerator(TextWriter output, DTPropertyLinker propLinker) {
		super();
		this.writer = output;
		this.propLinker = propLinker;
		initTypes();
	}

	public JavaFormGenerator(TextWriter output, DTPropertyLinker propLinker, Map<String, Object> params) {
		super(params);
		this.writer = output;
		this.propLinker = propLinker;
		initTypes();
	}

	/**
	 * Uses propLinker, which is why both constructors assign it before calling this.
	 */
	protected void initTypes() {
        dynamicContainerType = propLinker.loadType(DTPropertyLinker.TypeINsDynamicContainer);
    }

	/**
	 * Prefers (layout container, Object), then (layout container), then (Object), then no
	 * arguments, and returns null if none exist. When several constructors fit one slot, the last
	 * one in the array wins.
	 */
	public Constructor findConstructorForForm(Type rtForm) {
		Constructor result, result0 = null, result1o = null, result1l = null, result2 = null;
		Type[] parameters;

		Constructor[] constructors = rtForm.getConstructors();

		for (Constructor constr : constructors) {
			parameters = constr.getParameters();

			if (parameters.length == 2) {
				if (parameters[0].getName().equals(MTLayoutContainer.CLASSNAME)
						&& parameters[1].getName().equals(Object.class.getName())) {
					result2 = constr;
				}
			}

			if (parameters.length == 1) {
				if (parameters[0].getName().equals(MTLayoutContainer.CLASSNAME)) {
					result1l = constr;
				}
				else if (parameters[0].getName().equals(Object.class.getName())) {
					result1o = constr;
				}
			}

			if (parameters.length == 0) {
				result0 = constr;
			}
		}
		
		if (result2 != null) {
			result = result2;
		}
		else if (result1l != null) {
			result = result1l;
		}
		else if (result1o != null) {
			result = result1o;
		}
		else if (result0 != null) {
			result = result0;
		}
		else {
			result = null;
		}
		
		return result;
	}

	/**
	 * For property "Visible" this returns the return type of the first zero-argument isVisible or
	 * getVisible method.
	 */
	public Type findTypeFromProperty(Type compType, String property) {
		if(compType == null) {
		    return this.propLinker.loadComponentType(String.class.getName());
        }

		Method method = null;

		try {
			String isMethodName = "is" + property;
			String getMethodName = "get" + property;
			Method[] methods = compType.getMethods();

			for (int i = 0; i < methods.length; i++) {
				if ((isMethodName.equals(methods[i].getName()) || getMethodName.equals(methods[i].getName()))
						&& methods[i].getParameters().length == 0) {
					method = methods[i];
					break;
				}
			}

		}
		catch (Exception e) {
		}

		// A null compType, a missing getter, or an exception during the lookup all yield the
		// String type.
		if (method != null) {
			return method.getReturnType();
		}
		else {
			return this.propLinker.loadComponentType(String.class.getName());
		}
	}

	/**
	 * Wraps a class name so that its toString is a Java class literal in the generated source.
	 */
	public static class ClassClass {
		String value;

		public ClassClass(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			// A blank value gives "null"; " a.B$C " gives "a.B.C.class", so nested classes use dot
			// syntax.
			if (this.value == null || this.value.trim().isEmpty()) {
				return "null";
			}
			else {
				return this.value.trim().replace('$', '.') + ".class";
			}
		}

	} 

	protected boolean isDynamicContainer(MTComponent comp) {
		Type compType = propLinker.loadComponentType(comp.getType());
		return isDynamicContainer(compType);
	}

	protected boolean isDynamicContainer(Type type) {
		if (dynamicContainerType != null && dynamicContainerType.isAssignableFrom(type)) {
			return true;
		}

		return false;
	}

	/**
	 * Checks every ancestor up to the root, not only the direct parent.
	 */
	protected boolean isInDynamicContainer(MTComponent comp) {
		MTComponent parent = comp.getParentComponent();
		
		if(parent == null) return false;

		if (isDynamicContainer(parent)) return true;

		return isInDynamicContainer(parent);
	}

	/**
	 * Converts a property string into a value typed for the target type; a null type returns the
	 * string unchanged.
	 */
	public Object getValueFromString(Type objectType, String value) {
		if(objectType == null) return value;

		if ((objectType.getName().equals(Byte.class.getName()) || objectType.getName().equals(byte.class.getName()))
				|| (objectType.getName().equals(Short.class.getName()) || objectType.getName().equals(short.class.getName()))
				|| (objectType.getName().equals(Integer.class.getName()) || objectType.getName().equals(int.class.getName()))
				|| (objectType.getName().equals(Long.class.getName()) || objectType.getName().equals(long.class.getName()))) {
			// Every integer width becomes a Long: "12" gives 12L, while "abc" gives 0L.
			try {
				return Long.parseLong(value);
			}
			catch (NumberFormatException e) {
				return 0l;
			}
		}
		else if (objectType.getName().equals(Boolean.class.getName()) || objectType.getName().equals(boolean.class.getName())) {
			// Only "true", ignoring case, gives true; any other text gives false.
			return Boolean.parseBoolean(value);
		}
		else if (objectType.getName().equals(Float.class.getName()) || objectType.getName().equals(float.class.getName())
				|| objectType.getName().equals(Double.class.getName()) || objectType.getName().equals(double.class.getName())) {
			// Floating types become BigDecimal, which keeps the decimal text exact, so "1.50"
			// stays 1.50; text BigDecimal cannot parse throws to the caller.
			return new BigDecimal(value);
		}
		else if(objectType.isEnum()) {
			return value;
		}
		else if (objectType.getName().equals(Class.class.getName())) {
			return new ClassClass(value);
		}
		else {
			return value;
		}
	}

	/**
	 * Trims and upper-cases before lookup, so " red " finds RED. A null argument or an unknown
	 * name gives null.
	 */
	public static <T extends Enum<T>> T getEnumFromString(Class<T> c, String string) {
		if (c != null && string != null) {
			try {
				return Enum.valueOf(c, string.trim().toUpperCase());
			}
			catch (IllegalArgumentException e) {

			}
		}
		return null;
	}

}
