package ar.org.rensatec.util;

import java.util.List;
import java.util.Map;

/**
 * Compara filas (Maps) como texto por las claves indicadas, en orden de prioridad.
 */
public class ComparatorMap extends ComparatorVec {

	public ComparatorMap(List claves) {
		super(claves);
	}

	/**
	 * Rows are Maps here, so the column name is used as a map key rather than parsed as an index.
	 */
	protected Object celda(Object fila, String clave) {
		return ((Map) fila).get(clave);
	}
}
