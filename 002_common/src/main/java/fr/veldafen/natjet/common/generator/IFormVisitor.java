/*
 * Callback receiving a root form to process, possibly writing output.
 */
package fr.veldafen.natjet.common.generator;

import fr.veldafen.natjet.common.model.component.MTRootComponent;

import java.io.IOException;

public interface IFormVisitor {

	void visitForm(MTRootComponent form) throws IOException; 
	
}
