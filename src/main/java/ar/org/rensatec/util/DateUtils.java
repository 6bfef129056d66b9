package ar.org.rensatec.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Metodos utilitarios para manejo de Fechas
 *
 */
public class DateUtils {
	
	/**
	 * Nombre del formato de fecha ISO8601, con dos puntos (':') en la
	 * diferencia horaria.
	 */
	public static final String DATE_FORMAT_ISO8601 = "ISO8601";
	/**
	 * Formato ISO8601 sin los dos puntos en la diferencia horaria.
	 */
	public static final String DATE_FORMAT_ISO8601_SIN_DOSPTOS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	
	/**
	 * Despite its name this is the JVM default zone read once at class load; later changes to the
	 * default are not seen.
	 */
	public static final TimeZone arst = TimeZone.getDefault();

	public static final DateFormat dfYYYYMMDD;
	public static final DateFormat dfMMDDYYYY;
	public static final DateFormat dfDDMMYYYY;
	public static final DateFormat dfHHMMSS;
	public static final DateFormat dfHHMM;
	public static final DateFormat dfCompact;
	public static final DateFormat dfIso8601sin2ptos;
	/**
	 * These shared SimpleDateFormat instances are not thread-safe; concurrent callers must not
	 * share them without synchronization.
	 */
	public static final DateFormat dfFull;
	

	static {
		Locale es = new Locale("es","");
		
		dfYYYYMMDD = new SimpleDateFormat("yyyyMMdd");
		dfYYYYMMDD.setTimeZone( arst );
		dfDDMMYYYY = new SimpleDateFormat("dd/MM/yyyy");
		dfDDMMYYYY.setTimeZone( arst );
		dfHHMMSS = new SimpleDateFormat("HH:mm:ss");
		dfHHMMSS.setTimeZone( arst );
		dfHHMM = new SimpleDateFormat("HHmm");
		dfHHMM.setTimeZone( arst );	
		dfMMDDYYYY = new SimpleDateFormat("MM/dd/yyyy");
		dfMMDDYYYY.setTimeZone( arst );
		dfCompact = new SimpleDateFormat("ddMMyyyy");
		dfCompact.setTimeZone( arst );
		dfIso8601sin2ptos = new SimpleDateFormat(DATE_FORMAT_ISO8601_SIN_DOSPTOS);
		dfIso8601sin2ptos.setTimeZone( arst );
		dfFull = DateFormat.getDateTimeInstance(
								DateFormat.SHORT, 
								DateFormat.LONG,
								es);
		dfFull.setTimeZone( arst );
		}
	
	
	/**
	 * Metodo para obtener una representacion de calendario como una cadena. Si
	 * el parametro calendario (cal) es nulo entonces se usa Calendar.getInstance.
	 * Si el formato (formato) es nulo se usa el formato dfYYYYMMDD.
	 * Si la conversion falla capturamos la excepcion y devolvemos NULL
	 */
	public static String getCalendarToString(
		Calendar cal, 
		DateFormat formato) {

		Calendar calReal =
			(cal == null) ? Calendar.getInstance() : cal;
		DateFormat formatoReal =
			(formato == null) ? dfYYYYMMDD : formato;
		String strRes = null;

		try {
			strRes = formatoReal.format( calReal.getTime() );
			} catch ( Exception e ) { ; }
		return strRes;
		}


	/**
	  * Devuelve la fecha de hoy en formato AAAAMMDD.
	  * Devuelve null en caso de alguna excepcion
	  */
	public static String getNowAAAAMMDD() {
		return DateUtils.getCalendarToString( null, null );
	}

	
	/**
	 * Devuelve la hora actual en formato HHMM.
	 * Devuelve null en caso de alguna excepcion
	 */
	public static String getNowHHMM() {
		return DateUtils.getCalendarToString( null, DateUtils.dfHHMM );
	}

	
	/**
	 * Verifica si una fecha esta dentro de una tolerancia especificada
	 * respecto del momento actual.
	 */
	public static boolean validarRangoFecha(
		Date dateFechaHora, 
		long toleranciaEnMilis) {
		
		return validarRangoFecha(dateFechaHora.getTime(),toleranciaEnMilis);
	}
	
	/**
	 * Verifica si una fecha esta dentro de una tolerancia especificada
	 * respecto del momento actual.
	 */
	public static boolean validarRangoFecha(
		long longFechaHora, 
		long toleranciaEnMilis) {

		long ahora = Calendar.getInstance().getTimeInMillis();
		// The bound is inclusive and applies both before and after now; with a 1000 ms tolerance,
		// a time 1000 ms away is valid and 1001 ms away is not.
		return (Math.abs(ahora-longFechaHora) > toleranciaEnMilis) ? false : true ;			
	}
	
	/**
	 * Parsea un String de entrada para devolver un Date, con un formato explicitado dfIn
	 * si dfIn == null se usa el formatter por defecto (new SimpleDateFormat())
	 * @param fecha: String a parsear 
	 * @param dfIn: formato de fecha para el String
	 * @return objeto Date
	 * @throws Exception
	 */
    public static Date parsearFecha(String fecha, DateFormat dfIn) throws Exception {
		Date date = null;
		
		if ( dfIn == null) 
			dfIn = new SimpleDateFormat();
		

		// se quitan los dos puntos de la diferencia horaria, si los hay
		if ( dfIn.equals( DateUtils.dfIso8601sin2ptos ) ) {
			int len = fecha.length();
			// For "...-03:00" the colon at length minus 3 is removed, giving "...-0300" for the Z
			// pattern; strings shorter than 3 chars throw.
			if ( fecha.charAt(len - 3) == ':' )
				fecha = fecha.substring(0, len - 3)+ fecha.substring(len-2);
		}


		date = dfIn.parse(fecha);
		return date;
		}
    
	/**
	 * Parsea un String de entrada (fecha) con un formato de entrada (dfIn) 
	 * y retorna una representacion de la misma con un formato dado (dfOut)
	 * @param fecha: Puede ser un objeto String o Date con la fecha que se quiere formatear
	 * @param dfIn: formato de la fecha de entrada
	 * @param dfOut: formato de la fecha de salida
	 * @return fecha formateada como un String
	 * @throws Exception
	 */
    public static String formatearFecha(Object fecha, DateFormat dfIn, DateFormat dfOut) throws Exception {
		String ret = null;
		Date date = null;
		
		if (fecha instanceof Date) {
			date = (Date)fecha;
		} else if (fecha instanceof String) {
			date = parsearFecha((String)fecha, dfIn);
		} else {
			throw new Exception("Solo se reconocen los tipos Date o String como entrada");
		}
			
			
		if ( dfOut == null) 
			dfOut = new SimpleDateFormat();
		
		ret = dfOut.format(date);

		// se agregan los dos puntos en la diferencia horaria
		int len;
		if ( dfOut.equals( DateUtils.dfIso8601sin2ptos ) )
			ret = ret.substring(0, (len=ret.length())-2)+":"+ret.substring(len-2);
		
		return ret;
		}
    
    /**
     * Metodo de clase que calcula el tiempo transcurrido entre dos instantes.
     * Parametros:
     * 	antes: milisegundos de la fecha desde la cual se quiere saber cuanto tiempo trascurrio
     * 	despues: milisegundos de la fecha contra la cual se quiere saber cuanto tiempo trascurrio. 
     *  			Si no se tiene fecha se le asigna la fecha del Sistema.
     * Retorna:
     * 	long con el tiempo en milisegundos transcurrido
     */
    public static long calcularDuracion(long antes, long despues) {
		// Zero or negative despues means "now"; the result is negative if antes is later than
		// despues.
		long desp = (despues > 0) ? despues : System.currentTimeMillis() ;
		long elapsed = desp - antes;
		return elapsed;
	}

}
