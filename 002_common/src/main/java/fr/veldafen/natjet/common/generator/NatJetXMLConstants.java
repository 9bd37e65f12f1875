package fr.veldafen.natjet.common.generator;

/**
 * Interface representing the constants that are used when loading the xml
 * descriptor of a form.
 * <br> This interface is used by the parser to retrieve custom information
 * from the xml : currently all the constants in this interface corresponds to
 * an element or an attribute of the xml form.
 *
 */

public interface NatJetXMLConstants {
    

    /**
     * The version of the xml generator.
     */
    public static final String XML_GENERATOR_VERSION = "7.0.0";

    /**
     * Property label of the template property existing on a NatJet component.
     * <p>
     * This property represents the isTemplate boolean property of a NatJet component
     * when saved to xml.
     */
    public static final String ISTEMPLATE_PROPERTY = "IsTemplate"; //$NON-NLS-1$
    
    /**
     * Property label of the generation allowed attribute
     * <p>
     * This property represents the generation allowed attribute of a NatJet component
     * when saved to xml.
     */
    public static final String ISGENERATIONALLOWED_PROPERTY = "generate";

    /**
     * Property label of the unlocked properties
     * <p>
     * This property represents the unlocked properties of a NatJet component
     * when saved to xml
     */
    public static final String UNLOCKEDPROPERTIES_PROPERTY = "unlock"; //$NON-NLS-1$

    /**
     * Property label of the documented properties
     * <p>
     * This property represents the documented properties of a NatJet component
     * when saved to xml
     */
    public static final String DOCUMENTEDPROPERTIES_PROPERTY = "annotate"; //$NON-NLS-1$

    /**
     * Property name of the xml form descriptor
     */
    public static final String FORMDESCRIPTOR_TYPE = "Descriptor"; //$NON-NLS-1$
    
    /**
     * The platform line separator is appended, so this text ends in "\n" or "\r\n" depending on
     * where it runs.
     */
    public static final String DEFAULT_FORM_DOCTYPE = "<!DOCTYPE " + FORMDESCRIPTOR_TYPE + ">" + System.lineSeparator();

    /**
     * Name of the xml template descriptor
     */
    public static final String TEMPLATEDESCRIPTOR_TYPE = "TemplatePane"; //$NON-NLS-1$

    /**
     * Prefix of a component type in xml 
     */
    public static final String COMPONENTKEY = "CK_"; //$NON-NLS-1$

    /**
     * Prefix of a property type in xml
     */
    public static final String PROPERTYKEY = "PK_"; //$NON-NLS-1$

    /**
     * Name of the attribute containing the type of a component or a property in xml for
     * a type of property or component
     */
    public static final String TYPE_PROPERTY = "type"; //$NON-NLS-1$

    /**
     * Name of the attribute containing the library of the component in the xml form
     */
    public static final String LIBRARY_PROPERTY = "lib"; //$NON-NLS-1$

    /**
     * Name of the property containing the focus index order of a component
     */
    public static final String FOCUSINDEX_PROPERTY = "FocusIndex"; //$NON-NLS-1$

    /**
     * Property value of the ROOT property type
     */
    public static final String TYPE_ROOT_VALUE = "ROOT"; //$NON-NLS-1$

    /**
     * Property value of the JET property type
     */
    public static final String TYPE_JET_VALUE = "JET"; //$NON-NLS-1$

    /**
     * Property value of the TPL component type
     */
    public static final String TYPE_TPL_VALUE = "TPL"; //$NON-NLS-1$

    /**
     * Property value of the NS library property
     */
    public static final String LIBRARY_NS_VALUE = "NS"; //$NON-NLS-1$

    /**
     * Property value of the MDT library property
     */
    public static final String LIBRARY_TPL_VALUE = "MDT"; //$NON-NLS-1$
    
    /**
     * Property value of the JET library property
     */
    public static final String LIBRARY_JET_VALUE = "JET"; //$NON-NLS-1$

    // constant values
    public static final String VALUE_TRUE  = "true";
    /**
     * The generator writes booleans only through Boolean.toString, which gives "true" or "false",
     * never the on/off, yes/no or 1/0 spellings.
     */
    public static final String VALUE_FALSE = "false";
    public static final String VALUE_ON    = "on";
    public static final String VALUE_OFF   = "off";
    public static final String VALUE_YES   = "yes";
    public static final String VALUE_NO    = "no";
    public static final String VALUE_1     = "1";
    public static final String VALUE_0     = "0";
}
