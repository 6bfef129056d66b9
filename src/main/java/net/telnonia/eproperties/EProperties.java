package net.telnonia.eproperties;

import java.util.Map;
import java.util.Properties;

/**
 * Conjunto de propiedades que se listan como lineas "clave=valor".
 */
public class EProperties {

	/**
	 * Properties is a hashtable, so list() does not keep insertion order.
	 */
	private Properties properties = new Properties();

	public void addAll(Properties props) {
		// A key already present is overwritten by the value from props.
		properties.putAll(props);
	}

	/**
	 * Una linea "clave=valor" por entrada.
	 */
	public String list() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
		}
		return sb.toString();
	}
}
