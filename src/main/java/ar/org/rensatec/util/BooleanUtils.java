package ar.org.rensatec.util;

/**
 * La funcionalidad que brinda esta clase es acotada
 * comparado con org.apache.commons.lang.BooleanUtils
 * de propositos generales
 */
public class BooleanUtils {

    /**
     * Metodo para obtener un objeto Boolean a partir de un String
     * @param value String origen para la conversion
     * @return objeto Boolean equivalente al valor del String
     */
    public static Boolean getBooleanFromString( String value ) {
	
	Boolean ret = null;
	
	// Throws NullPointerException on null input; any value other than 1, S, SI, T or TRUE (after
	// trim and upper-casing) yields false, never null.
	value = value.trim().toUpperCase();
	ret = new Boolean( value.equals( "1" ) ||
		value.equals( "S" ) ||
		value.equals( "SI" ) ||
		value.equals( "T" ) ||
		value.equals( "TRUE" ) );
		
	return ret;
	}
}
