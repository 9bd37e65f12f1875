/*
 * Describes a constructor of an introspected Type by its parameter and exception types.
 */
package fr.veldafen.natjet.common.model.instrospection;

public interface Constructor
{
	public Type[] getParameters();
	public Type[] getExceptionTypes();
}
