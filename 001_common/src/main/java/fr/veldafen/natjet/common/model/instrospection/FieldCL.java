/*
 * Adapts a reflective field to the Field interface, exposing its name, its type wrapped as a
 * TypeCL on the same linker, and whether it is an enum constant.
 */
package fr.veldafen.natjet.common.model.instrospection;

import fr.veldafen.natjet.common.model.DTPropertyLinker;

public class FieldCL implements Field {

	java.lang.reflect.Field field;
	DTPropertyLinker linker;
	
	public FieldCL(java.lang.reflect.Field field, DTPropertyLinker linker) {
		this.field = field;
		this.linker = linker;
	}

	@Override
	public String getName() {
		return field.getName();
	}

	@Override
	public Type getType() {
		return new TypeCL(field.getType(), linker);
	}

	@Override
	public boolean isEnumConstants() {
		return field.isEnumConstant();
	}

}
