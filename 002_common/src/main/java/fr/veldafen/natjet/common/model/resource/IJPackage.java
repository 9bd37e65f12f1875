package fr.veldafen.natjet.common.model.resource;

/**
 * Interface pour la manipulation de l'arbre des fichiers java dans le projet eclipse
 *
 */
public interface IJPackage extends IJElement, IJResourceContainer {

}
