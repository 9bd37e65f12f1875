/*
 * Wraps a java.lang.Class as an introspection Type, answering questions about its fields, methods,
 * constructors, hierarchy and kind. Each answer is delegated to reflection, and each result is
 * wrapped in a FieldCL, MethodCL, ConstructorCL or TypeCL bound to the same linker. These wrappers
 * are created anew on each call rather than taken from the linker's cache. Methods that take a
 * Type argument cast it to TypeCL to reach its Class, so they work only with this implementation.
 */
package fr.veldafen.natjet.common.model.instrospection;

import fr.veldafen.internaltools.lang.TypeUtils;
import fr.veldafen.natjet.common.model.DTPropertyLinker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TypeCL implements Type {
	
	private static final Log logger = LogFactory.getLog(Type.class);

	Class<?> clazz;
	DTPropertyLinker linker;
	
	public TypeCL(Class<?> clazz, DTPropertyLinker linker) {
		this.clazz = clazz;
		this.linker = linker;
	}
	
	public String getName() {		
		return clazz.getName();
	}
	
	public String getCanonicalName() {		
		return clazz.getCanonicalName();
	}
	
	public Field getField(String name) {
		try {
			// getField finds only public fields, including inherited ones; a missing field gives
			// null.
			return new FieldCL(clazz.getField(name), linker);
		} catch (SecurityException | NoSuchFieldException e) {
			return null;
		}
	}

	@Override
	public Field[] getFields() {
		java.lang.reflect.Field[] fields = clazz.getFields();
		Field[] resultfields = new Field[fields.length];
		for(int i = 0; i < fields.length; i++) {
			resultfields[i] = new FieldCL(fields[i], linker);
		}
		return resultfields;
	}
	
	public String[] getEnumConstants() {
		// For a class that is not an enum this is null, and the null is passed on; otherwise each
		// constant becomes its toString(), which is the constant name unless the enum overrides
		// it.
		Object[] objs = clazz.getEnumConstants();
		if(objs == null) return null;
		String[] result = new String[objs.length];
		
		for (int i = 0; i < objs.length; i++) {
			result[i] = objs[i].toString();
		}		
		
		return result;
	}
	
	public Method getMethod(String name, Type[] parameterTypes) {
		// A null parameterTypes stays null, which Class.getMethod treats as an empty array, so it
		// selects the public no-argument method.
		Class<?>[] paramClasses = null;
		
		if(parameterTypes != null) {
			paramClasses = new Class[parameterTypes.length];
			
			for (int i = 0; i < parameterTypes.length; i++) {
				// A null element throws NullPointerException, and a Type that is not a TypeCL
				// throws ClassCastException, rather than giving null.
				paramClasses[i] = ((TypeCL)parameterTypes[i]).clazz;
			}
		}
		
		try {
			java.lang.reflect.Method method = clazz.getMethod(name, paramClasses);
			return new MethodCL(method, linker);
		} catch (SecurityException | NoSuchMethodException e) {
			return null;
		}
	}
	
	public Method[] getMethods() {
		java.lang.reflect.Method[] methods = clazz.getMethods();
		// The array's runtime type is MethodCL[], so storing any other Method implementation in it
		// would throw ArrayStoreException.
		Method[] results = new MethodCL[methods.length];
		
		for(int i = 0; i < methods.length; i++) {
			results[i] = new MethodCL(methods[i], linker);
		}
		
		return results;
	}
	
	public Constructor getConstructor(Type[] parameterTypes) {
		Class<?>[] paramClasses = null;
		
		if(parameterTypes != null) {
			paramClasses = new Class[parameterTypes.length];
			
			for (int i = 0; i < parameterTypes.length; i++) {
				paramClasses[i] = ((TypeCL)parameterTypes[i]).clazz;
			}
		}
		
		try {
			// Only public constructors are found; a null parameterTypes selects the no-argument
			// one.
			java.lang.reflect.Constructor<?> constructor = clazz.getConstructor(paramClasses);
			return new ConstructorCL(constructor, linker);
		} catch (SecurityException | NoSuchMethodException e) {
			return null;
		}
	}
	
	@Override
	public Constructor[] getConstructors() {
		java.lang.reflect.Constructor<?>[] constructors = clazz.getConstructors();
		Constructor[] results = new ConstructorCL[constructors.length];
		
		for(int i = 0; i < constructors.length; i++) {
			results[i] = new ConstructorCL(constructors[i], linker);
		}
		
		return results;
	}
	
	public Type getSuperClassType() {
		Class<?> superClazz = clazz.getSuperclass();
		// Interfaces, primitives, void and Object have no superclass, so they give null.
		if(superClazz == null) return null;
		return new TypeCL(superClazz, linker);
	}
	
	public Type[] resolveGenericParameters(Type genericClass) {
		// The generic class and this class are passed to TypeUtils.resolveGenericParameter, and
		// each returned Class is wrapped in the same order.
		Class<?>[] clazzes = TypeUtils.resolveGenericParameter(((TypeCL)genericClass).clazz, clazz);
		Type[] types = new Type[clazzes.length];
		for (int index = 0; index < clazzes.length; index++) {
			types[index] = new TypeCL(clazzes[index], linker);
		}
		return types;
	}
	
	public Type[] getSuperInterfaceTypes() {
		Class<?>[] interfaces = clazz.getInterfaces();
		// Only directly declared interfaces are listed, not inherited ones; a class with none
		// gives an empty array.
		if(interfaces == null) return null;
		Type[] resultTypes = new Type[interfaces.length];
		for (int i = 0; i < interfaces.length; i++) {
			resultTypes[i] = new TypeCL(interfaces[i], linker);
		}
		return resultTypes;
	}
	
	public boolean isInterface() {
		return clazz.isInterface();
	}
	
	public boolean isEnum() {
		return clazz.isEnum();
	}
	
	public boolean isAnnotation() {
		return clazz.isAnnotation();
	}
	
	public boolean isAssignableFrom(Type type) {
		if(type == null) return false;
		// True when this type is a supertype of the argument: Number.isAssignableFrom(Integer) is
		// true. A null argument gives false.
		return clazz.isAssignableFrom(((TypeCL)type).clazz);
	}
	
	public boolean isInstanceOf(Type inclass) {
		if(inclass == null) return false;
		// This is the reverse of isAssignableFrom: Integer.isInstanceOf(Number) is true because
		// Number is assignable from Integer.
		return ((TypeCL) inclass).clazz.isAssignableFrom(clazz);
	}
	
	public boolean isLocalClass() {
		return clazz.isLocalClass();
	}
	
	public boolean isMemberClass() {
		return clazz.isMemberClass();
	}
	
	public boolean isPrimitive() {
		return clazz.isPrimitive();
	}
	
	public boolean isArray() {
		return clazz.isArray();
	}
	
	public DTPropertyLinker getPropertyLinker() {
		return this.linker;
	}
	
	@Deprecated
	public Class<?> getTypeClass() {
		return this.clazz;
	}
	
	/**
	 * Hash and equality use only the class name, so the same name loaded by two class loaders, or
	 * tied to two linkers, compares equal. Unlike the canonical name, it is never null, even for a
	 * local or anonymous class.
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 31 * hash + this.clazz.getName().hashCode();
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
        if (obj == null) {
        	return false;
        }
        if (!(obj instanceof TypeCL)) {
        	return false;
        }
        TypeCL typ = (TypeCL) obj;
        if (!clazz.getName().equals(typ.clazz.getName())) {
            return false;
        }
        return true;
	}

}
