/*
 * Marks components that count as layouts and names their client-size properties.
 */
package fr.veldafen.natjet.common.model.component;

public interface MTLayout {
	
	public static final String CLIENTWIDTH_PROPERTY = "ClientWidth";
	public static final String CLIENTHEIGHT_PROPERTY = "ClientHeight";

}
