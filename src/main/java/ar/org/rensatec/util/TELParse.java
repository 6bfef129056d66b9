package ar.org.rensatec.util;

public class TELParse {
	
	/**
	 * These fields are indexes into the array returned by parse, and because they are not final
	 * they can be reassigned.
	 */
	public static int PREFIJO = 0;
	public static int CARACTERISTICA = 1;
	public static int NUMERO = 2;
	
	/**
	 * Arma el numero de telefono concatenando los Strings prefijo, caracteristica y numero.
	 * 
	 */
	public static String getTelefono(String prefijo, String caracteristica, String numero)
	{
		// Any null part throws NullPointerException.
		return prefijo.trim() + caracteristica.trim() + numero.trim();
	}
	
	/**
	 * Descompone un telefono de diez caracteres que comienza con 11, 2 o 3
	 * en prefijo, caracteristica y numero; en otro caso devuelve null
	 * 
	 * @param telefono: String que contiene el numero de telefono a parsear
	 *  
	 */
	public static String[] parse(String telefono)
	{
		String[] rta = new String[3];
		
		// Only exactly 10 characters are accepted; digits are not checked.
		if ((telefono != null && telefono.length() == 10)) {
			if (telefono.startsWith("11")) {
				// The prefix and number parts carry a trailing space, so later joining with
				// getTelefono drops it again through trim.
				rta[PREFIJO] = "11 ";
				rta[CARACTERISTICA] = telefono.substring(2, 6);
				rta[NUMERO] = telefono.substring(6, 10) + " ";
				return rta;
			}
			else if (telefono.startsWith("2") || telefono.startsWith("3")) {
				// A 3-character prefix with a 3-character caracteristica, e.g. "2214567890" gives
				// "221 ", "456", "7890 ".
				rta[PREFIJO] = telefono.substring(0, 3) + " ";
				rta[CARACTERISTICA] = telefono.substring(3, 6);
				rta[NUMERO] = telefono.substring(6, 10) + " ";
				return rta;
			}
		}
		
		return null;
	}

	/**
	 * Imprime por salida estandar los elementos del array separados por "|"
	 * 
	 */
	public static void imprimir(String[] rta)
	{
		if (rta == null) {
			System.out.print("null");
		} else {
			for (int i=0; i<rta.length; i++) { 
				System.out.print(rta[i] + "|");
			}
		}
	}

}
