package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.natjet.common.model.resource.JResourceConstants.ResType;

@NsCopyright
public interface IJResource {
	
    /**
     * Separator used to build full paths, independent of the platform separator.
     */
    public static final char PortableFileSeparator = '/';
        
    public String getName();
    
    /**
     * Emplacement de la resource par rapport au projet source java.
     * Retourne l'emplacement que la resource devrait avoir en java si celle ci s'y trouvait.
     * Attention, celle ci ne retourne rien si la resource n'est pas dans le projet source.
     */
    public String getPath();
    
    /**
     * Emplacement de la resource par rapport au projet source.
     * Retourne une chaine vide si la resource n'est pas dans le projet source.
     */
    public String getProjectRelativPath();
    
    /**
     * Full path joined with PortableFileSeparator; a jar container returns an empty string here.
     */
    public String getFullPath();
    
    public ResType getType();
    
    public IJResourceContainer getParentContainer();
    
    /**
     * Moves the resource under another container; false means the move was refused, as modules
     * always do.
     */
    public boolean refactorParentContainer(IJResourceContainer parentResourceContainer);
}
