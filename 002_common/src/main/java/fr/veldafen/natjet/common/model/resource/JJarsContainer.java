/*
 * Container of the jar files attached to a project, created with a null name. Its full path is
 * always the empty string, and each jar is added as a FileJar child named by its full path.
 */
package fr.veldafen.natjet.common.model.resource;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.natjet.common.model.resource.JResourceConstants.ResType;

@NsCopyright
public class JJarsContainer extends JResourceContainer implements IJJarsContainer {

    public JJarsContainer(IJProject parentProject) {
        super(parentProject, null, ResType.ContainerJar);
    }

	@Override
	public IJResource createResource(String jarFullPath) {
		return super.createResource(ResType.FileJar, jarFullPath);
	}

	@Override
    public String getFullPath() {
		return "";
	}
}
