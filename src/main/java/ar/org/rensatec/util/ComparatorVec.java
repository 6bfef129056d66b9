package ar.org.rensatec.util;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Compara filas (listas de Strings) como texto por las columnas indicadas, en orden de prioridad.
 * Las filas que empatan en todas las columnas se desempatan por su texto completo, para que el
 * TreeSet de ordenar no descarte filas distintas.
 */
public class ComparatorVec implements Comparator {

	/**
	 * Columnas por las que ordenar, en orden de prioridad.
	 */
	private List columnas;

	public ComparatorVec(List columnas) {
		this.columnas = columnas;
	}

	/**
	 * Columns are compared in list order, and the first column that differs decides the result.
	 */
	public int compare(Object fila1, Object fila2) {
		int res = 0;
		Iterator it = columnas.iterator();
		while (res == 0 && it.hasNext()) {
			String columna = (String) it.next();
			// String.valueOf turns a null cell into the text "null", so a null cell sorts as that
			// text and does not throw.
			res = String.valueOf(celda(fila1, columna)).compareTo(String.valueOf(celda(fila2, columna)));
		}
		// When every column ties, the whole row text decides. Rows with equal text still compare
		// as 0.
		return res != 0 ? res : fila1.toString().compareTo(fila2.toString());
	}

	/**
	 * Valor de la columna (indice como texto) en la fila.
	 */
	protected Object celda(Object fila, String columna) {
		// The column name must parse as an int. Anything else throws NumberFormatException.
		return ((List) fila).get(Integer.parseInt(columna));
	}
}
