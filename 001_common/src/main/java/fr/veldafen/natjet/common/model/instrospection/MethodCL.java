/*
 * Adapts a reflective method to the Method interface, giving its name and wrapping its return,
 * parameter and declared exception classes as TypeCL instances that share this linker. getMethodCL
 * hands back the underlying reflective method.
 */
package fr.veldafen.natjet.common.model.instrospection;

import fr.veldafen.natjet.common.model.DTPropertyLinker;

public class MethodCL implements Method {
	
	java.lang.reflect.Method method;
	DTPropertyLinker linker;
	
	public MethodCL(java.lang.reflect.Method method, DTPropertyLinker linker) {
		this.method = method;
		this.linker = linker;
	}

	@Override
	public String getName() {		
		return method.getName();
	}

	@Override
	public Type getReturnType() {
		// A void method gives a TypeCL over void.class, not null.
		return new TypeCL(method.getReturnType(), linker);
	}

	@Override
	public Type[] getParameters() {
		// Parameters are wrapped in declaration order into a new array on each call.
		Class<?>[] prms = method.getParameterTypes();
		Type[] resultprms = new Type[prms.length];
		
		for (int i = 0; i < prms.length; i++) {			
			resultprms[i] = new TypeCL(prms[i], linker);
		}
		
		return resultprms;
	}
	
	@Override
	public Type[] getExceptionTypes() {
		Class<?>[] prms = method.getExceptionTypes();
		Type[] resultprms = new Type[prms.length];
		
		for (int i = 0; i < prms.length; i++) {			
			resultprms[i] = new TypeCL(prms[i], linker);
		}
		
		return resultprms;
	}

	public java.lang.reflect.Method getMethodCL() {
		return this.method;
	}

}
