package ar.org.rensatec.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StringUtils {

	private static final Log log =
		LogFactory.getLog(StringUtils.class);
	
	protected static final String ZEROS =
		"0000000000000000000000000000000000000000";

	protected static final String BLANKS =
		"                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                   ";

	/**
	 * Devuelve un String con el entero pasado como parametro con completado de ceros a la izquierda
	 * @param width:	ancho final
	 * @param n:		numero entero a formatear
	 */
	public static final String pad(int width, int n) {
		// A negative n keeps its minus sign inside the width, e.g. pad(5, -42) gives "00-42".
		String str = Integer.toString(n);
		// ZEROS has 40 characters, so a width more than 40 beyond the digit count throws
		// StringIndexOutOfBoundsException.
		int pad = Math.max(width - str.length(), 0);
		// The final substring cuts from the left end, so a number wider than width loses its low
		// digits: pad(3, 12345) gives "123".
		return (ZEROS.substring(0, pad) + str).substring(0, width);
	}

	/**
	 * Devuelve un String con el long pasado como parametro con completado de ceros a la izquierda
	 * @param width:	ancho final
	 * @param n:		numero long a formatear
	 */
	public static final String pad(int width, long n) {
		String str = Long.toString(n);
		int pad = Math.max(width - str.length(), 0);
		return (ZEROS.substring(0, pad) + str).substring(0, width);
	}

	/**
	 * Devuelve un String con el String pasado como parametro con completado de blancos a la derecha
	 * @param width:	ancho final
	 * @param str:		string a formatear
	 */
	public static final String pad(int width, String str) {
		// BLANKS bounds the padding the same way ZEROS does; a null str throws
		// NullPointerException.
		int pad = Math.max(width - str.length(), 0);
		return (str + BLANKS.substring(0, pad)).substring(0, width);
	}

	/**
	 * Genera un StringBuffer en el que el rango nStart-nEnd
	 * queda inicializado con un carácter dado.
	 * Si el objeto recibido es nulo y nEnd es menor o igual a 0
	 * la funcion devuelve NULL.
	 * Si nEnd es menor o igual a 0 se toma el ancho del objeto
	 * recibido como argumento.
	 *
	 * @param sb_param StringBuffer
	 * @param nStart Comienzo del rango a inicializar
	 * @param nEnd Fin del rango a inicializar
	 * @param carPad Carácter para el paddeo
	 */
	public static final StringBuffer inicializaBuffer(StringBuffer sb_param, int nStart, int nEnd, char carPad)
	{
		StringBuffer sb = null;
		//Si el objeto recibido es nulo y la longitud es <=0
		if (sb_param == null && nEnd <= 0) {
			return null;
		}

		//si el objeto recibido es nulo crea uno nuevo
		if (sb_param == null) {
			sb = new StringBuffer();
			sb.setLength(nEnd);
		} else {
			sb = sb_param;
			//Si la longitud solicitada es superior a la
			//longitud del objeto recibido, aumenta el ancho
			if (nEnd > sb.length()) {
				// Grows the caller's buffer in place; the caller sees the longer length after the
				// call.
				sb.setLength(nEnd);
			} else if (nEnd <= 0) {
				//verifica los parametros de ancho
				nEnd = sb.length();
			}
		}
		//Inicializa el StringBuffer con el carácter de paddeo
		for (int i = nStart; i < nEnd; i++) {
			sb.setCharAt(i, carPad);
		}

		return sb;
	}

	/**
	 * Fills the whole buffer; a null sb does nothing, because nEnd is -1.
	 */
	public static final void inicializaBuffer(StringBuffer sb, char carPad)
	{
		StringUtils.inicializaBuffer(sb, 0, -1, carPad);
	}

	/**
	 * Generar un StringBuffer con el string recibido paddeado
	 * segun el carácter que se reciba por parámetro
	 *
	 * @param sb_param Objeto StringBuffer
	 * @param nStart inicio
	 * @param nEnd final
	 * @param carPad Caráster de paddeo
	 * @param bAlineaIzq alinea el dato a la izquierda
	 * @param bTrunca Se trunca el dato; si no se trunca y no entra
	 *                en el rango se devuelve null
	 * @param szData String a paddear
	 */
	public static final StringBuffer paddeaBuffer(StringBuffer sb_param,
		int nStart,
		int nEnd,
		char carPad,
		boolean bAlineaIzq,
		boolean bTrunca,
		String szData)
		{
		StringBuffer sb = null;
		String szDataAux = null;

		//Inicializa el StringBuffer
		sb = inicializaBuffer(sb_param, nStart, nEnd, carPad);
			
		//compone el objeto resultado
		if (sb != null && szData != null) {
			// Repeats the default from inicializaBuffer, because that method does not hand back
			// the adjusted nEnd.
			if (nEnd <= 0) {
				nEnd = sb.length();
			}
			//reemplaza los valores iniciales
			szDataAux = szData.trim();
			
			int nLenDataAux = szDataAux.length();
			
			if (bTrunca) {
				// With truncation the data is cut to the range, e.g. "ABCDEF" in a range of width
				// 4 keeps 4 characters.
				nLenDataAux = Math.min(szDataAux.length(), nEnd - nStart);
			}

			// Without truncation, data longer than the range gives null, while the buffer has
			// already been filled with carPad.
			if (nLenDataAux <= nEnd - nStart) {
				if (bAlineaIzq) {
					// Left alignment keeps the first characters of the data.
					sb.replace(nStart, nStart + nLenDataAux,
					szDataAux.substring(0, nLenDataAux));
				} else {
					// Right alignment keeps the last characters, e.g. "12345" in width 3 gives
					// "345".
					sb.replace(nEnd - nLenDataAux,
						nEnd,
						szDataAux.substring(szDataAux.length() - nLenDataAux));
				}
			} else {
				sb = null;
			}
		}

		return sb;
	}

	/**
	 * Returns null when nAncho <= 0 or szData is null; with a null szData, a width above zero
	 * still gives nAncho copies of carPad.
	 */
	public static final String paddear(int nAncho, char carPad, 
		boolean bAlineaIzq, boolean bTrunca, String szData)
		{
		String szResultado = null;
		//construye el padeo solicitado
		StringBuffer sb = StringUtils.paddeaBuffer(null, 0, nAncho,
				carPad, bAlineaIzq, bTrunca, szData);
		//Devuelve el resultado de String
		if (sb != null) {
			szResultado = sb.toString();
		}
		return szResultado;
	}

	public static final String paddear(int nAncho, String szData)
		{
		String szResultado = paddear(nAncho, ' ', true, true, szData);
		return szResultado;
	}

	/**
	 * Trailing zeros are padded on the left and not truncated, so an overflowing number gives null
	 * and is never cut.
	 */
	public static final String paddear(int nAncho, int nData)
		{
		String szResultado = StringUtils.paddear(nAncho, '0', false, false, Integer.toString(nData));
		return szResultado;
	}

	public static final String paddear(int nAncho, long nData)
		{
		String szResultado = StringUtils.paddear(nAncho, '0', false, false, Long.toString(nData));
		return szResultado;
	}

	/**
	 * Same as paddear for numbers, but padded with spaces.
	 */
	public static final String paddearZ(int nAncho, int nData)
	{
		String szResultado = StringUtils.paddear(nAncho, ' ', false, false, Integer.toString(nData));
		return szResultado;
	}

	public static final String paddearZ(int nAncho, long nData)
	{
		String szResultado = StringUtils.paddear(nAncho, ' ', false, false, Long.toString(nData));
		return szResultado;
	}
	
	/**
	 * Convierte un Vector en una matriz de String
	 * Cada fila del vector debe ser a su vez un Vector de String
	 * @param v Vector en origen
	 * @return Array de dos dimensiones con el contenido del Vector
	 */
	public static String[][] wrapVector(Vector v) {
		String[][] res;
		try {
			int nrows = v.size();
			int ncols = 0;
			int ncolsmax = 0;
			for (int i = 0; i < v.size(); i++) {
				// Every row must be a Vector; any other type ends in ClassCastException and a null
				// result.
				ncols = ((Vector)v.elementAt(i)).size();
				if (ncols > ncolsmax)
					ncolsmax = ncols;
			}
			ncols = ncolsmax;
			// Rows shorter than the widest one leave null cells at their ends.
			res = new String[nrows][ncols];
			int i = 0;
			for (Enumeration e = v.elements(); e.hasMoreElements();) {
				Vector row = (Vector) e.nextElement();
				row.copyInto(res[i]);
				i++;
			}
		} catch (ClassCastException e) {
			res = null;
			log.debug("wrapVector: ClassCastException");
		} catch (ArrayIndexOutOfBoundsException e) {
			res = null;
			log.debug("wrapVector: ArrayIndexOutOfBoundsException");
		} catch (NullPointerException e) {
			res = null;
			log.debug("wrapVector: NullPointerException");
		}
		// An empty input Vector gives null, not an empty array.
		if (res != null && res.length <= 0)
			res = null;
		return res;
	}
	
	/**
	 * Convierte un Vector en una matriz de String
	 * Cada fila del vector debe ser a su vez un Vector de Object, convertido a String con toString()
	 * Se asume que los objetos Date serán convertidos a String con el formato "dd/MM/yyyy"
	 * @see wrapVectorAll(Vector v, DateFormat df) 
	 * @param v Vector en origen
	 * @return Array de dos dimensiones con el contenido del Vector
	 */
	public static String[][] wrapVectorAll(Vector v) {
		return wrapVectorAll(v, DateUtils.dfDDMMYYYY);
	}

	/**
	 * Convierte un Vector en una matriz de String
	 * Cada fila del vector debe ser a su vez un Vector de Object, convertido a String con toString()
	 * Se asume que los objetos java.util.Date serán convertidos a String con el DateFormat pasado como parámetro
	 * @param v Vector en origen
	 * @param df Formato con el cual serán convertidos los objetos Date a String
	 * @see DateUtils#dfDDMMYYYY
	 * @return Array de dos dimensiones con el contenido del Vector
	 */
	public static String[][] wrapVectorAll(Vector v, DateFormat df) {
		String[][] res;
		Vector res2 = new Vector();
		try {
			for (int i = 0; i < v.size(); i++) {
				// Each cell is turned into a String: null becomes "", a Date uses df, and anything
				// else uses toString().
				Vector r = (Vector)v.elementAt(i);
				Vector row = new Vector();
				for (int j = 0; j < r.size(); j++) {
					Object o = r.elementAt(j);
					if (o == null)
						row.addElement("");
					else if (o instanceof Date)
						row.addElement(df.format((Date)o));
					else
						row.addElement(o.toString());
				}
				res2.addElement(row);
			}
			res = wrapVector(res2);
		} catch (ClassCastException e) {
			res = null;
			log.debug("wrapVectorAll: ClassCastException");
		} catch (ArrayIndexOutOfBoundsException e) {
			res = null;
			log.debug("wrapVectorAll: ArrayIndexOutOfBoundsException");
		} catch (NullPointerException e) {
			res = null;
			log.debug("wrapVectorAll: NullPointerException");
		}
		if (res != null && res.length <= 0)
			res = null;
		return res;
	}
	
	/**
	 * Reemplaza todas las apariciones de tag dentro de la cadena
	 * @param cadena_a_buscar Cadena en la que se busca
	 * @param tag             String que se quiere buscar
	 * @param texto_a_agregar Texto para reemplazar el tag dentro de la cadena.
	 */
	public static String replaceAll( String cadena_a_buscar, String tag, String texto_a_agregar) {
		String temp = cadena_a_buscar;
		// An empty tag matches at every step and the loop keeps going; a null argument throws
		// NullPointerException.
		int idx = temp.indexOf( tag );
		while (idx >= 0) {
			temp = temp.substring(0, idx) + texto_a_agregar + temp.substring(idx+tag.length());
			// The search resumes after the inserted text, so a replacement containing the tag is
			// not replaced again.
			idx = temp.indexOf(tag, idx + texto_a_agregar.length());
		}
		return temp;
	}
}
