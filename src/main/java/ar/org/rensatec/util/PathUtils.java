package ar.org.rensatec.util;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Clase {@code PathUtils}
 * <p>Esta clase contiene un conjunto de métodos útiles para la manipulación de Path
 */

public class PathUtils {
	
	private static final String PACKAGE_SEPARATOR = ".";	
	private static final String URL_PREFIX_FILE = "file:";
	private static final String CLASS_EXTENSION = ".class";
	private static final String JAR_EXTENSION = ".jar!";
	
	public static final String FSEP = System.getProperty("file.separator");
	public static final String LSEP = System.getProperty("line.separator");
	
	

	/**
	 * getOnlyClassName: devuelve el nombre de la clase, del objeto pasado como parametro.<br>
	 * 
	 * @param o: Objeto o clase para obtener el path o ruta
	 * @return nombre de la clase, del objeto pasado como parametro
	 */
	public static String getOnlyClassName(Object o) {
		String szOnlyClassName = "";
		// For a nested class the name keeps its "Outer$Inner" form, because only the last "." is
		// used to split.
		String szClassName = o.getClass().getName();
		int i = szClassName.lastIndexOf(PACKAGE_SEPARATOR);
		if (i >= 0) {
			szOnlyClassName = szClassName.substring(i + 1);
		} else {
			szOnlyClassName = szClassName;
		}
		return szOnlyClassName;
	}

	/**
	 * getClassAbsolutePath: devuelve la ruta absoluta del recurso indicado.<br>
	 * 
	 * @param o: Objeto o clase para obtener el path o ruta absoluta
	 * @return la ruta absoluta del recurso indicado
	 */
	public static String getClassAbsolutePath(Object o) {
		String szResource = null;
		String szPathString = null;

		if (o == null) {
			return null;
		}

		szResource = getOnlyClassName(o) + CLASS_EXTENSION;

		URL loc; // recurso como descriptor de URL
		// Resolved relative to the class's own package, so the bare class name plus ".class" finds
		// the class file itself; inside a jar the path keeps its "file:" prefix and "!" marker.
		loc = o.getClass().getResource(szResource);
		// Decoding turns escapes such as "%20" back into spaces before the path is used on disk.
		szPathString = URLDecoder.decode(loc.getPath());

		if ( ! FSEP.equals("/") ) {
			// Separators are converted before the prefix check; "file:" has no slash, so it still
			// matches afterwards.
			szPathString = szPathString.replace('/', FSEP.charAt(0));
		}

		if (szPathString.startsWith(URL_PREFIX_FILE)) {
			szPathString = szPathString.substring(URL_PREFIX_FILE.length()); // remover el prefijo 'file:'
		}

		// On Windows the URL path keeps a separator before the drive letter, e.g. "\C:\app";
		// it is dropped.
		if ( ! FSEP.equals("/") && szPathString.length() > 2 && szPathString.charAt(2) == ':' ) {
			szPathString = szPathString.substring(1);
		}

		return szPathString;
	}

	/**
	 * getClassBasePath: devuelve el path o ruta de un directorio donde se ancuentra el recurso indicado.<br>
	 * 
	 * @param o: Objeto o clase para obtener el path o ruta absoluta
	 * @return path o ruta de un directorio donde se ancuentra el recurso indicado
	 */
	public static String getClassBasePath(Object o) {

		String szClassName = null;
		String szPathString = null;
		String szRet = null;

		if (o == null) {
			return null;
		}

		szPathString = getClassAbsolutePath(o);
		// Fully qualified name in path form, for example "a.b.C" gives "a/b/C.class" on Unix,
		// which is matched against the end of the path.
		szClassName = o.getClass().getName().replace(PACKAGE_SEPARATOR.charAt(0), FSEP.charAt(0))
				+ CLASS_EXTENSION;

		// When the path does not end with the class path, null is returned.
		if (szPathString.endsWith(szClassName)) { // si el path que se obtuvo termina con el nombre de la clase...
			szPathString = szPathString.substring(0, szPathString.length() - szClassName.length()); // sacar el nombre de la clase

			if (szPathString.endsWith(JAR_EXTENSION + FSEP)) { // si la clase se obtuvo de un jar, remover el separador final y retornar el directorio donde se encuentra el .jar
				szPathString = szPathString.substring(0, szPathString.length() - FSEP.length());
				// After dropping the trailing separator the path ends in ".jar!"; cutting at the
				// last separator leaves the folder holding the jar, with the separator kept.
				int i = szPathString.lastIndexOf(FSEP);
				if (i >= 0) {
					szRet = szPathString.substring(0, i + 1);
				} else {
					// A bare jar name with no folder resolves to the current directory.
					szRet = ".";
				}
			} else if ( szPathString.endsWith(FSEP) ) { // si la clase se obtuvo del filesystem, retornar el directorio, con el FSEP al final
				szRet = szPathString;
			}
		}
		return szRet;
	}

	public static URL getUrl(String szResourceFile) {
		URL url = null;

		// The system class loader is tried first; the loader that loaded PathUtils is the
		// fallback.
		url = ClassLoader.getSystemResource(szResourceFile);
		if (url == null) {
			url = PathUtils.class.getClassLoader().getResource(szResourceFile);
		}

		return url;
	}


	/**
	 * dumpVersionInfo: devuelve una cadena con informacion sobre el path o ruta y versionado del objeto o clase indicado.<br>
	 * 
	 * @param o: Objeto o clase para obtener el path o ruta absoluta
	 * @return una cadena con informacion sobre el path o ruta y versionado del objeto o clase indicado.
	 */
	public static String dumpVersionInfo(Object o){
		String szVersionInfo = "";
		
		if (o == null) {
			return "";
		}
		
		String szOnlyClassName = PathUtils.getOnlyClassName(o);
        // Package can be null for some class loaders, and then an empty string is returned.
        Package pkg = o.getClass().getPackage() ;
        
        if (pkg != null) {
			szVersionInfo += LSEP;
			szVersionInfo += szOnlyClassName + ": Absolute Path: "  + PathUtils.getClassAbsolutePath(o) + LSEP;
			
			szVersionInfo += szOnlyClassName + ": VERSION INFO: SpecificationVendor: " + pkg.getSpecificationVendor() + LSEP;
			szVersionInfo += szOnlyClassName + ": VERSION INFO: SpecificationTitle: " + pkg.getSpecificationTitle() + LSEP;
			szVersionInfo += szOnlyClassName + ": VERSION INFO: SpecificationVersion: " + pkg.getSpecificationVersion() + LSEP;
			szVersionInfo += szOnlyClassName + ": VERSION INFO: ImplementationVendor: " + pkg.getImplementationVendor() + LSEP;
			szVersionInfo += szOnlyClassName + ": VERSION INFO: ImplementationTitle: " + pkg.getImplementationTitle() + LSEP;
			szVersionInfo += szOnlyClassName + ": VERSION INFO: ImplementationVersion: " + pkg.getImplementationVersion() + LSEP;
        }
        
        return szVersionInfo;
	}
	
	
	/**
	 * calcContextPath: devuelve una cadena con el Context Path.<br>
	 * 
	 * @param realPath: Path real
	 * @return una cadena con el Context Path.
	 */
    public static String calcContextPath(String realPath) {
    	// For "/srv/app.war/" the trailing separator and ".war" are stripped, leaving "/srv/app",
    	// which gives "/app/".
    	String path = removeLastWar(removeLastDirSymbol(realPath));  // quitar el ultimo '/' de ser necesario y quitar el ".war"
    	// The input must contain a separator, otherwise lastIndexOf gives -1 and substring throws.
    	String contextpath = path.substring(path.lastIndexOf(FSEP));  // obtener todo lo que va despues del ultimo '/'
    	contextpath = contextpath.replace((FSEP).charAt(0), '/');
    	return  contextpath + "/";
    }

    private static String removeLastDirSymbol(String path) { 
    	if( path.endsWith(""+FSEP) ) {
    		// Removes one character only, which matches FSEP being a single character.
    		path = path.substring(0, path.length() - 1);
    	} 
    	return path; 
    }
    
    private static String removeLastWar(String path) {     	
    	if( (path.endsWith(".war")) ) {
    		int IDX_WAR = path.lastIndexOf(".war");            	
			if (IDX_WAR != -1) {
				path = path.substring(0, IDX_WAR);            		
			}  
    	}   
    	return path;
    }
    
	
	/**
	 * isWindowsServer: devuelve true si el servidor es windows, false en caso contrario.<br>
	 * 
	 * @return true si el servidor es windows, false en caso contrario
	 */
    public static boolean isWindowsServer() {
    	String MYDIR_SYMBOL = "" + File.separatorChar;
    	// Any separator other than "/" counts as Windows here.
    	return !MYDIR_SYMBOL.equals("/") ;
    }
    
    /**
	 * getSlash: devuelve el caracter \ o / segun el tipo de servidor windows o otro respectivamente.<br>
	 * 
	 * @return devuelve el caracter \ o / segun el tipo de servidor windows o otro respectivamente.
	 */
    public static String getSlash() {
    	String SLASH = (isWindowsServer()) ? "\\" : "/" ;
    	return SLASH;
    }
    

}
