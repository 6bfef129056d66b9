package ar.org.rensatec.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase {@code PropertiesUtils}
 * <p>Esta clase contiene un conjunto de métodos para utilizar Properties.
 */
public class PropertiesUtils {

	private static Log log = LogFactory.getLog(PropertiesUtils.class);

	public static final String FSEP = System.getProperty("file.separator");
	public static final String LSEP = System.getProperty("line.separator");
	public static final String LISTSEP = ";";

	public static final String PREFIX_SEP = ".";
	public static final String PROPERTIES_EXTENSION = ".properties";
	public final static String SYSCFG = "syscfg";
	public final static String CFG = "cfg";
	public final static String SYSCFGDIR = FSEP + SYSCFG + FSEP;
	public final static String CFGDIR = FSEP + CFG + FSEP;
	public static final String DEFAULT_FILLER_PROTECTED = "********";
	/**
	 * Matching is substring-based on the lowercased key, so the entries must stay lowercase.
	 */
	public static Set keysDumpProtected = null; 
	//Claves cuyo valor no se muestra al dumpear las propiedades
	static{
		keysDumpProtected = new HashSet();
		keysDumpProtected.add("pass");
		keysDumpProtected.add("key");
		keysDumpProtected.add("clave");		
	}


	/**
	 * isDumpProtected: devuelve true si la clave debe ser omitida.<br>
	 * 
	 * @param nombre: Clave a validar
	 * @return true si la clave debe ser omitida.
	 */
	public static boolean isDumpProtected(String nombre){
		Iterator itKeys = keysDumpProtected.iterator();
		boolean isProtected = false;
		//Recorre el conjunto de las "keysDumpProtected", basta con que una coincida para que devuelva true
		if (nombre!=null){
			while(!isProtected && itKeys.hasNext()){
				String claveProtegida = (String)itKeys.next();
				// Any key containing an entry matches, so "OwnPass" or "apiKey" is masked.
				isProtected = nombre.toLowerCase().indexOf(claveProtegida) >= 0;// esto permite buscar por ej OwnPass, o pass, y funciona
			}
		}
																																				
		return isProtected; 
	}

	/**
	 * armarNombreProperty: devuelve un path armado a partir de un path Home y una ruta indicada.<br>
	 * 
	 * @param szNombreProp: Nombre propiedad a buscar
	 * @param szPath: Path del directorio donde se encuentra el properties
	 * @return un path armado a partir de un path Home y una ruta indicada.
	 */
	public static String armarNombreProperty(String szNombreProp, String szPath) {
		
		String szNombreArchivo = szNombreProp;
		
		if ( ! FSEP.equals("/") ) {
			szNombreArchivo = szNombreArchivo.replace('/', FSEP.charAt(0));
			szNombreProp = szNombreProp.replace('/', FSEP.charAt(0));
			szPath = szPath.replace('/', FSEP.charAt(0));
		}
		
		if (!szNombreArchivo.startsWith(FSEP)) {	// si el nombre de archivo viene sin el directorio...
			// ...anteceder el directorio donde se encuentra el properties
			szNombreArchivo = szPath + szNombreProp;
		}
		// The separator is added only after the file name has been built, so a path without a
		// trailing separator gives no separator between path and name.
		if (!szPath.endsWith(FSEP)) { // agregar el '/' al 'szHomePath' si no lo tiene
			szPath += FSEP;
		}
		if (szPath.endsWith(SYSCFGDIR)) {
			// Under a syscfg folder the name gets ".sys.properties"; under cfg plain
			// ".properties", and otherwise no extension at all.
			szNombreArchivo += ".sys" + PROPERTIES_EXTENSION;
		} else if (szPath.endsWith(CFGDIR)) {
			szNombreArchivo += PROPERTIES_EXTENSION ;
		}
		return szNombreArchivo;
	}

	/**
	 * armarNombresProperties: devuelve una cadena de paths concatenados armadas por un sep.<br>
	 * 
	 * @param szNombreProp: Nombre propiedad a buscar
	 * @param szHomePath: Nombre del path Home
	 * @param szSepParam: Separador para la cadena devuelta
	 */
	public static String armarNombresProperties(String szNombreProp, String szHomePath, String szSepParam) {
		String szNombresProperties = "";
		String szNombreArchivo = null;
		String szSep = (szSepParam != null) ? szSepParam : LISTSEP;
		
		// The syscfg name is listed before the cfg name, each followed by the separator, so the
		// result ends with one.
		if (( szNombreArchivo = armarNombreProperty(szNombreProp, szHomePath + SYSCFG + FSEP) ) != null && szNombreArchivo.length() > 0 ) {
			szNombresProperties += szNombreArchivo + szSep;
		}
		if (( szNombreArchivo = armarNombreProperty(szNombreProp, szHomePath + CFG + FSEP) ) != null && szNombreArchivo.length() > 0 ) {
			szNombresProperties += szNombreArchivo + szSep;
		}
		return szNombresProperties;
	}

	/**
	 * cargarProperties: devuelve las propiedades cargadas segun el o los archivos cargados.<br>
	 * 
	 * @param szNombreProp: Nombre propiedad a buscar
	 * @param szPath: Nombre del path
	 * @param prop : propiedades a cargaras ya seteadas
	 * @return las propiedades cargadas segun el o los archivos cargados.
	 */
	public static Properties cargarProperties(String szNombreProp, String szPath, Properties prop) throws Exception {
		
		String szRutina = "PropertiesUtils: cargarProperties()";
		String szHomePropVerb = "HOME";
		String szNombreArchivo = null;
		
		// Records the folder of the loaded file as HOMESYSCFG or HOMECFG, or plain HOME for any
		// other folder.
		if (szPath.endsWith(SYSCFGDIR)) {
			szHomePropVerb += "SYSCFG";
		} else if (szPath.endsWith(CFGDIR)) {
			szHomePropVerb += "CFG";
		}
		
		szNombreArchivo = armarNombreProperty(szNombreProp, szPath);		
		// A missing file is skipped without error and prop comes back unchanged.
		if ( (szNombreArchivo != null && szNombreArchivo.length() > 0) && (new File(szNombreArchivo)).exists() ) {
			int i = szNombreArchivo.lastIndexOf(FSEP);
			if (i >= 0) {
				prop.setProperty(szHomePropVerb, szNombreArchivo.substring(0, i + 1));
			}
			try (InputStream is = new BufferedInputStream(new FileInputStream(new File(szNombreArchivo)))) {
				// Keys already in prop are overwritten by the file.
				prop.load(is);
			} catch(IOException e) {
				System.err.println(szRutina + ": WARNING: " + e.getMessage() );
			}
		}
		
		return prop;
	}

	/**
	 * cargarProperties: devuelve las propiedades cargadas segun el Path.<br>
	 * 
	 * @param szNombreProp: Nombre propiedad a buscar
	 * @param szHomePath: Nombre del path Home
	 * @return Properties con las propiedades cargadas segun el Path.
	 */
	public static Properties cargarProperties(String szNombreProp, String szHomePath) throws Exception {
		Properties props = new Properties();
		
		if ( ! FSEP.equals("/") ) {
			szNombreProp = szNombreProp.replace('/', FSEP.charAt(0));
			if (szHomePath != null) szHomePath = szHomePath.replace('/', FSEP.charAt(0));
		}

		if (szHomePath != null) {
			if (!szHomePath.endsWith(FSEP)) {
				szHomePath += FSEP; // agregar el '/' al 'szHomePath' si no lo tiene
			}
		} else {
			// A null home falls back to the current directory.
			szHomePath = "." + FSEP; // valor por defecto para el 'szHomePath' si no lo tiene
		}
		props.setProperty("HOMEDIR", szHomePath);

		props = cargarProperties(szNombreProp, szHomePath + SYSCFG + FSEP, props);
		// cfg is loaded after syscfg, so its values take precedence over syscfg for the same key.
		props = cargarProperties(szNombreProp, szHomePath + CFG + FSEP, props);

		return props;
	}

	/**
	 * loadProperties: devuelve las propiedades cargadas segun el Path.<br>
	 * 
	 * @param filePath: Nombre del file Path
	 * @return Properties con las propiedades cargadas segun el Path.
	 */
	public static Properties loadProperties(String filePath) {
		Properties prop = new Properties();
		
		try (InputStream is = new BufferedInputStream(new FileInputStream(new File(filePath)))) {
			// Any failure, including a missing file, is printed and an empty Properties comes
			// back.
			prop.load(is);
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("PropertiesUtils: loadProperties(): WARNING: " + e.getMessage());
		}
		
		return prop;
	}

	/**
	 * loadPropertiesCC: carga el properties indicado mediante org.apache.commons.configuration.PropertiesConfiguration
	 * y lo convierte a un java.util.Properties.<br>
	 * 
	 * @param fileResource: Recurso o archivo a cargar
	 * @return Properties con las propiedades cargadas, o null si no se pudo cargar.
	 */
	public static Properties loadPropertiesCC(String fileResource) {
		
		try{
			Properties prop = new Properties();
			PropertiesConfiguration config = new PropertiesConfiguration();
			// Turned off before loading, so a value holding a comma is kept whole.
			config.setDelimiterParsingDisabled(true);
			config.load(fileResource);
			log.info("PropertiesConfiguration (Jakarta Commons Configuration)" + "levanto OK a: " + fileResource );
			
			//Recorro el resultado y lo voy a asignar al properties comun de java.util.Properties
			for ( Iterator itConfig = config.getKeys(); itConfig.hasNext(); ) { 
				String key=(String)itConfig.next();				
				// Multi-valued keys are reduced to one string by getString.
				String value=config.getString(key);
				// put throws on a null value, and that is not caught here.
				prop.put(key, value);
			}
			
			return prop;
		}catch (ConfigurationException e) {
			log.fatal("PropertiesConfiguration ERRROR al levantar" + fileResource);
			return null;
		}

	}

	
	/**
	 * dumpProperties: devuelve una lista de key-value de las propiedades cargadas.<br>
	 * 
	 * @param props: Properties a dumpear
	 * @param szDesc_param: Descripcion a poner al inicio.
	 * @return una lista de key-value de las propiedades cargadas.
	 */
	public static String dumpProperties(Properties props, String szDesc_param) {
		String szDesc = (szDesc_param != null) ? szDesc_param : "";
		String szDump = "";
		
		szDump += LSEP + "--------------- Properties " + szDesc + " comienzo -------------" + LSEP;
		Enumeration en = props.propertyNames();
		while (en.hasMoreElements()) {
			String szPropKey = (String) en.nextElement();
			String szPropValue = props.getProperty(szPropKey);
			// Empty or blank values are shown as they are, even under a protected key.
			if( (szPropValue!=null && !szPropValue.trim().equals("")) && isDumpProtected(szPropKey)){
				szPropValue = DEFAULT_FILLER_PROTECTED;
			}
			szDump += szPropKey + " = " + szPropValue + LSEP;
		}
		szDump += "--------------- Properties " + szDesc + " fin -------------" + LSEP;
		return szDump;
	}

	/**
	 * getStringProp: devuelve una property string.<br>
	 * 
	 * @param props: Properties
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @return una property string.
	 */
	public static String getStringProp(Properties props, String szPropVerb) {
		
		return props.getProperty(szPropVerb);
		
	}
	
	/**
	 * getStringProp: devuelve una property string.<br>
	 * 
	 * @param props: Properties
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @param defValue: Valor por defecto
	 * @return una property string.
	 */
	public static String getStringProp(Properties props, String szPropVerb, String defValue) {

		return props.getProperty(szPropVerb, defValue);

	}

	/**
	 * getStringProp: devuelve una property string.<br>
	 * 
	 * @param props: Properties
	 * @param prefijo: Prefijo de la clave
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @param defValue: Valor por defecto
	 * @return una property string.
	 */
	public static String getStringProp(Properties props, String prefijo, String szPropVerb, String defValue) {
		
		String ret = null;
				
		if ( prefijo != null ) {
			// The prefixed key wins; with prefix "db" and name "url" it looks up "db.url" first,
			// then "url", then the default.
			ret = getStringProp(props, prefijo + PREFIX_SEP + szPropVerb);
		}
		
		if ( ret == null ) {
			ret = getStringProp(props, szPropVerb, defValue);
		}
		
		return ret;
	}
	
	/**
	 * getBooleanProp: devuelve una property booleana.<br>
	 * 
	 * @param props: Properties
	 * @param prefijo: Prefijo de la clave
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @param szDflt: Valor por defecto
	 * @return una property booleana.
	 */
	public static boolean getBooleanProp(Properties props, String prefijo, String szPropVerb, String szDflt) {

		boolean bRet = false;
		
		try {
			// A value other than "true" in any case, including null, yields false.
			bRet = Boolean.valueOf(getStringProp(props, prefijo, szPropVerb, szDflt)).booleanValue();
		} catch (Exception e) {
		}
		
		return bRet;
	}

	/**
	 * getBooleanProp: devuelve una property booleana.<br>
	 * 
	 * @param props: Properties
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @param szDflt: Valor por defecto
	 * @return una property booleana.
	 */
	public static boolean getBooleanProp(Properties props, String szPropVerb, String szDflt) {
		
	    return PropertiesUtils.getBooleanProp(props, null, szPropVerb, szDflt);
	}

	/**
	 * getIntProp: devuelve una property entera.<br>
	 * 
	 * @param props: Properties
	 * @param prefijo: Prefijo de la clave
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @param defValue: Valor por defecto
	 * @return una property entera.
	 */
	public static int getIntProp(Properties props, String prefijo, String szPropVerb, int defValue) {

		String szPropValue = getStringProp(props, prefijo, szPropVerb, null);
		
		// A value that is not a number throws NumberFormatException instead of returning the
		// default.
		return (szPropValue != null) ? Integer.parseInt(szPropValue) : defValue;
	}


	/**
	 * getIntProp: devuelve una property entera.<br>
	 * 
	 * @param props: Properties
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @param defValue: Valor por defecto
	 * @return una property entera.
	 */
	public static int getIntProp(Properties props, String szPropVerb, int defValue) {

	    return PropertiesUtils.getIntProp(props, null, szPropVerb, defValue);
	}

	/**
	 * getIntProp: devuelve una property entera.<br>
	 * 
	 * @param props: Properties
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @return una property entera.
	 */
	public static int getIntProp(Properties props, String szPropVerb) {
	    return PropertiesUtils.getIntProp(props, szPropVerb, 0);
	}

	/**
	 * getLongProp: devuelve una property long.<br>
	 * 
	 * @param props: Properties
	 * @param prefijo: Prefijo de la clave
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @param defValue: Valor por defecto
	 * @return una property long.
	 */
	public static long getLongProp(Properties props, String prefijo, String szPropVerb, long defValue) {

		String szPropValue = getStringProp(props, prefijo, szPropVerb, null);
		
		// A value that is not a number throws NumberFormatException instead of returning the
		// default.
		return (szPropValue != null) ? Long.parseLong(szPropValue) : defValue;
		
	}

	/**
	 * getLongProp: devuelve una property long.<br>
	 * 
	 * @param props: Properties
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @param defValue: Valor por defecto
	 * @return una property long.
	 */
	public static long getLongProp(Properties props, String szPropVerb, long defValue) {

	    return PropertiesUtils.getLongProp(props, null, szPropVerb, defValue);
	}

	/**
	 * getLongProp: devuelve una property long.<br>
	 * 
	 * @param props: Properties
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @return una property long.
	 */
	public static long getLongProp(Properties props, String szPropVerb) {
	    return PropertiesUtils.getLongProp(props, szPropVerb, 0L);
	}

	/**
	 * getFloatProp: devuelve una property float.<br>
	 * 
	 * @param props: Properties
	 * @param prefijo: Prefijo de la clave
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @param defValue: Valor por defecto
	 * @return una property float.
	 */
	public static float getFloatProp(Properties props, String prefijo, String szPropVerb, float defValue) {

		String szPropValue = getStringProp(props, prefijo, szPropVerb, null);
		
		// A value that is not a number throws NumberFormatException instead of returning the
		// default.
		return (szPropValue != null) ? Float.parseFloat(szPropValue) : defValue;
	}

	/**
	 * getFloatProp: devuelve una property float.<br>
	 * 
	 * @param props: Properties
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @param defValue: Valor por defecto
	 * @return una property float.
	 */
	public static float getFloatProp(Properties props, String szPropVerb, float defValue) {

	    return PropertiesUtils.getFloatProp(props, null, szPropVerb, defValue);
	}

	/**
	 * getFloatProp: devuelve una property float.<br>
	 * 
	 * @param props: Properties
	 * @param szPropVerb: Nombre propiedad a buscar
	 * @return una property float.
	 */
	public static float getFloatProp(Properties props, String szPropVerb) {
	    return PropertiesUtils.getFloatProp(props, szPropVerb, 0.0F);
	}

	
	
}
