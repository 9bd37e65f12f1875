// Stand-in for the maker's internal TypeUtils (not served by any registry): resolves, through
// java.lang.reflect, the classes that a class binds to the type parameters of a generic supertype.
package fr.veldafen.internaltools.lang;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeUtils {

	/**
	 * The classes bound by clazz, through its superclasses and interfaces, to the type parameters
	 * of genericClass, in their order. A parameter still bound to a type variable gives that
	 * variable's erasure. An empty array when clazz does not extend or implement genericClass.
	 */
	public static Class<?>[] resolveGenericParameter(Class<?> genericClass, Class<?> clazz) {
		Type[] arguments = resolve(genericClass, clazz, new HashMap<TypeVariable<?>, Type>());
		if (arguments == null) {
			return new Class<?>[0];
		}
		Class<?>[] classes = new Class<?>[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			classes[i] = erasure(arguments[i]);
		}
		return classes;
	}

	private static Type[] resolve(Class<?> genericClass, Type type, Map<TypeVariable<?>, Type> bindings) {
		Class<?> raw;
		Map<TypeVariable<?>, Type> rawBindings = new HashMap<TypeVariable<?>, Type>();
		if (type instanceof ParameterizedType) {
			raw = (Class<?>) ((ParameterizedType) type).getRawType();
			Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
			TypeVariable<?>[] variables = raw.getTypeParameters();
			for (int i = 0; i < variables.length; i++) {
				Type argument = arguments[i];
				rawBindings.put(variables[i], bindings.containsKey(argument) ? bindings.get(argument) : argument);
			}
		} else if (type instanceof Class) {
			raw = (Class<?>) type;
		} else {
			return null;
		}
		if (raw == genericClass) {
			TypeVariable<?>[] variables = raw.getTypeParameters();
			Type[] result = new Type[variables.length];
			for (int i = 0; i < variables.length; i++) {
				result[i] = rawBindings.containsKey(variables[i]) ? rawBindings.get(variables[i]) : variables[i];
			}
			return result;
		}
		List<Type> supertypes = new ArrayList<Type>();
		if (raw.getGenericSuperclass() != null) {
			supertypes.add(raw.getGenericSuperclass());
		}
		supertypes.addAll(Arrays.asList(raw.getGenericInterfaces()));
		for (Type supertype : supertypes) {
			Type[] result = resolve(genericClass, supertype, rawBindings);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	private static Class<?> erasure(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		} else if (type instanceof TypeVariable) {
			return erasure(((TypeVariable<?>) type).getBounds()[0]);
		} else if (type instanceof WildcardType) {
			return erasure(((WildcardType) type).getUpperBounds()[0]);
		} else {
			return java.lang.reflect.Array.newInstance(erasure(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
		}
	}
}
