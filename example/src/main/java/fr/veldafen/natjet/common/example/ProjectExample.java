/*
 * Opens the project named on the command line through a file-system resource factory. It walks the
 * modules and their forms in sorted order, and for each form loads it, saves it, and prints its
 * component count, the save result and the paths of four module containers. The project is closed
 * only after every form is handled.
 */
package fr.veldafen.natjet.common.example;

import fr.veldafen.natjet.common.model.DTPropertyLinkerCL;
import fr.veldafen.natjet.common.model.component.MTRootComponent;
import fr.veldafen.natjet.common.model.resource.IJModule;
import fr.veldafen.natjet.common.model.resource.IJResource;
import fr.veldafen.natjet.common.model.resource.JProject;
import fr.veldafen.natjet.common.model.resource.JResourceConstants;
import fr.veldafen.natjet.common.model.resource.ProjectConfiguration;
import fr.veldafen.natjet.common.resource.FSResourceFactory;

import java.util.TreeSet;

/**
 * Opens a project of forms as the designer does, then loads and saves each form, which rewrites its
 * XML and regenerates its Java classes and localization file.
 */
public class ProjectExample {

	public static void main(String[] args) throws Exception {
		// Exactly a root directory and a project name are needed; anything else exits with status
		// 2.
		if (args.length != 2) {
			System.err.println("Usage: ProjectExample <root dir> <project name>");
			System.exit(2);
		}
		JProject project = new JProject(args[0], args[1], new ProjectConfiguration(), new FSResourceFactory(),
				new DTPropertyLinkerCL(ProjectExample.class.getClassLoader()));
		System.out.println("Application " + project.getApplicationName() + ", package " + project.getPackageApplication().getJavaPath());
		// Copying the names into a TreeSet fixes the print order no matter how the project returns
		// them.
		for (String moduleName : new TreeSet<String>(project.getModulesName())) {
			IJModule module = project.getModule(moduleName);
			System.out.println("Module " + moduleName + ", package " + module.getPackageName());
			TreeSet<String> forms = new TreeSet<String>();
			for (IJResource resource : module.getResources()) {
				// Only module form resources are kept, and the TreeSet sorts them by name.
				if (resource.getType() == JResourceConstants.ResType.ModuleForm) {
					forms.add(resource.getName());
				}
			}
			for (String formName : forms) {
				MTRootComponent form = project.loadForm(moduleName, formName);
				// String concatenation runs left to right, so the component count is read before
				// saveForm runs.
				System.out.println("  Form " + formName + ": " + form.getChildren().size() + " components, saved " + project.saveForm(moduleName, formName, form));
				// Prints, for the form, the full path in each of the four container types: form
				// folder, UI Java package, API Java package and localization package.
				for (IJModule.ContainerType type : new IJModule.ContainerType[] { IJModule.ContainerType.ModuleFormFolder, IJModule.ContainerType.ModuleUiJavaPackage,
						IJModule.ContainerType.ModuleApiJavaPackage, IJModule.ContainerType.ModuleLocalizationPropertiesPackage }) {
					System.out.println("    " + module.getModuleFormFile(formName, type).getFullPath());
				}
			}
		}
		project.close();
	}
}
