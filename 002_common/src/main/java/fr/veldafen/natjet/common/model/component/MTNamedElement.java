/*
 * Name accessors and property keys, plus the suffix that component copies append to names.
 */
package fr.veldafen.natjet.common.model.component;

public interface MTNamedElement {

	public String NAME_PROPERTY = "name";
	public String ABSTRACTNAME_PROPERTY = "Name";
	
	public String ASKTOBERENAMED_SUFFIX = " ToBeChanged";
	
	public String getName();
	
	public void setName(String name);
		
}
