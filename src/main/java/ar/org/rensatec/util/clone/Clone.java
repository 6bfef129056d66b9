/*
 * Makes a deep copy of an object graph by checking the runtime type of each value in a fixed
 * order. Maps, lists and DynaBeans are rebuilt by recursing into their entries, elements or
 * properties. Strings, numbers, booleans and dates are rebuilt as new instances, and any other
 * type must implement IClonableObject. Unsupported types and reflection failures are logged and
 * rethrown.
 */
package ar.org.rensatec.util.clone;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Clone {

	private static Log log =
		LogFactory.getLog(Clone.class);
	
	/**
	 * <p>Realiza un clonado profundo de un objecto Java</p>
	 * 
	 * <p>Soporta HashMap, List, DynaBean, String, Number, Boolean, Date
	 * y cualquier otro objeto que implemente la interface IClonableObject.</p>
	 * 
	 * @param obj objeto a clonar
	 * @return copia del objeto, o null si obj es null
	 * @throws Exception si el objeto no puede clonarse
	 */
	public static Object deepClone(Object obj) throws Exception {

		if (obj == null)
			return obj;

		try {
			if ( obj instanceof HashMap ) {
				
				HashMap map = (HashMap) obj;
	
				// The shallow copy already holds every entry, so each put below swaps in cloned
				// keys and values; a cloned key equal to the original overwrites that entry's
				// value.
				HashMap newone = (HashMap) map.clone();
				
				Iterator it = newone.keySet().iterator();
	
				while (it.hasNext()) {
	
					Object newkey = it.next();
	
					Object newobj = newone.get(newkey);
	
					newone.put(deepClone(newkey), deepClone(newobj));
	
				}
	
				return newone;
	
			} else if (obj instanceof List) {
	
				List vec = (List) obj;
	
				// The list's class needs an accessible no-argument constructor, or newInstance
				// throws and the exception is rethrown.
				List newVec = (List) obj.getClass().newInstance();
	
				for (int i = 0; i < vec.size(); i++) {
	
					Object vecObj = vec.get(i);
	
					newVec.add(deepClone(vecObj));
	
				}
	
				return newVec;
	
			} else if (obj instanceof DynaBean) {
	
				DynaBean dynaBean = (DynaBean) obj;
	
				DynaClass dynaClass = dynaBean.getDynaClass();
	
				// The new bean comes from the same DynaClass, so it has exactly the properties
				// copied in the loop.
				DynaBean newDynaBean = dynaClass.newInstance();
	
				DynaProperty[] dynaPropertyArray = dynaClass.getDynaProperties();
	
				for (int i = 0; i < dynaPropertyArray.length; i++) {
	
					DynaProperty dynaProperty = dynaPropertyArray[i];
	
					String propertyName = dynaProperty.getName();
	
					Object objTemp = dynaBean.get(propertyName);
	
					newDynaBean.set(propertyName, deepClone(objTemp));
	
				}
	
				return newDynaBean;
	
			} else if (obj instanceof String) {
	
				String originalString = (String) obj;
	
				String newString = new String(originalString);
	
				return newString;
	
			} else if (obj instanceof Number) {
	
				Number originalNumber = (Number) obj;
	
				Class objClass = originalNumber.getClass();
	
				Class[] stringArgsClass = new Class[] { String.class };
	
				Object[] stringArgs = new Object[] { originalNumber.toString() };
	
				// Rebuilds the value from its text, e.g. Integer 42 gives "42" and then new
				// Integer("42"); a Number subclass without a String constructor throws
				// NoSuchMethodException.
				Constructor stringConstructor = objClass.getConstructor(stringArgsClass);
	
				Number newNumber = (Number) stringConstructor.newInstance(stringArgs);
	
				return newNumber;
	
			} else if (obj instanceof Boolean) {
	
				Boolean newBoolean = new Boolean(obj.toString());
	
				return newBoolean;
	
			} else if (obj instanceof Date) {
	
				Date oldDate = (Date) obj;
	
				Date newDate = new Date(oldDate.getTime());
	
				return newDate;
	
			} else if (obj instanceof IClonableObject) {
	
				IClonableObject oldClonableObject = (IClonableObject) obj;
	
				IClonableObject newClonableObject = oldClonableObject.clone();
	
				return newClonableObject;
	
			}
	
			else {
	
				log.error(
						"No se puede cachear el objecto "
								+ obj.getClass().getName()
								+ " ya que el beean resultado no implementa la interfaz IClonableObject");
	
				// The thrown exception has no message, so the catch below logs null as its text.
				throw new Exception();
	
			}

		} catch (Exception e) {

			// Each recursion level catches and logs, so a failure inside nested structures is
			// logged once per enclosing level.
			log.error(e.getMessage(), e);

			throw e;

		}

	}
}
