package ar.org.rensatec.util;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertieAppSingleton {

	
	private static final Log log = LogFactory.getLog(PropertieAppSingleton.class);
	private static Properties properties = null;
	
	 /**
     * El constructor se declara como privado para evitar
     * que se puedan crear instancias de esta clase
     */
    private PropertieAppSingleton() {
    }

    /**
     * Obtiene la unica instancia del properties
     * @return Instancia de Properties contenida en el Singleton
     */
    public static Properties getInstance() {
    	// Only logs; no instance is created, so null is returned until setPropertiesInstance or
    	// reloadPropertiesInstance runs.
    	if (properties == null ){
    		log.debug("Setea en el singleton la unica instancia del properties");
    	}
    	return properties;
    }

    /**
     * Seteo del properties en el singleton, solo la primera vez que se invoca.
     */
    public static void setPropertiesInstance(Properties myProperties) {
    	// First writer wins; later calls are ignored with a log line, and the check is not
    	// synchronized.
    	if (properties == null ){
    		properties = myProperties;
    	}else{
    		log.debug("La instancia ya estaba creada, no se puede modificar! usar reloadPropertiesInstance()");
    	}
    }

    /**
     * Este metodo siempre va a modicar la instancia contenida en el Singleton
     */
    public static void reloadPropertiesInstance(Properties myProperties) {
    	// Replaces the stored instance unconditionally, including with null.
    	properties = myProperties;
    }	
}
