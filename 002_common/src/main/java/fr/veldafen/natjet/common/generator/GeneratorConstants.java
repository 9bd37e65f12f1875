/*
 * Keys of the generator parameter map; FormGenerator reads the package, class name and API package
 * keys to build the class header.
 */
package fr.veldafen.natjet.common.generator;

public interface GeneratorConstants {
    String TARGETPACKAGE = "fr.veldafen.natjet.generator.package";
    String TARGETCLASSNAME = "fr.veldafen.natjet.generator.classname";
    String TARGETAPIPACKAGE = "fr.veldafen.natjet.generator.api.package";
    String TARGETAPPNAME = "fr.veldafen.natjet.generator.app.name";
    String TARGETAPPPACKAGE = "fr.veldafen.natjet.generator.app.package";
}
