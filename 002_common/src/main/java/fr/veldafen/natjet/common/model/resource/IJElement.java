/*
 * Resource that can also give a dotted Java path built from its enclosing packages.
 */
package fr.veldafen.natjet.common.model.resource;

public interface IJElement extends IJResource {
	
	public String getJavaPath();

}
