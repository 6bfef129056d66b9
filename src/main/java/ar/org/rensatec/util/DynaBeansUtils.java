/*
 * Builds commons-beanutils DynaBeans from a map of property names to values, reusing DynaClass
 * definitions from an optional cache keyed by the class name. It also offers a cursor for walking
 * a bean's properties one at a time.
 */
package ar.org.rensatec.util;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;

public class DynaBeansUtils {

	/**
	 * Each property type comes from clases by name, else from the value's runtime class, else
	 * String for a null value. The cache is looked up by nombre only, so later calls with the same
	 * name reuse the first call's properties and types. clases is read whenever no cached class
	 * exists. If newInstance or set throws, the stack trace is printed and the result is null or a
	 * partly filled bean.
	 */
	public static DynaBean crearDynaBean(String nombre, Map datos, Map clases, Map cacheClases) {
		DynaClass dynaClass = null;
		DynaBean instancia = null;
		DynaProperty[] propiedades = null;
		Iterator it = null;
		int i;
		Map.Entry entry = null;
		String name = null;
		Object value = null;
		Class claseActual = null;

		dynaClass = (cacheClases == null ? null : (DynaClass)cacheClases.get(nombre));

		if (dynaClass == null) {
			propiedades = new DynaProperty[datos.size()];
			it = datos.entrySet().iterator();
			i = 0;

			while (it.hasNext()) {
				entry = (Map.Entry)it.next();
				name = (String)entry.getKey();
				value = entry.getValue();
				claseActual = (Class)clases.get(name);

				if (claseActual == null) {
					claseActual = (value == null ? String.class : value.getClass());
				}

				propiedades[i++] = new DynaProperty(name, claseActual);
			}

			dynaClass = new BasicDynaClass(nombre, BasicDynaBean.class, propiedades);

			if (cacheClases != null) {
				cacheClases.put(nombre, dynaClass);
			}
		}

		try {
			instancia = dynaClass.newInstance();

			it = datos.entrySet().iterator();
			i = 0;

			while (it.hasNext()) {
				entry = (Map.Entry)it.next();
				instancia.set((String)entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return instancia;
	}

	/**
	 * Cursor-style walk: check hasNext, read the current property through the accessors, then call
	 * next. The accessors index props[idx], so call them only while hasNext is true. A null bean
	 * yields no properties.
	 */
	public static class DynaBeanIterator {
		DynaBean bean = null;
		DynaProperty[] props = null;
		int idx = 0;

		public DynaBeanIterator(DynaBean bean) {
			this.bean = bean;
			if (this.bean != null) {
				this.props = bean.getDynaClass().getDynaProperties();
			}
		}

		public boolean hasNext() {
			return bean != null && idx < props.length;
		}

		public boolean isIndexed() {
			return props[idx].isIndexed();
		}

		public boolean isMapped() {
			return props[idx].isMapped();
		}

		public Class getContentType() {
			return props[idx].getContentType();
		}

		public Class getType() {
			return props[idx].getType();
		}

		public String getName() {
			return props[idx].getName();
		}

		public Object getValue() {
			return bean.get(getName());
		}

		public void next() {
			idx++;
		}
	}
}
