/*
 * Resolves type names to reflective Type wrappers through one class loader and caches each result
 * by name, so repeated lookups of a name return the same TypeCL instance. Primitive names map to
 * their Class constants, since a class loader cannot load them; every other name goes to the
 * loader. close() empties the cache and closes the loader when it is Closeable.
 */
package fr.veldafen.natjet.common.model;

import fr.veldafen.natjet.common.model.instrospection.Type;
import fr.veldafen.natjet.common.model.instrospection.TypeCL;

import java.io.Closeable;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DTPropertyLinkerCL extends DTPropertyLinker {
	
	private static final Log logger = LogFactory.getLog(DTPropertyLinker.class);

	ClassLoader classloader;
	
	Map<String, Type> rtTypes = null;
	
	public DTPropertyLinkerCL(ClassLoader classloader) {		
		super();
		this.classloader = classloader;
		this.init();
		this.rtTypes = new HashMap<String, Type>();
	}

	public ClassLoader getClassLoader() {
		return classloader;
	}
	
	public Enumeration<URL> getResources(String url) throws IOException {
		return this.classloader.getResources(url);
	}
	
	public URL getResource(String url) throws IOException {
		return this.classloader.getResource(url);
	}
	
	public Type loadType(String name) {
		return this.loadType(name, false);
	}
		
	public Type loadType(String name, boolean noException) {
			
		// The cache is checked before the null test; HashMap accepts a null key, so a null name
		// finds nothing and then returns null.
		Type type = rtTypes.get(name);
		if(type != null) return type;
		
		if(name == null) return null;
		
		Class<?> clazz = null;
		
		// Only six primitive names are mapped; char, byte and void fall through to the loader,
		// which cannot load primitives, so they give null.
		if("int".equals(name)) {
			clazz = Integer.TYPE;
		}
		else if("short".equals(name)) {
			clazz = Short.TYPE;
		}
		else if("long".equals(name)) {
			clazz = Long.TYPE;
		}
		else if("float".equals(name)) {
			clazz = Float.TYPE;
		}
		else if("double".equals(name)) {
			clazz = Double.TYPE;
		}
		else if("boolean".equals(name)) {
			clazz = Boolean.TYPE;
		}
		else {
			try {
				clazz = classloader.loadClass(name);
			}
			catch(ClassNotFoundException cf) {
				if(!noException) {
					logger.error("Unable to load class : "+name);
					logger.debug("Unable to load class : "+name, cf);
				}
				// Failed lookups are not cached, so a later call asks the loader again.
				return null;
			}
		}
				
		type = new TypeCL(clazz, this);
		
		// Entries are keyed by the requested name; for example, "int" maps to the TypeCL over
		// Integer.TYPE.
		rtTypes.put(name, type);
		
		return type;
	}

	@Override
	public void close() {
		super.close();
		this.rtTypes.clear();
		if(classloader instanceof Closeable) {
			try {
				((Closeable)classloader).close();
			} catch (IOException e) {
				logger.error("Error while closing classloader", e);
			}
		}
	}
	
}
