/*
 * Builds text dumps for logging: hex/ASCII listings of byte arrays with optional elision of middle
 * rows, recursive renderings of maps, lists, DynaBeans, arrays and dom4j documents, and Base64
 * helpers. The byte dump works in three steps: dump computes the record count and chooses which
 * rows to show, append slices the buffer into 16-byte records, and printreg formats each row. dump
 * and printreg are synchronized on the class because they share the static formatters. The static
 * flag bDumpOn switches dump on and off for every caller. mostrarElemento and dumpParam recurse
 * through nested containers, and XML text is passed to DumpXmlUtils.
 */
package ar.org.rensatec.util;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.dom.DOMDocument;

public class DumpUtils
{
	private static final Log log = LogFactory.getLog(DumpUtils.class);

	public static final String whiteSep = " ";
	/**
	 * Serves both as the number of bytes per row and as the radix passed to Character.forDigit in
	 * printreg.
	 */
	public static final int BASE = 16;	//16 bytes por registro (fila)

	public static final String dot = ".";
	/**
	 * Length of the line of titleSep characters that dump builds to frame the header and the
	 * footer.
	 */
	public static final int LARGO = 65; // cantidad de separadores si cada uno es de un caracter
	public static final String titleSep = "=";
	public static final String NEWLINE = System.getProperty("line.separator");

	public static final String CONTINUELINE = "...";

	public static final String SEPARADOR = "|";
	/**
	 * The 9-character "Offset   " column matches printreg's row prefix: eight digits from df4 plus
	 * a space.
	 */
	public static final String title1 =
		"Offset   " + SEPARADOR + " 0 1 2 3 " + " 4 5 6 7" + " " + " 8 9 A B " + " C D E F";
	public static final String title2 = "  " + SEPARADOR + " 0123456789ABCDEF";

	public static final String SEPARADOR_WRAP = " <";
	public static final String SEPARADOR_WRAP_FIN = " >";

	public static final String INDENTACION = "  ";
	public static final String STR_INDENTACION = "  ";

	/**
	 * Read by dump on every call; when false, dump returns an empty string for every buffer.
	 */
	public static boolean bDumpOn = true;

	// The formatters are not thread-safe: dump and printreg, which use them, are synchronized.
	public static final DateFormat dfFull;
	public static final TimeZone arst;
	public static final DecimalFormat df4;
	static {
		// Captured once when the class loads, so getCalendar and the header timestamp use this
		// zone even if the default changes later.
		arst = TimeZone.getDefault();
		Locale es = new Locale("es", "");
		dfFull = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG, es);
		dfFull.setTimeZone(arst);
		DecimalFormatSymbols sym = new DecimalFormatSymbols(es);
		// Pads the row number to eight digits, e.g. row 3 prints as "00000003". printreg passes
		// the record index here, not the byte offset.
		df4 = new DecimalFormat("00000000", sym);
	}

	public static boolean isDumpOn() {
		return bDumpOn;
	}

	public static void setDumpOn(boolean bDump) {
		bDumpOn = bDump;
	}

	public static Calendar getCalendar() {
		return Calendar.getInstance(arst);
	}
	public static Date getDate() {
		return getCalendar().getTime();
	}

	/**
	 * Appends one row with no trailing newline: the record number, hex pairs with an extra space
	 * after every 4 bytes, padding for a short row, then the printable text. Example: buf
	 * {0x41,0x0A} gives "41" and "0a", then 14 blank pairs, then "A.".
	 */
	protected synchronized static void printreg(int recno, StringBuffer sb, byte[] buf) {
		sb.append(df4.format(recno) + " " + SEPARADOR + " ");
		int j = 0;
		for (int i = 0; i < buf.length; i++) {
			// The mask is needed because a byte is sign-extended when shifted. For example,
			// (byte)0xF3 >> 4 is -1, and masking with 0x0F gives 15, which prints as 'f'.
			// Character.forDigit emits lowercase hex digits.
			sb.append(Character.forDigit((buf[i] >> 4) & 0x0F, BASE));
			sb.append(Character.forDigit(buf[i] & 0x0F, BASE));
			if (++j == 4) {
				sb.append(" ");
				j = 0;
			}
		}
		// Writes two spaces for each missing byte and keeps the same 4-byte grouping counter, so
		// the text column of a short last row lines up with full rows.
		for (int i = 0; i < BASE-buf.length; i++) {
			sb.append(" "); sb.append(" ");
			if (++j == 4) {
				sb.append(" ");
				j = 0;
			}
		}
		sb.append(SEPARADOR + " ");
		// Only bytes 0x20 to 0x7E print as themselves. Bytes 0x80 and above are negative as signed
		// bytes, so they fail the test and print as dots.
		for (int i = 0; i < buf.length; i++) if (buf[i] > 0x1F && buf[i] < 0x7F) sb.append((char)buf[i]); else sb.append(dot);
	}

	/**
	 * Reads buffer.length before delegating, so a null buffer throws NullPointerException here
	 * rather than returning "".
	 */
	public static String dump(String titulo, byte[] buffer) {
		return dump(titulo, buffer, 0, buffer.length);
	}

	/**
	 * Shows only the first "primeras" rows and the last "ultimas" rows, with "..." lines between
	 * them.
	 */
	public static String dumpAcotado(String titulo, byte[] buffer, int primeras, int ultimas) {
		return dump(titulo, buffer, 0, buffer.length, primeras, ultimas);
	}

	public static String dump(String titulo, byte[] buffer, int off, int len) {
		return dump(titulo, buffer, off, len, 0, 0);
	}

	public synchronized static String dump(String titulo, byte[] buffer, int off, int len, int primeras, int ultimas) {
		String szDump = "";
		StringBuffer sb = null;

		// A negative offset is clamped to 0, and len is cut so that off+len stays inside the
		// buffer. If off is beyond the end, len becomes negative and the method returns "".
		if (off < 0)
			off = 0;
		if (buffer != null && (off + len) > buffer.length)
			len = buffer.length - off;

		if (buffer != null && len > 0 && isDumpOn()) {
			int nlines = 0;
			sb = new StringBuffer();
			for (int i = 0; i < LARGO; i++)
				sb.append(titleSep);
			String separador = sb.toString();

			sb = new StringBuffer();
			sb.append(NEWLINE);
			sb.append(separador + NEWLINE);
			sb.append(" " + dfFull.format(getDate()) + ": " + titulo + NEWLINE);
			sb.append(separador + NEWLINE);
			nlines += 4;
			sb.append(title1 + title2 + NEWLINE);
			sb.append(separador + NEWLINE);
			nlines += 2;

			// Rounds up to whole rows. For example, len 40 gives 2 full rows plus 1 partial row,
			// so numrec is 3.
			int numrec = len / BASE;
			if ((len % BASE) != 0)
				numrec++;
			// The head/tail elision applies only when the requested rows are fewer than the total.
			// Otherwise every row is printed.
			if ((primeras > 0 || ultimas > 0) && (primeras + ultimas) < numrec) {
				if (primeras > 0) {
					append(buffer, off, len, sb, nlines, 0, primeras);
					sb.append(CONTINUELINE); sb.append(NEWLINE);
				}
				if (ultimas > 0) {
					sb.append(CONTINUELINE); sb.append(NEWLINE);
					// The len argument is the number of bytes left from row numrec-ultimas onward.
					// Trace with len 100 and ultimas 2: numrec is 7, so 100-(112-32) = 20. Rows 5
					// and 6 are printed: 16 bytes from off+80, then 4 bytes from off+96.
					append(buffer, off, len-(numrec*BASE-ultimas*BASE), sb, nlines, numrec-ultimas, numrec);
				}
			}
			else {
				append(buffer, off, len, sb, nlines, 0, numrec);
			}
			sb.append(separador + NEWLINE);

			szDump = sb.toString();
			return szDump;
		}
		return "";
	}

	/**
	 * Row i always starts at off+i*BASE, while len counts only the bytes from row desde onward.
	 * That is why callers dumping the tail pass a reduced len. Each row is copied into a fresh
	 * array sized to the bytes that remain.
	 */
	public static void append(byte[] buffer, int off, int len, StringBuffer sb, int nlines, int desde, int hasta) {
		int remlen = len;
		for (int i = desde; i < hasta; i++) {
			int cpylen = (remlen > BASE) ? BASE : remlen;
			byte[] buf = new byte[cpylen];
			System.arraycopy(buffer, off+i*BASE, buf, 0, cpylen);
			printreg(i, sb, buf);
			sb.append(NEWLINE);
			remlen -= cpylen;
			nlines++;
		}
	}

	/**
	 * A null array yields only the start and end lines. Null elements print as "null" through
	 * String.valueOf. Lines end with "\n", not NEWLINE.
	 */
	public static String dumpArray(String titulo, String prefix, Object[] arr) {
		String buffer = "----- " + titulo + " - Comienzo -----\n";
		if (arr != null) {
			for (int i = 0; i < arr.length; i++)
				buffer += prefix + " nro." + (i+1) + ": " + String.valueOf(arr[i]) + "\n";
		}
		buffer += "----- " + titulo + " - Fin -----\n";
		return buffer;
	}

	/**
	 * Always writes "name = toString()" first, then expands the value by type. String[] is tested
	 * before the generic array case, so strings get numbered rows instead of name[j] entries.
	 * Nested values add a tab to the indentation.
	 */
	private static String mostrarElemento(String szParamName, Object oElem, String szSangria,
		boolean cadaDynaBeanDiferente)
	{
		List list = null;
		Iterator iter = null;
		DynaBean element = null;
		DynaProperty[] aDynaProp = null;
		boolean bEsDynaBean = false;
		String[] aStrings = null;

		String results = "";

	  results += szSangria + szParamName + " = " + oElem + NEWLINE;

		if (oElem instanceof List) {
			list = (List) oElem;
			if (list != null) {
				results += szSangria + "Cantidad de elementos en la lista: " + (list.size()) + NEWLINE;
				iter = list.iterator();
				int i = 0;
				while (iter.hasNext()) {
					int j;
					i++;
					Object oAux = iter.next();
					// The DynaBean test runs only for the first element, so the kind of the first
					// element decides how every later element is handled. The element class line
					// is printed only when the first element is not a DynaBean.
					if (i == 1 && !(bEsDynaBean = oAux instanceof DynaBean)) {
						results += szSangria + "La clase de los elementos es:" + (oAux == null ? null : oAux.getClass().getName()) + NEWLINE;
					}
					if (bEsDynaBean) {
						element = (DynaBean) oAux;
						// When cadaDynaBeanDiferente is true, the properties are read again for
						// each row. When it is false, the first row's property array is reused to
						// read every later row.
						if (cadaDynaBeanDiferente)
							aDynaProp = element.getDynaClass().getDynaProperties();
						else if (i == 1)
							aDynaProp = element.getDynaClass().getDynaProperties();
						results += szSangria + "Fila: " + i + NEWLINE;
						for (j = 0; j < aDynaProp.length; j++)
							results += mostrarElemento(
								aDynaProp[j].getName(), element.get(aDynaProp[j].getName()),
								szSangria + "\t",
								cadaDynaBeanDiferente);
					}
					else {
						// A row that is not a DynaBean is expanded recursively at the same
						// indentation, labelled by its 1-based position.
						results += mostrarElemento("Fila " + i + ": ", oAux, szSangria, cadaDynaBeanDiferente);
					}
				}
			}
			else {
				results += szSangria + "No se recuperaron elementos de la lista: " + szParamName + NEWLINE;
			}
		}
		else if (oElem instanceof String[]) {
			aStrings = (String[]) oElem;
			for (int i = 0; i < aStrings.length; i++) {
				results += szSangria + "Fila: " + (i+1) + NEWLINE;
				results += szSangria + "\t" + aStrings[i] + NEWLINE;
			}
		}
		else if (oElem instanceof DynaBean) {
			int j;
	  	element = (DynaBean) oElem;
		  aDynaProp = element.getDynaClass().getDynaProperties();
			for (j = 0; j < aDynaProp.length; j++) {
				results += mostrarElemento(
					aDynaProp[j].getName(), element.get(aDynaProp[j].getName()),
					szSangria + "\t",
					cadaDynaBeanDiferente);
			}
		}
		else if (oElem != null && oElem.getClass().isArray()) {
			int j;
	  	int len = Array.getLength(oElem);
			for (j = 0; j < len; j++) {
				results += mostrarElemento(szParamName+"["+j+"]", Array.get(oElem, j), szSangria + "\t",
				cadaDynaBeanDiferente);
			}
		}
		else if (oElem instanceof Document) {
			// The document is turned into XML text and pretty-printed by dumpXml with two more
			// spaces of indentation.
			results += NEWLINE;
			results += dumpXml(((Document) oElem).asXML(), szSangria + STR_INDENTACION);
		}

		return results;
	}

	public static StringBuffer dumpMap(Map parameters) {
		return dumpMap(parameters, true);
	}
	/**
	 * Each key is cast to String, so a map with other key types throws ClassCastException.
	 * Top-level entries start with no indentation.
	 */
	public static StringBuffer dumpMap(Map parameters, boolean cadaDynaBeanDiferente) {

		StringBuffer sb = new StringBuffer();
		String szParamName = null;
		Object oElem = null;

	 // Process parameters
   Iterator iterParam = parameters.keySet().iterator();
   while (iterParam.hasNext()) {
     szParamName = ((String) iterParam.next());
     oElem = parameters.get(szParamName);
			sb.append(mostrarElemento(szParamName, oElem, "", cadaDynaBeanDiferente));
		}

	 return sb;
	}

	public static StringBuffer presentarResultados(Map parameters,
		boolean cleanParameters, boolean cadaDynaBeanDiferente)
	{
		StringBuffer sb = new StringBuffer();

    sb.append("RESULTADOS" + NEWLINE);
		sb.append(dumpMap(parameters, cadaDynaBeanDiferente));
    sb.append("-----------------------------------------" + NEWLINE);
    sb.append("FIN RESULTADOS" + NEWLINE);

   // Clears the caller's map after it has been rendered, only when cleanParameters is true.
   if( cleanParameters ) parameters.clear();

	 return sb;
	}

	public static String dumpXml(String buffer, String indentacion) {
		return DumpXmlUtils.dumpXml(buffer, indentacion);
	}

	public static String dumpXml(String xmlBuffer, boolean isNivelDebug) {
		return DumpXmlUtils.dumpXml(xmlBuffer, isNivelDebug);
	}

//  =================================================================================
/**
 * Obtiene el 'volcado' de un parametro.
 * Solo volcara parametros de tipo: DOMDocument,
 * List, DynaBean y java.lang.Object
 * 
 * @param szParameterName El nombre del parametro.
 * @param oParameter El objeto del parametro.
 * @param szIndent El nivel de anidamiento.
 * @return  Una cadena con el volcado del parametro.
 */
	public static String dumpParam(String szParameterName, Object oParameter, String szIndent)
	{
		String szDump = "";
		// A null value produces nothing, so null map values vanish from the output. Null list
		// elements also vanish, but still use up an "Elem" number, leaving a gap.
		if (oParameter == null)
			return "";

		// Map is checked first, then List, then DynaBean. Only the dom4j DOMDocument type gets XML
		// output; any other object falls through to toString. Each nesting level adds two spaces
		// of indentation.
		if (oParameter instanceof Map) {
			szDump = szDump.concat(szIndent + "Mapa " + szParameterName + NEWLINE);
			Map map = (Map)oParameter;
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String szParamName = (String)iter.next();
				Object oValue = map.get(szParamName);
				szDump = szDump.concat(dumpParam(szParamName, oValue, szIndent + "  "));
			}
		}
		else if (oParameter instanceof List) {
			szDump = szDump.concat(szIndent + "Lista " + szParameterName + NEWLINE);
			List lst = (List)oParameter;
			Iterator iter = lst.iterator();
			int nCant = 1;
			while (iter.hasNext()) {
				Object oValue = iter.next();
				szDump = szDump.concat(dumpParam("Elem " + (nCant), oValue, szIndent + "  "));
				nCant++;
			}
		}
		else if (oParameter instanceof DynaBean) {
			szDump = szDump.concat(szIndent + "DynaBean " + szParameterName + NEWLINE);
			DynaBean db = (DynaBean)oParameter;
			DynaProperty[] dp = db.getDynaClass().getDynaProperties();
			for (int i = 0 ; i < dp.length ; i++) {
				String szParamName = dp[i].getName();
				Object oValue = db.get(dp[i].getName());
				szDump = szDump.concat(dumpParam(szParamName, oValue, szIndent + "  "));
			}
		}
		else if (oParameter instanceof DOMDocument) {
			szDump = szDump.concat(szIndent + szParameterName + " = [" + ((DOMDocument)oParameter).asXML() + "]" +
				NEWLINE);
		}
		else {
			szDump = szDump.concat(szIndent + szParameterName + " = [" + oParameter.toString() + "]" + NEWLINE);
		}
		return szDump;
	}

	public static String dumpParam(String szTitulo, Object oParameter) {
		// A null title is replaced by this class's fully qualified name for both the start line
		// and the end line.
		String szTitAux = szTitulo != null ? szTitulo : DumpUtils.class.getName();
		String szDump = NEWLINE + szTitAux + " - COMIENZO" + NEWLINE +
			dumpParam("", oParameter, "") + szTitAux + " - FIN" + NEWLINE;
		return szDump;
	}

//  =================================================================================
/**
 * Convierte el contenido de un String a su representacion en base64,
 * y la devuelve como un String.
 * 
 * @param buffer La cadena a convertir a string de base64.
 * @return  Una cadena con el contenido en base64.
 */
	public static String encodeToBase64String(String buffer) {
		// getBinaryBytes keeps only the low 8 bits of each char. For example, 'é' (0xE9) becomes
		// the byte 0xE9, while characters above 255 lose their high bits.
		return new String(encodeToBase64(getBinaryBytes(buffer)));
	}

//  =================================================================================
/**
 * Convierte el contenido de una cadena en base64 a su representacion
 * normal, devolviendola como un String. La cadena recibida debe
 * estar en base64.
 * 
 * @param buffer La cadena en base64 a convertir a string.
 * @return  Una cadena con el contenido en normal.
 */
	public static String decodeFromBase64String(String buffer) {
		// Each decoded byte becomes one char in the range 0 to 255, so this reverses
		// encodeToBase64String for text whose characters are all at most 255.
		return new String (getBinaryChars(decodeFromBase64(buffer)));
	}

//  =================================================================================
/**
 * Convierte el contenido de un array de bytes a su representacion en base64,
 * y la devuelve como un array de bytes.
 * 
 * @param buffer El array de bytes a convertir a array de bytes base64.
 * @return  Una array con el contenido en base64.
 */
	public static byte[] encodeToBase64(byte[] buffer) {
		// Passing false means no 76-character line breaks are inserted into the output.
		return Base64.encodeBase64(buffer, false);
	}

//  =================================================================================
/**
 * Convierte el contenido de una cadena en base64 a su representacion
 * normal, devolviendola como un array de bytes. La cadena recibida debe
 * estar en base64.
 * 
 * @param buffer La cadena en base64 a convertir a array de bytes.
 * @return  Un array de bytes con el contenido original.
 */
  public static byte[] decodeFromBase64(String buffer) {
		return Base64.decodeBase64(buffer.getBytes());
  }

	private static byte[] getBinaryBytes(String s) {
		byte[] bytes = new byte[s.length()];
		for (int i=0 ; i < s.length() ; i++)
			bytes[i] = (byte)s.charAt(i);
		return bytes;
	}

  private static char[] getBinaryChars(byte[] bytes) {
 		char[] chars = new char[bytes.length];
 		for (int i=0 ; i < bytes.length ; i++)
  		chars[i] = (char)(bytes[i] < 0 ? bytes[i] + 256 : bytes[i]);
 		return chars;
	}
}
