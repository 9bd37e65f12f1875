/*
 * Describes a method of an introspected Type by its name, return type, parameters and exceptions.
 */
package fr.veldafen.natjet.common.model.instrospection;

public interface Method
{
	public String getName();
	public Type getReturnType();
	public Type[] getParameters();
	public Type[] getExceptionTypes();
}
