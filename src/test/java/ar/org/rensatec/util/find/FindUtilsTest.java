/*
 * Checks FindUtils path expressions over one namespaced XML document in each of the four XMLHelper
 * models, and over plain maps, lists and arrays. Paths are dot-separated steps: value() and
 * attribute(name) read text, [n] picks an occurrence counting from 1, and a flag chooses between
 * one result and a list.
 */
package ar.org.rensatec.util.find;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FindUtilsTest {

	/**
	 * The elements carry the ns: prefix, but the paths below use local names only.
	 */
	private static final String XML = "<ns:pedido xmlns:ns=\"urn:p\" nro=\"7\"><ns:item><cod>A1</cod></ns:item>"
			+ "<ns:item><cod>B2</cod></ns:item><cliente>Gomez</cliente></ns:pedido>";

	@Test
	void findsFieldsInEachXmlModel() throws Exception {
		for (int tipo : new int[] {XMLHelper.DOM4J, XMLHelper.W3C, XMLHelper.JDOM, XMLHelper.W3C_DOM4J}) {
			// The helper is chosen by its model constant, and getHelper(doc) must find that same
			// instance again from the parsed document.
			XMLHelper helper = XMLHelper.getHelper(tipo);
			Object doc = helper.parseXML(XML);
			String modelo = helper.getClass().getSimpleName();

			assertSame(helper, XMLHelper.getHelper(doc), modelo);
			assertEquals("Gomez", FindUtils.find(doc, "pedido.cliente.value()", false), modelo);
			assertEquals("7", FindUtils.find(doc, "pedido.attribute(nro)", false), modelo);
			// With the flag set to true, every match comes back in a list, in document order.
			assertEquals(List.of("A1", "B2"), FindUtils.find(doc, "pedido.item.cod.value()", true), modelo);
			// [2] selects the second item, counting from 1.
			assertEquals("B2", FindUtils.find(doc, "pedido.item[2].cod.value()", false), modelo);
			// more than one result where one is asked for
			assertNull(FindUtils.find(doc, "pedido.item", false), modelo);
			// a wrong root
			assertNull(FindUtils.find(doc, "otro.cliente.value()", false), modelo);
			// match tests the found value against a regular expression.
			assertTrue(FindUtils.match(doc, "pedido.cliente.value()", "^Go"), modelo);
			assertFalse(FindUtils.match(doc, "pedido.cliente.value()", "^X"), modelo);
		}
	}

	@Test
	void findsThroughMapsListsAndArrays() {
		Map<String, Object> dato = new HashMap<String, Object>();
		dato.put("telefonos", List.of("111", "222"));
		dato.put("hijos", new String[] {"Ana", "Luis"});
		dato.put("vacio", "");

		// On a map the first step is a key, and .[n] indexes a List or an array counting from 1.
		assertEquals("222", FindUtils.find(dato, "telefonos.[2]", false));
		assertEquals("Ana", FindUtils.find(dato, "hijos.[1]", false));
		// A missing key with the list flag set gives an empty list.
		assertEquals(List.of(), FindUtils.find(dato, "otro", true));
		// IsEmptyMatch tests whether the value is empty instead of using a pattern, so the pattern
		// is passed as null.
		assertTrue(FindUtils.match(dato, "vacio", null, IsEmptyMatch.getInstance()));
		assertFalse(FindUtils.match(dato, "hijos.[1]", null, IsEmptyMatch.getInstance()));
	}
}
