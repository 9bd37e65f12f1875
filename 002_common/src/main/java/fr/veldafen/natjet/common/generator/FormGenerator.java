/*
 * Generates the Java source of a user class for a form: a package line, fixed imports, a class
 * extending the matching Abstract class, a logger field, constructors, user-data stubs and one
 * empty handler per active event. visitForm drives all output through the writer inherited from
 * JavaFormGenerator and reads target names from the params map, so TARGETCLASSNAME must be set
 * before it runs. Constructors come from the form's runtime type via findConstructorForForm. Event
 * handlers come from a depth-first walk of the component tree that stops below dynamic containers.
 */
package fr.veldafen.natjet.common.generator;

import fr.veldafen.natjet.common.model.DTPropertyLinker;
import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.model.component.MTRootComponent;
import fr.veldafen.natjet.common.model.instrospection.Constructor;
import fr.veldafen.natjet.common.model.instrospection.Type;
import fr.veldafen.natjet.common.model.property.MTEventProperty;
import fr.veldafen.natjet.common.utils.UtilsJava;
import fr.veldafen.natjet.common.writer.TextWriter;

import java.io.IOException;
import java.util.Map;

public class FormGenerator extends JavaFormGenerator {

	public FormGenerator(TextWriter output, DTPropertyLinker propLinker) {
		super(output, propLinker);
	}

	public FormGenerator(TextWriter output, DTPropertyLinker propLinker, Map<String, Object> params) {
		super(output, propLinker,  params);
	}

	@Override
	public void visitForm(MTRootComponent form) throws IOException {
		// Assigned inside the if condition further down, where the form's genericity property is
		// read and tested in one step.
		String genericity = null;

		// A null form writes nothing and returns before the close call at the end, so the writer
		// stays open.
		if (form == null) {
			return;
		}

		String targetPackage = (String)params.get(GeneratorConstants.TARGETPACKAGE);

		// Without a target package no package line is written, and the empty string makes the
		// superclass further down unqualified.
		if (targetPackage == null) {
			targetPackage = "";
		}
		else {
			writer.write("package ");
			writer.write(targetPackage);
			writer.write(";");
			writer.writeln();
		}

		writeImports(form);

		// Class declaration
		writer.writeln("@SuppressWarnings(\"serial\")");
		writer.write("public class ");
		writer.write((String) params.get(GeneratorConstants.TARGETCLASSNAME));

		// Angle brackets are added only on a side that lacks them: "T extends Item" becomes "<T
		// extends Item>", while "<T>" is written unchanged after trimming.
		if (!UtilsJava.isEmptyString(genericity = (String) form.getValue(MTRootComponent.GENERICITY_PROPERTY))) {
			genericity = genericity.trim();

			if (!genericity.startsWith("<")) {
				writer.write("<");
			}

			writer.write(genericity);

			if (!genericity.endsWith(">")) {
				writer.write(">");
			}
		}

		writer.write(" extends ");

		// With API package "a.b" and class name "Foo" the superclass is a.b.AbstractFoo; otherwise
		// package "p" gives p.api.AbstractFoo, and no package gives api.AbstractFoo.
		if (params.containsKey(GeneratorConstants.TARGETAPIPACKAGE)) {
			writer.write((String) params.get(GeneratorConstants.TARGETAPIPACKAGE));
			writer.write(".Abstract");
			writer.write((String) params.get(GeneratorConstants.TARGETCLASSNAME));
		} 
		else {

			if (!"".equals(targetPackage)) {
				writer.write(targetPackage);
				writer.write(".");
			}

			writer.write("api.Abstract");
			writer.write((String) params.get(GeneratorConstants.TARGETCLASSNAME));
		}

		writer.writeln(" {");
		writer.indentUp();

		writer.writeln("// Use that logger to output traces in the log outputs");
		// The logger is keyed on the generated class and relies on the INsLogger and
		// NsLoggerFactory imports written by writeImports.
		writer.writeln(
				"private static final INsLogger logger = NsLoggerFactory.getLogger(" + params.get(GeneratorConstants.TARGETCLASSNAME) + ".class);");
		writer.writeln("");

		writeConstructor(form);

		writer.writeln("@Override");
		writer.writeln("public Object getUserData() {");
		writer.indentUp();
		writer.writeln("// TODO Auto-generated method stub");
		// Forms with a template parent delegate to the inherited user data; other forms get a stub
		// returning null.
		if (form.getTemplateParent() != null) writer.writeln("return super.getUserData();");
		else writer.writeln("return null;");
		writer.indentDown();
		writer.writeln("}");
		writer.writeln();

		writer.writeln("@Override");
		writer.writeln("public void setUserData(Object arg0) {");
		writer.indentUp();
		writer.writeln("// TODO Auto-generated method stub");
		if (form.getTemplateParent() != null) writer.writeln("super.setUserData(arg0);");
		else writer.writeln();
		writer.indentDown();
		writer.writeln("}");
		writer.writeln();

		writeEvents(form);

		// This closes the class body, and the writer is closed after it, so each writer receives
		// exactly one generated form.
		writer.indentDown();
		writer.writeln();

		writer.writeln("}");
		writer.close();
	}

	/**
	 * Writes the same imports for every form, including the logger types that the logger field
	 * needs.
	 */
	private void writeImports(MTRootComponent form) throws IOException {
		writer.writeln();
		writer.writeln("import fr.veldafen.natjet.event.*;");
		writer.writeln("import fr.veldafen.nslogger.INsLogger;");
		writer.writeln("import fr.veldafen.nslogger.NsLoggerFactory;");
		writer.writeln();
	}

	private void writeConstructor(MTRootComponent form) throws IOException {
		if (form == null) {
			return;
		}

		// Constructors are written only for forms marked as models. The no-argument constructor is
		// always added for them, after the matched constructor if it takes parameters.
		if (form.isAsModel()) {
			Type formType = propLinker.loadComponentType(form.getType());
			Constructor constructor = findConstructorForForm(formType);

			// Only a matched constructor that takes arguments gets a pass-through constructor. For
			// (X, Object) this writes "public Foo(X arg0, java.lang.Object arg1) { super(arg0,
			// arg1); }". A zero-argument match is already covered by the no-argument constructor
			// written after it.
			if (constructor != null && constructor.getParameters().length > 0) {
				writer.write("public ");
				writer.write((String) params.get(GeneratorConstants.TARGETCLASSNAME));
				writer.write("(");

				Type[] parameters = constructor.getParameters();

				for (int i = 0; i < parameters.length; i++) {
					writer.write(parameters[i].getName());
					writer.write(" arg");
					writer.write("" + i);

					if (i < parameters.length - 1) {
						writer.write(", ");
					}
				}

				writer.write(")");

				// The throws clause repeats the super constructor's declared exceptions so that
				// the super call compiles.
				Type[] exceptions = constructor.getExceptionTypes();

				if (exceptions.length > 0) {
					writer.write(" throws ");
					for (int j = 0; j < exceptions.length; j++) {
						writer.write(exceptions[j].getName());
						if (j < exceptions.length - 1) {
							writer.write(", ");
						}
					}
				}

				writer.writeln(" {");
				writer.indentUp();
				writer.write("super(");

				for (int i = 0; i < parameters.length; i++) {
					writer.write("arg");
					writer.write("" + i);

					if (i < parameters.length - 1) {
						writer.write(", ");
					}
				}
				writer.writeln(");");
				writer.indentDown();
				writer.writeln("}");
				writer.writeln();
			}

			writer.write("public ");
			writer.write((String) params.get(GeneratorConstants.TARGETCLASSNAME));
			writer.write("()");
			writer.writeln(" {");
			writer.indentUp();
			writer.writeln("super();");
			writer.indentDown();
			writer.writeln("}");
			writer.writeln();
		}
	}

	/**
	 * Writes one empty public handler per active MTEventProperty among this component's
	 * properties; children are handled by writeEvents.
	 */
	private void writeComponentEvents(MTComponent component) throws IOException {
		for (Map.Entry<String, Object> entry : component.getProperties()) {
			if (entry.getValue() instanceof MTEventProperty) {
				MTEventProperty event = (MTEventProperty) entry.getValue();

				if (event.isActive()) {
					writer.write("public void ");

					String eventFunctionName = event.getFunctionName();

					// An explicit function name wins. Otherwise the root's event "Click" gives
					// "click", and a child named "btn" gives "btn_Click".
					if (eventFunctionName != null && !"".equals(eventFunctionName)) {
						writer.write(eventFunctionName);
					} 
					else {
                        if(component instanceof MTRootComponent) {
                            String eventName = entry.getKey();
                            writer.write(eventName.substring(0, 1).toLowerCase());
                            writer.write(eventName.substring(1));
                        }
                        else {
                            writer.write(component.getName());
                            writer.write("_");
                            writer.write(entry.getKey());
                        }
					}
					// The parameter type is the event key prefixed with Ns, so key "Click" gives
					// fr.veldafen.natjet.event.NsClick.
					writer.write("(fr.veldafen.natjet.event.Ns");
					writer.write(entry.getKey());
					writer.writeln(" event) {");
					writer.indentUp();
					writer.writeln("// TODO Auto-generated method stub");
					writer.writeln();
					writer.indentDown();
					writer.writeln("}");
					writer.writeln();
				}
			}
		}
	}

	/**
	 * Walks the tree depth-first, writing a parent's handlers before its children's.
	 */
	private void writeEvents(MTComponent root) throws IOException {
		writeComponentEvents(root);

		// A dynamic container's own events are still written, but none of its descendants are
		// visited.
		if(isDynamicContainer(root)) return;

		for (MTComponent comp : root.getChildren()) {
			writeEvents(comp);
		}
	}
}
