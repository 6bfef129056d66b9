package ar.org.rensatec.util;

import java.io.InputStream;
import java.net.URL;

/**
 * Cargador de recursos que la aplicacion cliente registra en ResourceUtils.addResourceLoader.
 */
public interface IResourceLoader {

	/**
	 * May return null when this loader lacks the resource.
	 */
	public InputStream getResourceAsStream(String resource);

	/**
	 * Throwing here leaves the lookup to the class loader.
	 */
	public URL getResource(String resource);
}
