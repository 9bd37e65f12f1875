package fr.veldafen.natjet.common.model;

import fr.veldafen.natjet.common.model.component.MTPane;
import fr.veldafen.natjet.common.model.component.MTSubLayout;
import fr.veldafen.natjet.common.model.instrospection.Method;
import fr.veldafen.natjet.common.model.instrospection.Type;
import fr.veldafen.natjet.common.model.property.MTEventProperty;
import fr.veldafen.natjet.common.utils.UtilsModel;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Lieu de recherche des propriétés de composants du modèle
 */
public abstract class DTPropertyLinker implements Closeable {

    private static final Log logger = LogFactory.getLog(DTPropertyLinker.class);

    /**
     * Identifiant de la propriété "full name"
     */
    public static final String NAME_TAG = "name";

    /**
     * Identifiant de la propriété d'affichage
     */
    public static final String CATEGORIE_TAG = "categorie";
    
    /**
     * Identifiant de la propriété de valeur par défaut
     */
    public static final String DEFAULT_VALUE_TAG = "defaultValue";

    /**
     * Identifiant de la propriété définissant si la propriété est cachée
     */
    public static final String IS_HIDDEN_TAG = "isHidden";

    /**
     * Identifiant de la propriété "icône"
     */
    public static final String ICON_TAG = "icon";

    /**
     * Identifiant de la propriété "icône large"
     */
    public static final String LARGE_ICON_TAG = "largeIcon";

    /**
     * Identifiant de la propriété qui définit le customSetter
     */
    public static final String CUSTOM_SETTER_TAG = "customSetter";

    /**
     * Identifiant de la propriété qui définit la propriété comme étant localisable
     */
    public static final String LOCALIZED_TAG = "isLocalized";

    /**
     * Identifiant de la propriété qui définit la propriété comme étant obligatoire
     */
    public static final String IS_REQUIRED_TAG = "isRequired";

    /**
     * Identifiant de la propriété qui définit la propriété comme pouvant être null
     */
    public static final String IS_NULLABLE_TAG = "nullable";

    /**
     * Identifiant de la propriété qui définit la propriété comme déverouillable, même si disabled
     */
    public static final String IS_UNUNLOCKABLE = "isUnunlockable";

    /**
     * Identifiant de la propriété du type
     */
    public static final String TYPE_TAG = "type";

    /**
     * Chaine exacte du type de base racine des DataObjects
     */
    public static final String TypeINsDataObject = "fr.veldafen.natjet.dataobject.INsDataObject";
    
    /**
     * Chaine exacte du type de base des RtComp Beanable
     */
    public static final String TypeINsBeanable = "fr.veldafen.natjet.behavior.INsBeanable";

    /**
     * Chaine exacte du type de base des RtComp Hiérarchisable
     */
    public static final String TypeINsHierarchicalComponent = "fr.veldafen.natjet.behavior.INsHierarchicalComponent";

    /**
     * Chaine exacte du type de base des RtComp DynamicContainer
     */
    public static final String TypeINsDynamicContainer = "fr.veldafen.natjet.behavior.INsDynamicContainer";

    /**
     * Chaine exacte du type de base des INsAdapter
     */
    public static final String TypeINsAdapter = "fr.veldafen.natjet.control.INsAdapter";

    /**
     * Chaine exacte du type de base des NsAdapter
     */
    public static final String TypeNsAdapter = "fr.veldafen.natjet.adapter.NsAdapter";

    /**
     * Chaine exacte du type de base des NsComponentAdapter
     */
    public static final String TypeNsComponentAdapter = "fr.veldafen.natjetinternal.adapter.PvComponentAdapter";

    /**
     * Chaine exacte du type de base des RtComp Composants genéraliste
     */
    public static final String TypeINsComponent = "fr.veldafen.natjet.behavior.INsComponent";

    /**
     * Chaine exacte du type de base des formulaires
     */
    public static final String TypeNsForm = "fr.veldafen.natjet.window.NsForm";

    /**
     * Chaine exacte du préfixe de type des RtComp
     */
    private static final String PrefixTypeWindowNs = "fr.veldafen.natjet.window.Ns";

    /**
     * Chaine exacte du préfixe de type des RtInternalComp
     */
    private static final String PrefixTypeControlIPv = "fr.veldafen.natjetinternal.control.IPv";

    /**
     * Chaine exacte du préfixe de prefixe des NsAdapter
     */
    private static final String PrefixTypeAdapterPv = "fr.veldafen.natjetinternal.adapter.Pv";

    /**
     * Chaine exacte du préfixe de type des Composants Serveur
     */
    private static final String PrefixTypeControlINs = "fr.veldafen.natjet.control.INs";

    /**
     * Chaine exacte du préfixe de type des Composants Aspect
     */
    public static final String PrefixTypeComponentNS = "fr.veldafen.natjet.component.NS";

    // Fichiers de description du modèle =============================================================================

    /**
     * Fichier de déclaration des panneaux pris en charge par le Framework
     * Remarque : Les composants continers adaptés, listes, etc sont à déclarer dans UrlComponentsListFile
     */
    public static final String URLPANESLISTFILE_DEPRECATED = "META-INF/fr/veldafen/natjet/PaneList.properties";

    /**
     * Fichier de déclaration des composants pris en charge par le Framework
     */
    public static final String URLCOMPONENTSLISTFILE_DEPRECATED = "META-INF/fr/veldafen/natjet/ComponentList.properties";

    /**
     * Fichier de déclaration des propriétés des composants prises en charge par le Framework
     */
    public static final String URLPROPERTIESLISTFILE_DEPRECATED = "META-INF/fr/veldafen/natjet/ComponentProperties.properties";

    /**
     * Fichier de déclaration des propriétés adaptatives des composants pris en charge par le Framework
     */
    public static final String URLCUSTOMPROPERTIESLISTFILE_DEPRECATED = "META-INF/fr/veldafen/natjet/CustomList.properties";


    /**
     * Fichier de déclaration des panneaux pris en charge par le Framework
     * Remarque : Les composants continers adaptés, listes, etc sont à déclarer dans UrlComponentsListFile
     */
    public static final String URLPANESLISTFILE = "fr/veldafen/natjet/properties/PaneList.properties";

    /**
     * Fichier de déclaration des composants pris en charge par le Framework
     */
    public static final String URLCOMPONENTSLISTFILE = "fr/veldafen/natjet/properties/ComponentList.properties";

    /**
     * Fichier de déclaration des propriétés des composants prises en charge par le Framework
     */
    public static final String URLPROPERTIESLISTFILE = "fr/veldafen/natjet/properties/ComponentProperties.properties";

    /**
     * Fichier de déclaration des propriétés adaptatives des composants pris en charge par le Framework
     */
    public static final String URLCUSTOMPROPERTIESLISTFILE = "fr/veldafen/natjet/properties/CustomList.properties";

    /**
     * Préfixe définissant une propriété custom non fusionnable
     */
    private static final String UnfireableCustomListPropertyPrefix = "-";

    /**
     * Liste des Panneaux pris en charge
     */
    Properties panesList = new Properties();

    /**
     * liste des Composants pris en charge
     */
    Properties componentsList = new Properties();

    /**
     * Liste des Propriétés prises en charge
     */
    Properties propertiesList = new Properties();

    /**
     * Liste custom des Propriétés adaptatives prises en charge
     */
    Properties customPropertiesList = new Properties();

    /**
     * Msp contenant les map des noms/types des propriétés d'un composant
     */
    Map<Type,Map<String,Type>> componentsPropertiesTypes = new HashMap<>();

    /**
     * Msp contenant les set des noms de propriétés d'un composant
     */
    Map<Type,Set<String>> componentsPropertiesNames = new HashMap<>();

    public abstract Enumeration<URL> getResources(String name) throws IOException;
    
    public abstract URL getResource(String name) throws IOException;

    public abstract Type loadType(String className);

    /**
     * The optional form is used where a missing type is expected, and its caller checks the result
     * for null.
     */
    public abstract Type loadType(String className, boolean optional);

    public Type loadComponentType(String type){

        return loadType(getRtCompClassName(type));
    }

    /**
     * The returned set is the cached instance itself. Changing it changes what later lookups for
     * this class see.
     */
    public Set<String> getPropertiesName(String rtCompClassName){

        Type rtCompClass = loadType(rtCompClassName);
        return getPropertiesName(rtCompClass);
    }

    public Set<String> getPropertiesName(Type rtCompClass){

        return loadPropertiesNamesSet(rtCompClass);
    }

    private Map<String,Type> loadPropertiesTypesMap(Type rtCompClass){

        if(rtCompClass == null)
            return null;

        Map<String,Type> componentPropertiesTypes = this.componentsPropertiesTypes.get(rtCompClass);
        if(componentPropertiesTypes != null)
            return componentPropertiesTypes;

        Set<String> componentPropertiesNames = loadPropertiesNamesSet(rtCompClass);

        componentPropertiesTypes = new HashMap<>();

        // Every name gets a non-null type here, because loadPropertyType falls back to String.
        for (String propertyName : componentPropertiesNames){
            componentPropertiesTypes.put(propertyName,loadPropertyType(rtCompClass,propertyName));
        }

        componentsPropertiesTypes.put(rtCompClass,componentPropertiesTypes);

        return componentPropertiesTypes;
    }

    /**
     * Chercher les propriétés d'une classe de composant
     * @param rtCompClass    Classe Java de composant Runtime
     */
    private Set<String> loadPropertiesNamesSet(Type rtCompClass){

        if(rtCompClass == null)
            return null;

        Set<String> componentPropertiesNames = componentsPropertiesNames.get(rtCompClass);

        if(componentPropertiesNames != null)
            return componentPropertiesNames;

        componentPropertiesNames = new HashSet<>();

        // The empty set is cached before the parent and interface recursion, so a type reached
        // again through several paths is not walked twice. Callers that reach it during that walk
        // see it only partly filled. The same instance is filled in place below and stays the
        // cached value.
        componentsPropertiesNames.put(rtCompClass,componentPropertiesNames);

        // A component declares its own properties in a nested enum named "$properties". It is
        // loaded as optional: without it the class adds no names of its own but still inherits
        // them.
        Type enumDecl = loadType(rtCompClass.getName() + "$properties",true);

        String []enumConstants = enumDecl == null ? null : enumDecl.getEnumConstants();
        // Mémorisation des propriétés du composant



        if(enumConstants != null)
            for (String propName : enumConstants) {
                // The enum constant "Name" is stored as "name", the spelling used by NAME_TAG and
                // by the fixed lists in filterPropertiesNames.
                if ("Name".equals(propName))
                    propName = "name";

                componentPropertiesNames.add(propName);
            }


        // Gestion des propriétés de la classe Parent
        Type superClass  = rtCompClass.getSuperClassType();
        if (superClass != null) {
            Set<String> superClassPropertiesNameSet = loadPropertiesNamesSet(superClass);
            for (String propName : superClassPropertiesNameSet)
                componentPropertiesNames.add(propName);
        }

        // Gestion des propriétés des interfaces dont la classe hérite
        Type [] interfaces = rtCompClass.getSuperInterfaceTypes();
        if (interfaces != null) {
            for (Type interfaceDecl : interfaces) {
                Set<String> interfaceDeclPropertiesNameSet = loadPropertiesNamesSet(interfaceDecl);
                for (String propName : interfaceDeclPropertiesNameSet)
                    componentPropertiesNames.add(propName);
            }
        }

        // Gestion des propriétés custom
        componentPropertiesNames.addAll(loadCustomPropertiesNamesSet(rtCompClass));

        // The filter runs last, after enum, parent, interface and custom names are merged. So for
        // the five listed types the cached set ends up exactly equal to their fixed list, whatever
        // was collected before.
        filterPropertiesNames(rtCompClass,componentPropertiesNames);

        return componentPropertiesNames;
    }

    private void filterPropertiesNames(Type rtCompClass, Set<String> componentPropertiesNames){

        // The match is on the exact class name, so subclasses of these types keep their full
        // merged set.
        if("fr.veldafen.natjet.window.NsSplitLayout".equals(rtCompClass.getName())) {
            // On enlève les propriétés inutiles dans ce composant splitlayout.
            String [] authorizedProperties = new String[]{"name","StyleName", "Direction", "SeparatorColor", "SeparatorMovable", "SeparatorVisible", "SeparatorPosition", "SeparatorSize", "SeparatorAnchor"};

            componentPropertiesNames.clear();
            componentPropertiesNames.addAll(Arrays.asList(authorizedProperties));
        }
        else if("fr.veldafen.natjet.window.NsBorderLayout".equals(rtCompClass.getName())) {
            // On enlève les propriétés inutiles dans ce composant borderlayout.

            String [] authorizedProperties = new String[]{"name","StyleName",
                "TopSeparatorColor","TopSeparatorMovable","TopSeparatorVisible","TopSeparatorPosition","TopSeparatorSize",
                "BottomSeparatorColor","BottomSeparatorMovable","BottomSeparatorVisible","BottomSeparatorPosition","BottomSeparatorSize",
                "LeftSeparatorColor","LeftSeparatorMovable","LeftSeparatorVisible","LeftSeparatorPosition","LeftSeparatorSize",
                "RightSeparatorColor","RightSeparatorMovable","RightSeparatorVisible","RightSeparatorPosition","RightSeparatorSize"
            };

            componentPropertiesNames.clear();
            componentPropertiesNames.addAll(Arrays.asList(authorizedProperties));
        }
        else if("fr.veldafen.natjet.window.NsLayoutContainer".equals(rtCompClass.getName())) {
            // On enlève les propriétés inutiles dans ce composant Layoutcontainer

            String [] authorizedProperties = new String[]{"name","NextContainer"};

            componentPropertiesNames.clear();
            componentPropertiesNames.addAll(Arrays.asList(authorizedProperties));
        }
        else if(MTPane.class.getName().equals(rtCompClass.getName())) {
            // Les propriétés d'un pane sont : Name et Pane
            String [] authorizedProperties = new String[]{"name","Pane"};

            componentPropertiesNames.clear();
            componentPropertiesNames.addAll(Arrays.asList(authorizedProperties));
        }
        else if(MTSubLayout.class.getName().equals(rtCompClass.getName())) {
            // Les propriétés d'un sublayout sont : Name et SubLayout
            String [] authorizedProperties = new String[]{"name","SubLayout"};

            componentPropertiesNames.clear();
            componentPropertiesNames.addAll(Arrays.asList(authorizedProperties));
        }
    }

    /**
     * Préchargement des listes :
     */
    protected void initProperties(Properties props, String url, String errMsg) {
        Enumeration<URL> propFiles = null;

        // Recherche de tous les fichiers de gestion des panels
        try {
            // If the resource lookup itself fails, props is left unchanged and only the error is
            // logged. When no resource matches, nothing is loaded and nothing is logged.
            propFiles = getResources(url);
        } catch (Exception e) {
            logger.error(errMsg, e);
            return;
        }

        while (propFiles.hasMoreElements()) {
            URL propFile = propFiles.nextElement();
            logger.debug("Loading " + url + " : " + propFile.getPath());
            try {
                URLConnection connection = propFile.openConnection();
                // Without caching, a jar URL gets its own JarFile instance, so closing it in the
                // finally block does not close a jar shared with other loaders.
                connection.setUseCaches( false );

                // If one file fails to load, the error is logged and the remaining files are still
                // read. Keys already merged into props are kept.
                try(InputStream inputS = connection.getInputStream()) {
                    props.load(inputS);
                }catch (IOException e) {
                    logger.error(errMsg, e);
                } finally {
                    // Closing the jar here releases its file handle whether or not the load
                    // succeeded.
                    if (connection instanceof JarURLConnection)
                        ((JarURLConnection) connection).getJarFile().close();
                }
            } catch (IOException e) {
                logger.error(errMsg, e);
            }
        }
    }

    /**
     * chargement et analyse de la liste des panneaux
     */
    protected void initPanesList() {
        // The current location is read before the deprecated one. Properties.load overwrites
        // existing keys, so on a duplicate key the deprecated file's value wins. The same rule
        // holds between several files of the same name: the one enumerated last wins.
        initProperties(panesList, URLPANESLISTFILE, "Erreur pendant le chargement de la liste des panneaux.");
        initProperties(panesList, URLPANESLISTFILE_DEPRECATED, "Erreur pendant le chargement de la liste des panneaux.");
    }

    /**
     * chargement et analyse de la liste des composants
     */
    protected void initComponentsList() {
        initProperties(componentsList, URLCOMPONENTSLISTFILE, "Erreur pendant le chargement de la liste des composants.");
        initProperties(componentsList, URLCOMPONENTSLISTFILE_DEPRECATED, "Erreur pendant le chargement de la liste des composants.");
    }

    /**
     * chargement et analyse de la liste des propriétés
     */
    protected void initPropertiesList() {
        initProperties(propertiesList, URLPROPERTIESLISTFILE, "Erreur pendant le chargement de la liste des propriétés.");
        initProperties(propertiesList, URLPROPERTIESLISTFILE_DEPRECATED, "Erreur pendant le chargement de la liste des propriétés.");
    }

    /**
     * chargement et analyse de la liste des customs propriétés
     */
    protected void initCustomPropertiesList() {
        initProperties(customPropertiesList, URLCUSTOMPROPERTIESLISTFILE, "Erreur pendant le chargement de la liste des propriétés custom.");
        initProperties(customPropertiesList, URLCUSTOMPROPERTIESLISTFILE_DEPRECATED, "Erreur pendant le chargement de la liste des propriétés custom.");
    }

    /**
     * Chargement de tous  les propriétés par défaut de chaque composants
     */
    public void init(){

        // The four lists are independent. None of them is read while loading, so this order only
        // matters for which errors are logged first.
        initComponentsList();
        initPanesList();
        initPropertiesList();
        initCustomPropertiesList();
    }


    /**
     * Chargement des propriétés adaptatives associées au composant spécifié.
     */
    private Set<String> loadCustomPropertiesNamesSet(Type rtCompClass) {

        Set<String> customPropertiesNames = new HashSet<>();

        if (rtCompClass == null)
            return customPropertiesNames;

        // Non-String keys are skipped.
        for (Object obj : customPropertiesList.keySet()) {
            if (obj instanceof String) {
                String propName = (String) obj;
                String compNames = customPropertiesList.getProperty(propName);
                // The "-" prefix is only stripped here: "-Foo" and "Foo" both add the property
                // "Foo".
                if (propName.startsWith(UnfireableCustomListPropertyPrefix)) {
                    propName = propName.substring(UnfireableCustomListPropertyPrefix.length());
                }

                // The value is a list of type names split on commas and/or spaces. For example "A,
                // B" gives the tokens "A" and "B". An empty value adds nothing.
                StringTokenizer tokenizer = new StringTokenizer(compNames, ", ");
                while (tokenizer.hasMoreTokens()) {
                    String compName = tokenizer.nextToken();
                    Type compClass = loadType(compName);
                    // A property is added when the listed type is a supertype of, or the same as,
                    // the component, and the property is not hidden for that component.
                    if (compClass != null && compClass.isAssignableFrom(rtCompClass))
                        if (!isHidden(rtCompClass, propName))
                            customPropertiesNames.add(propName);
                }
            }
        }

        return customPropertiesNames;
    }

    private Type loadPropertyType(Type compClass, String propName) {

        // The type is resolved in this order: the "type" tag from configuration, then the fixed
        // Pane and SubLayout cases, then the getter's return type, and finally String.
        String type = getType(compClass, propName);

        if (type != null)
            return loadType(type);

        if(MTPane.class.getName().equals(compClass.getName()) && "Pane".equals(propName))
            // La propriété pane est forcément de type contentpane (propriété spécifique)
            return loadType("fr.veldafen.natjet.window.NsContentPane");

        if(MTSubLayout.class.getName().equals(compClass.getName()) && "SubLayout".equals(propName))
            // La propriété sublayout est forcément de type NsMainLayout (propriété spécifique)
            return loadType("fr.veldafen.natjet.window.NsMainLayout");

        // Si pas trouvé à partir du fichier de configuration, j'essaye sur le return type de la méthode getter
        Type returnType = loadPropertyTypeViaReturnType(compClass, propName);
        if (returnType != null)
            return returnType;

        // Bon, à défaut, on placera un string, pour que cela fonctionne
        return loadType(String.class.getName());
    }

    private Type loadPropertyTypeViaReturnType(Type rtCompClass, String propName){
        
        if(rtCompClass != null){
            // For example "text" becomes "Text", so "getText" or "isText" is looked for.
            String propNameTranslate = rtPropertyNameTranslate(propName);
            
            for(Method method : rtCompClass.getMethods()){

                // The first getter without parameters that matches wins. A setter or an overload
                // with arguments is never used.
                if((method.getName().equals("get" + propNameTranslate) || method.getName().equals("is" + propNameTranslate))
                    && (method.getParameters().length == 0))
                    return method.getReturnType();
            }
        }

        return null;
    }


    /**
     * Recherche du nom de class Java du composant Runtime généré pour le type
     *
     * @param type    Type du composant
     * @return        String      Chaine contenant le nom pleinement qualifié de la classe définissant le composant
     */
    public String getRtCompClassName(String type) {
        // type must be non-null. These aliases are resolved before the list files, so an entry
        // with the same key in PaneList or ComponentList is never reached.
        if (type.equals("SplitLayout"))
            return "fr.veldafen.natjet.window.NsSplitLayout";

        if (type.equals("BorderLayout"))
            return "fr.veldafen.natjet.window.NsBorderLayout";

        if (type.equals("LayoutContainer"))
            return "fr.veldafen.natjet.window.NsLayoutContainer";

        // Spécifique Paneless
        if (type.equals("Pane"))
            return MTPane.class.getName();

        if (type.equals("SubLayout"))
            return MTSubLayout.class.getName();

        if (type.equals("MenuExtra"))
            return "fr.veldafen.natjet.control.INsMenuExtra";

        if (type.equals("MenuItemExtra"))
            return "fr.veldafen.natjet.control.INsMenuItemExtra";

        if (type.equals("Menu"))
            return "fr.veldafen.natjetinternal.behavior.IPvMenuModel";

        if (type.equals("MenuItem"))
            return "fr.veldafen.natjetinternal.behavior.IPvMenuItemModel";

        if (type.equals("MenuSeparator"))
            return "fr.veldafen.natjetinternal.behavior.IPvMenuSeparatorModel";

        if (type.equals("Header"))
            return "fr.veldafen.natjet.control.INsListViewHeaderModel";

        if (type.equals("HeaderGroup"))
            return "fr.veldafen.natjet.control.INsHeaderGroupModel";

        if (type.equals("BulletListItem"))
            return "fr.veldafen.natjet.control.INsBulletItemModel";

        if (type.equals("ToolbarItem"))
            return "fr.veldafen.natjet.control.INsToolbarItemModel";

        if (type.equals("Item"))
            return "fr.veldafen.natjet.behavior.INsItemModel";

        // Spécifique Tab
        if (type.equals("Tab"))
            return "fr.veldafen.natjet.control.INsTabModel";

        // A String class name is passed through unchanged, so loadComponentType can resolve it as
        // a type.
        if (type.equals(String.class.getName()))
            return type;

        // Les panneaux sont en priorité.
        String result = panesList.getProperty(type);
        if (result != null)
            return result;

        result = componentsList.getProperty(type);
        if (result != null)
            return result;

        // An unknown type is logged and gives null.
        logger.error("Unable to load type : " + type);
        return null;
    }

    public Enumeration<Object> getComponentsList() {
        return componentsList.keys();
    }

    public Enumeration<Object> getPanesList() {
        return panesList.keys();
    }


    public String getStyleCompClassName(Type type) {

        String baseType = getBaseCompClassName(type);

        if(baseType == null)
            return null;

        String styleType = null;

        // The interface or window prefix is swapped for the aspect prefix. For example
        // "fr.veldafen.natjet.control.INsButton" becomes
        // "fr.veldafen.natjet.component.NSButton". Any other prefix gives null.
        if (baseType.startsWith(PrefixTypeControlINs))
            styleType = baseType.replace(PrefixTypeControlINs, PrefixTypeComponentNS);
        else if (baseType.startsWith(PrefixTypeControlIPv))
            styleType = baseType.replace(PrefixTypeControlIPv, PrefixTypeComponentNS);
        else if (baseType.startsWith(PrefixTypeWindowNs))
            styleType = baseType.replace(PrefixTypeWindowNs, PrefixTypeComponentNS);

        return styleType;
    }

    public String getBaseCompClassName(Type compType) {

        if (compType == null)
            return null;

        // Si la référence est un adaptateur, changer cette référence de départ par sa surclasse
        if (compType.isInstanceOf(loadType(TypeNsAdapter))) {
            Type parentType = compType;
            do {
                compType = parentType;
                parentType = compType.getSuperClassType();
            } while (parentType != null && !parentType.getCanonicalName().startsWith(PrefixTypeAdapterPv));
            // An adapter with no Pv adapter ancestor has no base component name.
            if (parentType == null) {
                return null;
            }

            Type[] adapteds = compType.resolveGenericParameters(parentType);

            if (adapteds != null && adapteds.length > 0) {
                Type adapted = adapteds[0];
                // Pour un composant adapté, on remonte à sa première interface
                if (adapted.getName().startsWith(PrefixTypeControlIPv)) {
                    // An adapted IPv control is replaced by its first super-interface, so the
                    // public interface name is returned.
                    compType = adapted.getSuperInterfaceTypes()[0];
                }
            }
        } else if (compType.isInstanceOf(loadType(TypeNsForm))) {
            // A user form is mapped to its first ancestor in the window Ns package. A form that
            // directly extends NsForm gives "fr.veldafen.natjet.window.NsForm".
            while (compType != null && !compType.getName().startsWith(PrefixTypeWindowNs))
                compType = compType.getSuperClassType();
            if (compType == null)
                return null;
        }

        return compType.getName();
    }

    private Object getTagValue(Type rtCompClass, String property){
        return getTagValue(rtCompClass,property,true);
    }


    // TODO : Gérer l'aspect cumulatif des informations d'une interface à l'autre en commençant peut être par une feuille

    private Object getTagValue(Type rtCompClass, String property, boolean superClassSearch) {
        Object result = null;

        if(rtCompClass == null)
            return null;

        // Keys in propertiesList have the form "<canonical class name>.<property>", e.g.
        // "a.b.NsX.Text.type". An entry on the class itself always wins over anything inherited.
        if(propertiesList.containsKey(rtCompClass.getCanonicalName() + "." + property))
            return propertiesList.get(rtCompClass.getCanonicalName() + "." + property);

        // Interfaces are searched first, depth first and in declared order, and the first non-null
        // value wins. The superclass is tried only when no interface gives a value. The recursive
        // calls use the two-argument form, so inheritance search stays on all the way up.
        if(superClassSearch) {
            Type [] interfaces = rtCompClass.getSuperInterfaceTypes();
            for (Type interfaceDecl : interfaces) {
                // Tentative en profondeur
                Object partialResult = getTagValue(interfaceDecl, property);
                if (partialResult != null) {
                    result = partialResult;
                    break;
                }
            }
            // Gestion de la classe Parent
            if (result == null) {
                Type superClass = rtCompClass.getSuperClassType();
                result = getTagValue(superClass, property);
            }
        }
        return result;
    }

    public String getPropertyCategorie(Type rtCompClass, String propName){
        Object result = getTagValue(rtCompClass, propName, CATEGORIE_TAG);

        if(result != null)
            return result.toString();

        return null;
    }

    /**
     * Only a value equal to "true", ignoring case, counts. A missing tag or any other value gives
     * false. The same rule applies to the other boolean tags below.
     */
    public boolean isHidden(Type rtCompClass, String propName){
        Object result = getTagValue(rtCompClass, propName, IS_HIDDEN_TAG);

        if(result != null) {
            if (result.toString().equalsIgnoreCase("true"))
                return true;
            return false;
        }

        return false;
    }

    public boolean isLocalized(Type rtCompClass, String propName) {
        Object result = getTagValue(rtCompClass, propName, LOCALIZED_TAG);

        if(result != null) {
            if (result.toString().equalsIgnoreCase("true"))
                return true;
            return false;
        }

        return false;
    }

    public boolean isRequired(Type rtCompClass, String propName){
        Object result = getTagValue(rtCompClass, propName, IS_REQUIRED_TAG);

        if(result != null) {
            if (result.toString().equalsIgnoreCase("true"))
                return true;
            return false;
        }

        return false;
    }

    public boolean isNullable(Type rtCompClass, String propName){
        Object result = getTagValue(rtCompClass, propName, IS_NULLABLE_TAG);

        if(result != null) {
            if (result.toString().equalsIgnoreCase("true"))
                return true;
            return false;
        }

        return false;
    }

    public boolean isUnunlockable(Type rtCompClass, String propName){
        Object result = getTagValue(rtCompClass, propName, IS_UNUNLOCKABLE);

        if(result != null) {
            if (result.toString().equalsIgnoreCase("true"))
                return true;
            return false;
        }

        return false;
    }

    public String getComponentCategorie(Type rtCompClass){
        Object result = getTagValue(rtCompClass,CATEGORIE_TAG);

        if(result != null)
            return result.toString();

        return null;
    }

    public String getComponentIcon(Type rtCompClass){
        Object result = getTagValue(rtCompClass,ICON_TAG);

        if(result != null)
            return result.toString();

        return null;
    }

    public String getComponentLargeIcon(Type rtCompClass){
        Object result = getTagValue(rtCompClass,LARGE_ICON_TAG);

        if(result != null)
            return result.toString();

        // With no large icon configured, the normal icon is used.
        return getComponentIcon(rtCompClass);
    }

    public String getDefaultValue(Type rtCompClass, String propName){
        Object result = getTagValue(rtCompClass,propName, DEFAULT_VALUE_TAG);

        if(result != null)
            return result.toString();

        return null;
    }

    public String getFullName(Type rtCompClass, String propName){
        Object result = getTagValue(rtCompClass,propName, NAME_TAG);

        if(result != null)
            return result.toString();

        return null;
    }

    public String getType(Type rtCompClass, String propName){
        Object result = getTagValue(rtCompClass,propName, TYPE_TAG);

        if(result != null)
            return result.toString();

        return null;
    }

    public String getCustomSetter(Type rtCompClass, String propName){
        Object result = getTagValue(rtCompClass,propName, CUSTOM_SETTER_TAG);

        if(result != null)
            return result.toString();

        return null;
    }

    /**
     * The lookup key is "<property>.<tag>" under the class, e.g. "Text.isHidden". For isHidden
     * only, a class-wide "<class>.isHidden" set to true hides every property except layout
     * properties and "name".
     */
    public Object getTagValue(Type rtCompClass, String propName, String tag){
        Object result = null;

        // La propriété isHidden peut être appelée avec une portée globale.
        if(IS_HIDDEN_TAG.equals(tag)
                && (result == null)
                && !UtilsModel.isPropertyLayout(propName)
                && !NAME_TAG.equals(propName))
        {
            Object allHiddenResult = getTagValue(rtCompClass,tag,false);

            if(allHiddenResult != null && allHiddenResult.toString().equalsIgnoreCase("true")){

                // Under a class-wide hide, only an explicit "<class>.<property>.isHidden" on the
                // same class, with any value such as "false", lets the property go on to the
                // normal inherited lookup. Otherwise Boolean true is returned, which isHidden
                // reads through toString().
                result = getTagValue(rtCompClass,propName + "." + tag,false);

                if(result == null)
                    return true;
            }
        }

        result = getTagValue(rtCompClass,propName + "." + tag);
        return result;
    }

    /**
     * Only these aliases are accepted without the list files. Types that getRtCompClassName maps
     * directly, such as "Tab" or "Header", are reported as supported only if they also appear in a
     * file.
     */
    public boolean isComponentSupported(String type) {

        // Recherche des alias
        if (type.equals("SplitLayout"))
            return true;
        if (type.equals("BorderLayout"))
            return true;
        if (type.equals("LayoutContainer"))
            return true;

        // Spécifique PaneLess
        if (type.equals("Pane"))
            return true;

        if (type.equals("SubLayout"))
            return true;

        // Spécifique Menu
        if (type.equals("Menu"))
            return true;
        if (type.equals("MenuItem"))
            return true;

        // Les panneaux sont en priorité.
        if (panesList.getProperty(type) != null)
            return true;

        // Les composants après
        return componentsList.getProperty(type) != null;
    }

    /**
     * Renvoi le type de la classe de la valeur d'une propriété selon les know-how Java
     *
     * @param compClass    Classe Java du composant
     * @param propName String Nom de la propriété concernée
     * @return Type le type de la propriété, ou null
     */
    public Type getPropertyTypeClass(Type compClass, String propName) {
        if (compClass != null) {
            // Any property whose name ends in "Event" is typed as MTEventProperty, ahead of
            // configuration or getters.
            if (propName.endsWith("Event")) {
                return loadType(MTEventProperty.class.getName());
            } else {
                // The map is built once per class from the name set, and each name's type is
                // resolved on that first build.
                Map<String,Type> componentPropertiesTypes = loadPropertiesTypesMap(compClass);
                if(componentPropertiesTypes != null)
                    return componentPropertiesTypes.get(propName);
            }
        }
        return null;
    }

    /**
     * Normalise le nom d'une propriété selon la règle de nommage des accesseurs.
     * @param propName    Nom à normaliser
     * @return String     Nom normalisé
     */
    public String rtPropertyNameTranslate(String propName) {
        // propName must be non-empty, or substring throws StringIndexOutOfBoundsException. Only
        // the first character changes case, e.g. "name" gives "Name".
        return propName.substring(0, 1).toUpperCase() + propName.substring(1);
    }

    @Override
    public void close(){
        // ----------------------------------------------------------------
        // Vider les tableaux pour un déchargement du modèle plus efficace
        // ----------------------------------------------------------------
        // Liste des Panneaux pris en charge
        panesList.clear();
        // liste des Composants pris en charge
        componentsList.clear();
        // Liste des Propriétés prises en charge
        propertiesList.clear();
        // Liste custom des Propriétés adaptatives prises en charge
        customPropertiesList.clear();

        // The caches are emptied together with the lists so that no type or name set built from
        // the old lists survives. After close, lookups find nothing until init is called again.
        componentsPropertiesTypes.clear();
        componentsPropertiesNames.clear();
    }
}
