package seldatra.datasource;

import java.util.Properties;

/**
 * Base de las configuraciones leidas de un archivo properties de syscfg.
 */
public class BaseConfig {

	/**
	 * This is the caller's object, stored as given, so later changes to it show through value().
	 */
	protected Properties properties;
	protected Config config;

	public BaseConfig(Properties properties, Config c) {
		this.properties = properties;
		this.config = c;
	}

	/**
	 * Obtiene el valor de la clave en el properties
	 * @return valor, o null si no existe
	 */
	protected String value(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Returns null for a missing key, the same as value().
	 */
	public String getProperty(String key) {
		return value(key);
	}
}
