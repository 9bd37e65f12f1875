package fr.veldafen.natjet.common.utils;

import fr.veldafen.natjet.common.model.DTPropertyLinker;
import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.model.resource.IJProject;
import fr.veldafen.natjet.common.model.resource.JException;
import fr.veldafen.natjet.common.model.resource.JProject;
import fr.veldafen.natjet.common.model.resource.JResourceFactory;
import fr.veldafen.natjet.common.model.resource.ProjectConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helpers of the model: project files, names, layout properties and the opened projects.
 */
public class UtilsModel {

	private static final Log logger = LogFactory.getLog(UtilsModel.class);

	/**
	 * Position, size and anchor properties of a component, unlocked together as "LAYOUT".
	 */
	private static final List<String> LAYOUT_PROPERTIES = Arrays.asList(
			MTComponent.X_PROPERTY, MTComponent.Y_PROPERTY, MTComponent.XEND_PROPERTY, MTComponent.YEND_PROPERTY,
			MTComponent.WIDTH_PROPERTY, MTComponent.HEIGHT_PROPERTY, MTComponent.OFFSETWIDTH_PROPERTY, MTComponent.OFFSETHEIGHT_PROPERTY,
			MTComponent.XANCHOR_PROPERTY, MTComponent.YANCHOR_PROPERTY,
			MTComponent.AUTOSIZE_PROPERTY, MTComponent.XAUTOSIZE_PROPERTY, MTComponent.YAUTOSIZE_PROPERTY);

	/**
	 * Projects opened through openedProjectCreate, keyed by their full path.
	 */
	private static final Map<String, IJProject> openedProjects = new HashMap<String, IJProject>();

	/**
	 * Reads the file through the project's resource factory. An absent or unreadable file gives
	 * empty properties, never null.
	 */
	public static Properties loadProperties(IJProject project, String fileName) {
		Properties properties = new Properties();
		try (InputStream is = project.getResourceFactory().openInputStream(project, fileName)) {
			if (is != null) {
				properties.load(is);
			}
		} catch (JException | IOException e) {
			logger.debug("Unable to read " + fileName, e);
		}
		return properties;
	}

	/**
	 * The module name as a package segment, e.g. "OrderEntry" gives "orderentry".
	 */
	public static String camelCase2package(String moduleName) {
		return moduleName.toLowerCase();
	}

	public static boolean isPropertyLayout(String name) {
		return LAYOUT_PROPERTIES.contains(name);
	}

	/**
	 * The old TextPosition told where the text stands; the icon stands opposite it.
	 */
	public static String transformTextPosition2IconPosition(String textPosition) {
		if ("Left".equals(textPosition))
			return "Right";
		if ("Right".equals(textPosition))
			return "Left";
		if ("Top".equals(textPosition))
			return "Bottom";
		if ("Bottom".equals(textPosition))
			return "Top";
		return textPosition;
	}

	/**
	 * Opens the project and records it under its full path. Null when it cannot be opened.
	 */
	public static IJProject openedProjectCreate(String rootDir, String name, ProjectConfiguration configuration, JResourceFactory resourceFactory, DTPropertyLinker propLinker) {
		try {
			IJProject project = new JProject(rootDir, name, configuration, resourceFactory, propLinker);
			openedProjects.put(project.getFullPath(), project);
			return project;
		} catch (NsModelException e) {
			logger.error("Unable to open project " + name, e);
			return null;
		}
	}

	public static IJProject openedProjectLoad(String projectFullPath) {
		return openedProjects.get(projectFullPath);
	}
}
