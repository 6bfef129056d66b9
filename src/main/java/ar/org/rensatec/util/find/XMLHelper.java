/*
 * Abstract adapter over several XML tree libraries, W3C DOM, dom4j, JDOM and dom4j's DOM-backed
 * documents, so that callers can search any of them the same way. The static getHelper methods
 * pick the concrete subclass, either by id constant or by testing the document object's class,
 * then load that subclass reflectively by name and cache it in a static field. getStrXPath turns a
 * dotted path into a relative XPath expression whose name tests call a custom local-name function
 * that drops namespace prefixes. That function is installed through initXPath, which subclasses
 * are expected to call on each XPath they build.
 */
package ar.org.rensatec.util.find;

import java.util.Iterator;
import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.XPathFunctionContext;
import org.jaxen.function.LocalNameFunction;

public abstract class XMLHelper 
{
  /**
   * Ids returned by getIdType and accepted by getHelper(int); NONE is what the base getIdType
   * returns, and getHelper(int) answers null for it.
   */
  public static final int NONE = 0;
  public static final int DOM4J = 1;
  public static final int W3C = 2;
  public static final int JDOM = 3;
  public static final int W3C_DOM4J = 4;
  /**
   * Name under which the prefix-stripping function is registered; getStrXPath writes it into every
   * element and attribute step it builds.
   */
  public static final String nameFunc = "local-name";

  /**
   * Library classes are looked up by name on first use and kept; they stay null while the library
   * is absent.
   */
  private static Class nodeW3C = null;
  private static Class nodeDOM4J = null;
  private static Class parentJDOM = null;
  private static Class domDocument = null;
  /**
   * One lazily created helper per id, shared by every caller; it stays null if loading its class
   * failed.
   */
  private static XMLHelper	implHelperW3C_DOM4J = null;
  private static XMLHelper	implHelperW3C = null;
  private static XMLHelper	implHelperDOM4J = null;
  private static XMLHelper	implHelperJDOM = null;

  /**
   * Each flag is cleared once a lookup finds its library missing, so later calls skip that
   * library.
   */
  static boolean isInClasspathW3C = true;
  static boolean isInClasspathDOM4J = true;
  static boolean isInClasspathJDOM = true;

  /**
   * @param doc Object
   * @return Object instancia el objeto que representa la raiz del documento
   * en el arbol DOM que utilicemos, tipicamente debe ser un objeto de esa tecnologia.
   */
  public abstract Object getRootElement(Object doc);

  public abstract String getNodeName(Object node);

  public abstract String getNodeValue(Object node);

  /**
   * @param expression String
   * @return XPath retorno de Xpath, utilizado para buscar con esa herramienta
   * la informacion en el tipo de dato de DOM que usemos.
   */
  public abstract XPath getXPath(String expression) throws JaxenException;

  public abstract String dumpXMLElement(Object node, String prefix);

  /**
   * Devuelve el ID del objeto instanciado, segun las constantes de esta clase.
   * @return int constante de esta clase implementada en la clase concreta.
   */
  public int getIdType()
  {
    // A subclass without an override reports NONE, which FindUtils.find treats as not XML.
    return XMLHelper.NONE;
  }

  public abstract Iterator getIterChild(Object node);

  public abstract Iterator getIterAttributes(Object node);

  public abstract boolean isTextOnly(Object node);

  public abstract boolean isDocument(Object doc);

  public abstract Object parseXML(String xml);

  public abstract Object parseXML(String xml, String encoding);

  /**
	 * @param id int
	 * @return XMLHelper
	 */
	public static XMLHelper getHelper (int id)
	{
		// Any other id, NONE included, falls through every branch and returns null.
		XMLHelper res = null;
		if (id == W3C) {
			if (implHelperW3C == null) {
				try {
					implHelperW3C =
						(XMLHelper) Class
							.forName("ar.org.rensatec.util.find.XMLHelperW3C")
							.newInstance();
				} catch (Exception e) {
					// A failed load is only printed; the field stays null, so the next call with
					// this id tries again.
					e.printStackTrace();
				}
			}
			res = implHelperW3C;
		} else if (id == XMLHelper.DOM4J) {
			if (implHelperDOM4J == null) {
				try {
					implHelperDOM4J =
						(XMLHelper) Class
							.forName("ar.org.rensatec.util.find.XMLHelperDOM4J")
							.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			res = implHelperDOM4J;
		} else if (id == XMLHelper.JDOM) {
			if (implHelperJDOM == null) {
				try {
					implHelperJDOM =
						(XMLHelper) Class
							.forName("ar.org.rensatec.util.find.XMLHelperJDOM")
							.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			res = implHelperJDOM;
		} else if (id == XMLHelper.W3C_DOM4J) {
			if (implHelperW3C_DOM4J == null) {
				try {
					implHelperW3C_DOM4J =
						(XMLHelper) Class
							.forName("ar.org.rensatec.util.find.XMLHelperW3C_DOM4J")
							.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			res = implHelperW3C_DOM4J;
		}
		return res;
	}

  /**
   * @param classDoc Class
   * @return XMLHelper
   */
  public static XMLHelper getHelperFromClass(Class classDoc)
  {
    XMLHelper res = null;

    if (isInClasspathDOM4J)
    {
      try
      {
        if (domDocument == null)
          domDocument = Class.forName("org.dom4j.dom.DOMDocument");
      }
      catch (ClassNotFoundException e)
      {
        // A missing DOMDocument also clears the dom4j flag, so the org.dom4j.Node check below is
        // skipped too.
        isInClasspathDOM4J = false;
      }
      // Exact class match, tested before the W3C Node test so that it wins if the class also
      // passes that test.
      if (domDocument != null && domDocument.equals(classDoc))
        res = getHelper(XMLHelper.W3C_DOM4J);
    }
    if (res == null && isInClasspathW3C)
    {
      try
      {
        if (nodeW3C == null)
          nodeW3C = Class.forName("org.w3c.dom.Node");
      }
      catch (ClassNotFoundException e)
      {
        // No hay W3C, no continuo
        isInClasspathW3C = false;
      }
      // isAssignableFrom accepts any class implementing the interface, not only the interface
      // itself.
      if (nodeW3C != null && nodeW3C.isAssignableFrom(classDoc))
        res = getHelper(XMLHelper.W3C);
    }
    if (res == null && isInClasspathDOM4J)
    {
      try
      {
        if (nodeDOM4J == null)
          nodeDOM4J = Class.forName("org.dom4j.Node");
      }
      catch (ClassNotFoundException e)
      {
        // No hay DOM4J, no continuo
        isInClasspathDOM4J = false;
      }
      if (nodeDOM4J != null && nodeDOM4J.isAssignableFrom(classDoc))
        res = getHelper(XMLHelper.DOM4J);
    }
    if (res == null && isInClasspathJDOM)
    {
      try
      {
        if (parentJDOM == null)
          parentJDOM = Class.forName("org.jdom.Parent");
      }
      catch (ClassNotFoundException e)
      {
        // No hay JDOM, no continuo
        isInClasspathJDOM = false;
      }
      if (parentJDOM != null && parentJDOM.isAssignableFrom(classDoc))
        res = getHelper(XMLHelper.JDOM);
    }

    // Null when no library is present or none of the tests matches the class.
    return res;
  }

  /**
   * @param doc Object
   * @return XMLHelper
   */
  public static XMLHelper getHelper(Object doc) {
    // doc must be non-null; a null makes getClass throw NullPointerException, which FindUtils.find
    // catches.
    return getHelperFromClass(doc.getClass());
  }

  private static class myLocalNameFunction extends LocalNameFunction
  {
    public Object call(Context context, List args) throws FunctionCallException
    {
      // Jaxen's local-name result with everything up to the first colon removed, so 'soap:Body'
      // becomes 'Body'.
      Object res = super.call(context, args);
      int posSep = res == null ? -1 : ((String) res).indexOf(":");
      if (posSep!=-1)
        res = ((String) res).substring(posSep+1);
      return res;
    }
  }

  /**
   * Built once and shared by every XPath passed to initXPath.
   */
  private static XPathFunctionContext functionContext=null;

  protected static void initXPath(XPath xp)
  {
    xp.setFunctionContext(getFunctionContext());
  }

  static private XPathFunctionContext getFunctionContext()
  {
    if (functionContext == null)
    {
      XPathFunctionContext f = new XPathFunctionContext();
      // The context starts from Jaxen's standard functions, and registering under the same name
      // replaces the built-in local-name.
      f.registerFunction(null, nameFunc, new myLocalNameFunction());
      functionContext = f;
    }
    return functionContext;
  }

  public String getStrXPath(String campo)
  {
    // Convierte un campo en formato a.b.c en una expresion XPath por local-name
    String[] niveles = campo.split("\\.");
    StringBuffer patternStr = new StringBuffer();
    // Relativo al nodo de contexto
    patternStr.append("./");
    int i;
    // Every level but the last becomes a child element step; only the last may be value() or
    // attribute(name).
    for (i = 0; i < niveles.length - 1; i++)
    {
      patternStr.append("*[").append(nameFunc).append("()='");
      // A bracket suffix such as [2] is copied after the name test as an XPath predicate.
      int posCorchete = niveles[i].indexOf("[");
      if (posCorchete == -1)
        patternStr.append(niveles[i]).append("']/");
      else
        patternStr.append(niveles[i].substring(0, posCorchete)).append("']").append(niveles[i].substring(posCorchete)).append("/");
    }
    // Agrego el atributo o el value.
    if (niveles[i].equals("value()"))
      patternStr.append("child::text()");
    else
    if (niveles[i].startsWith("attribute("))
    {
      int posIni = "attribute(".length();
      // The attribute name is the text between 'attribute(' and the first ')' of the level.
      int posFin = niveles[i].indexOf(")");
      patternStr.append("@").append("*[").append(nameFunc).append("()='").append(niveles[i].substring(posIni, posFin)).append("']");
    }
    else
    {
      patternStr.append("*[").append(nameFunc).append("()='");
      int posCorchete = niveles[i].indexOf("[");
      if (posCorchete == -1)
        patternStr.append(niveles[i]).append("']");
      else
        patternStr.append(niveles[i].substring(0, posCorchete)).append("']").append(niveles[i].substring(posCorchete));
    }

    return patternStr.toString();
  }
}
