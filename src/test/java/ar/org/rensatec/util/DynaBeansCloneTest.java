/*
 * Checks DynaBeansUtils building DynaBeans from maps, and Clone.deepClone copying nested maps,
 * lists and beans. The first test covers declared versus inferred property types, DynaClass reuse
 * through a cache map, and iteration order. The second checks that each mutable level of the copy
 * is a new object holding equal values.
 */
package ar.org.rensatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.beanutils.DynaBean;
import org.junit.jupiter.api.Test;

import ar.org.rensatec.util.clone.Clone;

class DynaBeansCloneTest {

	@Test
	void dynaBeanFromAMapWithDeclaredOrGuessedTypes() {
		Map<String, Object> datos = new TreeMap<String, Object>();
		datos.put("nombre", "Ana");
		datos.put("edad", 30);
		datos.put("alta", null);
		Map<String, Class> clases = new HashMap<String, Class>();
		// Only edad has a declared type; the other properties get their types from the data.
		clases.put("edad", Number.class);
		Map cache = new HashMap();

		DynaBean bean = DynaBeansUtils.crearDynaBean("Persona", datos, clases, cache);

		assertEquals("Ana", bean.get("nombre"));
		assertEquals(Number.class, bean.getDynaClass().getDynaProperty("edad").getType());
		// A null value gets type String.
		assertEquals(String.class, bean.getDynaClass().getDynaProperty("alta").getType());
		// With the same cache map, a second call with the same name reuses the DynaClass instead
		// of building a new one.
		assertSame(bean.getDynaClass(), DynaBeansUtils.crearDynaBean("Persona", datos, clases, cache).getDynaClass());
		List<String> recorrido = new ArrayList<String>();
		// The current name and value are read before next() moves on. The order seen matches the
		// TreeMap's sorted keys.
		for (DynaBeansUtils.DynaBeanIterator it = new DynaBeansUtils.DynaBeanIterator(bean); it.hasNext(); it.next()) {
			recorrido.add(it.getName() + "=" + it.getValue());
		}
		assertEquals(List.of("alta=null", "edad=30", "nombre=Ana"), recorrido);
	}

	@Test
	void deepCloneCopiesEveryLevel() throws Exception {
		Map<String, Object> datos = new TreeMap<String, Object>();
		datos.put("fecha", new Date(0));
		datos.put("monto", 12.5);
		// A null cache is accepted.
		DynaBean bean = DynaBeansUtils.crearDynaBean("Item", datos, new HashMap(), null);
		List<Object> lista = new ArrayList<Object>(List.of(bean, "txt", true));
		HashMap<String, Object> original = new HashMap<String, Object>();
		original.put("items", lista);

		HashMap copia = (HashMap) Clone.deepClone(original);

		List listaCopia = (List) copia.get("items");
		assertNotSame(lista, listaCopia);
		DynaBean beanCopia = (DynaBean) listaCopia.get(0);
		assertNotSame(bean, beanCopia);
		assertEquals(new Date(0), beanCopia.get("fecha"));
		// The Date is copied as well, not shared between the bean and its copy.
		assertNotSame(bean.get("fecha"), beanCopia.get("fecha"));
		assertEquals(12.5, beanCopia.get("monto"));
		assertEquals(List.of("txt", true), listaCopia.subList(1, 3));
		// A plain Object cannot be deep-cloned, and the call throws.
		assertThrows(Exception.class, () -> Clone.deepClone(new Object()));
	}
}
