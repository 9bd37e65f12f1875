/*
 * Adapts a reflective constructor to the Constructor interface by converting its parameter classes
 * and declared exception classes into TypeCL wrappers tied to the same linker.
 */
package fr.veldafen.natjet.common.model.instrospection;

import fr.veldafen.natjet.common.model.DTPropertyLinker;

public class ConstructorCL implements Constructor {
	
	java.lang.reflect.Constructor<?> constructor;
	DTPropertyLinker linker;
	
	public ConstructorCL(java.lang.reflect.Constructor<?> constructor, DTPropertyLinker linker) {
		this.constructor = constructor;
		this.linker = linker;
	}

	@Override
	public Type[] getParameters() {
		Class<?>[] prms = constructor.getParameterTypes();
		// Each call builds a fresh array of new wrappers in declaration order; a no-argument
		// constructor gives an empty array.
		Type[] resultprms = new Type[prms.length];
		
		for (int i = 0; i < prms.length; i++) {			
			resultprms[i] = new TypeCL(prms[i], linker);
		}
		
		return resultprms;
	}

	@Override
	public Type[] getExceptionTypes() {
		Class<?>[] prms = constructor.getExceptionTypes();
		Type[] resultprms = new Type[prms.length];
		
		for (int i = 0; i < prms.length; i++) {			
			resultprms[i] = new TypeCL(prms[i], linker);
		}
		
		return resultprms;
	}
	
	public java.lang.reflect.Constructor<?> getConstructorCL() {
		return this.constructor;
	}

}
