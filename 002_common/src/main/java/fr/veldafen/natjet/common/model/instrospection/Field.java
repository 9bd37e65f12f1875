/*
 * Describes a field of an introspected Type: its name, its type and an enum-constant flag.
 */
package fr.veldafen.natjet.common.model.instrospection;

public interface Field
{
	public String getName() ;
	public Type getType();
	public boolean isEnumConstants();
}
