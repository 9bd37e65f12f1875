package fr.veldafen.natjet.common.generator;

import fr.veldafen.natjet.common.model.DTPropertyLinker;
import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.model.component.MTRootComponent;
import fr.veldafen.natjet.common.model.instrospection.Type;
import fr.veldafen.natjet.common.writer.TextWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Generates the localization properties file of a form: one "key=value" line for each localized
 * text that the form and its components set. The key is the property name for the form itself and
 * "<component name>.<property name>" for the others.
 */
public class LocalizationPropertiesGenerator extends JavaFormGenerator {

	public LocalizationPropertiesGenerator(TextWriter output, DTPropertyLinker propLinker) {
		super(output, propLinker);
	}

	@Override
	public void visitForm(MTRootComponent form) throws IOException {
		if (form == null) {
			return;
		}
		writeLocalizedProperties(form);
		writer.close();
	}

	/**
	 * Depth first, the component before its children.
	 */
	private void writeLocalizedProperties(MTComponent comp) throws IOException {
		Type compType = propLinker.loadComponentType(comp.getType());
		if (compType != null) {
			for (Map.Entry<String, Object> property : comp.getProperties()) {
				if (property.getValue() instanceof String && propLinker.isLocalized(compType, property.getKey())) {
					String key = comp instanceof MTRootComponent ? property.getKey() : comp.getName() + "." + property.getKey();
					writer.write(escape(key));
					writer.write("=");
					writer.writeln(escape((String) property.getValue()));
				}
			}
		}
		for (MTComponent child : comp.getChildren()) {
			writeLocalizedProperties(child);
		}
	}

	/**
	 * Escapes as java.util.Properties.load reads it back; characters outside printable ASCII
	 * become \\uXXXX, so the file reads the same in any encoding.
	 */
	private static String escape(String text) {
		StringBuilder escaped = new StringBuilder();
		for (char c : text.toCharArray()) {
			switch (c) {
			case '\t':
				escaped.append("\\t");
				break;
			case '\n':
				escaped.append("\\n");
				break;
			case '\r':
				escaped.append("\\r");
				break;
			case '\f':
				escaped.append("\\f");
				break;
			case '\\': case '=': case ':': case '#': case '!': case ' ':
				escaped.append('\\').append(c);
				break;
			default:
				if (c < 0x20 || c > 0x7e) {
					escaped.append(String.format("\\u%04x", (int) c));
				} else {
					escaped.append(c);
				}
			}
		}
		return escaped.toString();
	}
}
