package fr.veldafen.natjet.common.model.component;

/**
 * When isGenerationAllowed is false, every property of components below this root reports as
 * locked.
 */
public interface MTRootComponent extends MTComponent{
	
	public static final String ABSTRACTMODULE_PROPERTY   = "Module";

	/**
	 * Nom de la property de référence du template
	 */
	public final static String PARENTMODEL_PROPERTY = "ParentModel";
	
	/**
	 * Nom de la property de référence de la classe java parent
	 */
	public final static String PARENTJAVA_PROPERTY = "Parent";

	/**
	 * Paramètres de généricité du composant vis-à-vis de sa classe parent
	 */
	public final static String GENERICITY_PROPERTY = "Genericity";
	/**
	 * Stored as the string "true" and removed when false; always unlocked and never counted as
	 * differing from the template.
	 */
	public final static String ASMODEL_PROPERTY = "AsModel";
	public final static String ASMODEL_PROPERTY_DISPLAY = "Model & Generics";

	
	/**
	 * return true if the component is a template.
	 * Not to be used (use AsModel instead)
	 */
	@Deprecated
	public boolean isTemplate();

	/**
	 * flag whether or not the component is a template.
 	 * Not to be used (use AsModel instead)
	 * 
	 * @param isTemplate
	 */
	@Deprecated
	public void setTemplate(boolean isTemplate);

	/**
	 * return true if to generate this component according
 	 * to the model and not only if the model has changed.
	 */
	public boolean isGenerationAllowed();

	/**
	 * flag whether or not to generate this component according
 	 * to the model and not only if the model has changed.
	 * 
	 * @param isTemplate
	 */
	public void setGenerationAllowed(boolean isTemplate);

	/**
	 * set model status
	 * 
	 * @param asModel 
	 */
	public void setAsModel(boolean asModel);
	
	public boolean isAsModel();
	
	public void setGenericity(String name);

	/**
	 * Returns the value wrapped in angle brackets when it is stored without them.
	 */
	public String getGenericity();

}
