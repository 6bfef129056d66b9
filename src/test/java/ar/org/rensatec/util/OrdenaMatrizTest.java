/*
 * Checks OrdenaMatrizVec and OrdenaMatrizMap sorting their built-in sample matrices by the columns
 * or keys given as a "|"-separated priority list. Rows that tie on every listed column are kept
 * rather than merged.
 */
package ar.org.rensatec.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class OrdenaMatrizTest {

	/**
	 * Collects column i of each list row as text, in row order.
	 */
	private static List<String> columna(List filas, int i) {
		List<String> res = new ArrayList<String>();
		for (Object fila : filas) {
			res.add((String) ((List) fila).get(i));
		}
		return res;
	}

	@Test
	void vecSortsByTheListedColumnsKeepingEveryRow() {
		OrdenaMatrizVec ord = new OrdenaMatrizVec();

		// Before setOrderList is called, the result comes out sorted on column 0.
		List porDefecto = ord.ordenar(ord.getMatriz());
		assertEquals(List.of("00", "01", "01", "25", "26", "30", "31"), columna(porDefecto, 0));
		// the two "01" rows tie on column 0 and are both kept, in the order of their whole text
		assertEquals(List.of("DNI", "CI", "DNI"), columna(porDefecto, 3).subList(0, 3));

		// Column 3 sorts first, and column 0 then breaks the tie among the DNI rows, putting 00
		// before 01.
		ord.setOrderList("3|0");
		List ordenada = ord.ordenar(ord.getMatriz());
		assertEquals(List.of("CI", "DNI", "DNI", "DNI Ext.", "LC", "LE", "Pasaporte"), columna(ordenada, 3));
		assertEquals(List.of("01", "00", "01", "31", "26", "25", "30"), columna(ordenada, 0));

		ord.setOrderList("1");
		// ordenarRtaStr sorts a String[][] on column 1, so the row with "1" comes before the row
		// with "2".
		assertArrayEquals(new String[][] {{"b", "1"}, {"a", "2"}},
				ord.ordenarRtaStr(new String[][] {{"a", "2"}, {"b", "1"}}));
	}

	@Test
	void mapSortsByTheListedKeysKeepingEveryRow() {
		OrdenaMatrizMap ord = new OrdenaMatrizMap();
		ord.setOrderList("cuil");
		// All three rows survive even where cuil ties, because ComparatorMap inherits the
		// whole-text tiebreak of ComparatorVec.
		assertEquals(3, ord.ordenar(ord.getMatriz()).size());

		ord.setOrderList("cuil|descTipoDoc");
		// Rows with equal cuil values fall through to descTipoDoc for their order.
		List ordenada = ord.ordenar(ord.getMatriz());
		List<String> nombres = new ArrayList<String>();
		for (Object fila : ordenada) {
			nombres.add((String) ((Map) fila).get("nombre"));
		}
		assertEquals(List.of("Gomez Pedro", "Gomez Martin", "Gomez Laura"), nombres);
	}
}
