package fr.veldafen.natjet.common.generator;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the form visitors; params holds the generator settings keyed by GeneratorConstants.
 */
public abstract class AbstractFormVisitor implements IFormVisitor {

	protected Map<String, Object> params;

	public AbstractFormVisitor() {
		this(new HashMap<String, Object>());
	}

	public AbstractFormVisitor(Map<String, Object> params) {
		this.params = params;
	}
}
