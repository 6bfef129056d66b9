package ar.org.rensatec.util.find;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jaxen.JaxenException;
import org.jaxen.XPath;

/**
 * Utilitario para buscar informacion en un objeto.
 * La informacion del campo se obtiene con la notacion a.b.c
 */
public class FindUtils 
{
  /**
   * Shared by every call; the class holds no per-instance state.
   */
  static private Log log = LogFactory.getLog(FindUtils.class);

  /**
   * Cache of compiled regexes keyed by the pattern text, shared across threads; entries are never
   * removed, so each distinct pattern stays for the life of the class.
   */
  static private Map patterns = Collections.synchronizedMap(new HashMap());

  public FindUtils()
  {
  }

  /**
   * Compara un dato contra un patron.
   * @param oParamData el Object que contiene el dato a comparar.
   * @param patternStr el patron a comparar, en formato String con una expresion regular.
   * @param matchDelegate permite utilizar una clase externa de comparacion
   * @return true si el dato matchea con el patron.
   */
  static public boolean match(Object oParamData, String patternStr, IMatch matchDelegate)
  {
    // Starts true, so a null delegate result is impossible but a missing field (see the
    // four-argument overload) counts as a match.
    boolean isMatch = true;
    if (matchDelegate == null)
    {
      Pattern pattern = getPattern(patternStr);
      // Uses find(), not matches(): the pattern may hit any substring, so "12" matches "A123"
      // unless the pattern is anchored with ^ and $.
      isMatch = pattern.matcher(oParamData.toString()).find();
    }
    else
      isMatch = matchDelegate.match(oParamData, patternStr);
    return isMatch;
  }

  /**
   * Same as the four-argument overload with the default regex comparison.
   */
  static public boolean match(Object oParamData, String campo, String pattern)
  {
    return match(oParamData, campo, pattern, null);
  }

  /**
   * Compara un dato contra un patron.
   * @param oParamData el Object que contiene el dato a comparar.
   * @param campo el campo a comparar. Esta en formato A.B.C
   * @param pattern el patron a comparar, en formato String con una expresion regular.
   * @param matchDelegate permite utilizar una clase externa de comparacion
   * @return true si el dato matchea con el patron.
   */
  static public boolean match(Object oParamData, String campo, String pattern, IMatch matchDelegate)
  {
    // Stays true when the field is absent or the lookup throws, so a missing field passes the
    // filter.
    boolean isMatch = true;
    // Aparece el dato?
    try
    {
      // The lookup is done with isList false, so a path that yields several XML nodes throws and
      // is logged below.
      oParamData = find(oParamData, campo, false);
      if (oParamData != null)
        // Si lo encontre, compruebo que contenga el String
        isMatch = match(oParamData, pattern, matchDelegate);
    }
    catch (Exception e)
    {
      log.error("Error al comparar el campo: " + campo + " contra el pattern: " + pattern, e);
    }
    return isMatch;
  }

  /**
   * getPattern permite obtener y mantener una lista de patrones por nombre
   * @param patternStr permite obtener el patron por nombre, es el mismo string con la expresion regular
   * @return Pattern el patron solicitado
   */
  static private Pattern getPattern(String patternStr)
  {
    Pattern pattern = null;
    // Check then put is not atomic; two threads may both compile the same pattern, which only
    // costs a repeated compile.
    pattern = (Pattern) patterns.get(patternStr);
    if (pattern == null)
    {
      pattern = Pattern.compile(patternStr);
      patterns.put(patternStr, pattern);
    }
    return pattern;
  }

  /**
   * Informa si el campo en formato A.B.C tiene una raiz value() o attribute(),
   * en caso de ser asi, devuelve true.
   * @param campo String
   * @return boolean
   */
  static private boolean esRaiz(String campo)
  {
    // True when the path ends in value() or has attribute( anywhere, meaning XPath returns text or
    // attribute nodes that must be turned into values.
    return campo != null && (campo.endsWith("value()") || campo.indexOf("attribute(") != -1);
  }

  /**
   * Maps each node to its value with the helper for xmlType; order and size match the input list.
   */
  static private List convertListValues(List nodes, int xmlType)
  {
    List listValues = new ArrayList(nodes.size());
    for (Iterator it = nodes.iterator(); it.hasNext(); )
    {
      Object o = it.next();
      listValues.add(XMLHelper.getHelper(xmlType).getNodeValue(o));
    }
    return listValues;
  }

  static public Object findXML(Object doc, String campo, boolean isList) throws Exception
  {
    // Helper is chosen from the class of doc; a class no helper recognizes gives a null helper and
    // a NullPointerException.
    return findXML(doc, campo, isList, XMLHelper.getHelper(doc).getIdType());
  }

  /**
   * Realiza una busqueda avanzada del dato dentro del objeto en un documento XML.
   * La busqueda es "case-sensitive", los nombres de nodos y atributos son exactamente como lo ingresa.
   * Funcion principal en este objeto.
   * @param doc Object que representa el documento xml segun indique el parametro idTypeXml.
   * @param campo el campo a obtener los datos
   * @param isList si considera o no a un atributo como lista.
   * @param idTypeXml indica el tipo de XML del parametro doc, segun las constantes de XMLHelper.
   * @return List si isList es true o el String/Objeto o null en caso de no encontrarlo si es falso
   */
  static public Object findXML(Object doc, String campo, boolean isList, int idTypeXml) throws Exception
  {
    // A whole document must first match its root name, while a node is searched from itself.
    if (XMLHelper.getHelper(idTypeXml).isDocument(doc))
      return findXMLDoc(doc, campo, isList, idTypeXml);
    else
      return findXMLNode(doc, campo, isList, idTypeXml);
  }

  static private String limpiarNamespace(String campo)
  {
    // Drops everything up to the first colon, so "ns:Root" and "Root" compare equal.
    int posSep = campo == null ? -1 : campo.indexOf(":");
    if (posSep != -1)
      campo = campo.substring(posSep + 1);
    return campo;
  }

  static public Object findXMLDoc(Object doc, String campo, boolean isList, int idTypeXml) throws Exception
  {
    // The first segment of campo must name the root element, e.g. "Root.a.b" on a document whose
    // root is Root or x:Root.
    Object nodoRaiz = XMLHelper.getHelper(idTypeXml).getRootElement(doc);
    Object res = nodoRaiz;

    int posPunto = campo.indexOf(".");
    String nombreRaizInformado = posPunto != -1 ? campo.substring(0, posPunto) : campo;

    if (!limpiarNamespace(XMLHelper.getHelper(idTypeXml).getNodeName(nodoRaiz)).equals(limpiarNamespace(nombreRaizInformado)))
      throw new Exception("Error: nombre del nodo raiz incorrecto, informado " + nombreRaizInformado + " pero el verdadero es " + XMLHelper.getHelper(idTypeXml).getNodeName(nodoRaiz));

    if (posPunto != -1)
    {
      // The root segment is removed before building the XPath, because the XPath is relative to
      // the root node itself.
      res = findXMLNode(nodoRaiz, campo.substring(posPunto + 1), isList, idTypeXml);
    }
    else
    if (isList)
    {
      // Path naming only the root: a one-element list when isList, otherwise the root node.
      List lista = new ArrayList();
      lista.add(nodoRaiz);
      res = lista;
    }

    return res;
  }

  static public Object findXMLNode(Object elem, String campo, boolean isList, int idTypeXml) throws Exception
  {
    Object objRes = null;
    try
    {
      // Turns "a.b.c" into a local-name XPath relative to elem, so namespace prefixes do not
      // affect the search.
      XPath xpath = XMLHelper.getHelper(idTypeXml).getXPath(XMLHelper.getHelper(idTypeXml).getStrXPath(campo));
      List listRes = xpath.selectNodes(elem);
      if (esRaiz(campo))
        listRes = convertListValues(listRes, idTypeXml);
      if (isList)
        objRes = listRes;
      else
      {
          // Single-result calls reject ambiguous paths instead of silently taking the first node.
          if (listRes.size() > 1)
            throw new Exception("Error en findXML, no es lista pero hay mas de un resultado.");
        objRes = listRes.size() == 0 ? null : listRes.get(0);
      }
    } catch (JaxenException e)
    {
      // XPath errors are only logged; the caller then gets null as if nothing matched.
      log.error(e.getMessage(), e);
    }
    return objRes;
  }

  /**
   * Takes the first run of digits in the segment, e.g. "item[3]" gives 3; no digits gives 0.
   */
  static private int getIndexOfStr(String str)
  {
    int res = 0;
    // Digit pattern goes through the shared cache, so it is compiled only once.
    Pattern pattern = getPattern("[0-9]+");
    Matcher mat = pattern.matcher(str);
    if (mat.find())
    {
      String numberStr = mat.group(0);
      res = Integer.parseInt(numberStr);
    }
    return res;
  }

  /**
   * Permite buscar un campo especifico en un objeto generico.
   * La informacion del campo se obtiene con la notacion a.b.c
   *
   * @param oParamData Object el Object a buscar.
   * @param campo el campo a buscar.
   * @param isList si devuelve una lista.
   * @return el Object encontrado o null.
   */
  static public Object find(Object oParamData, String campo, boolean isList)
  {
    // Si el nombre del atributo es nulo o vacio, devuelve el mismo objeto pasado
    if (campo == null || campo.equals(""))
      return oParamData;
    // Busco el '.'
    int posPunto = campo.indexOf(".");
    // Si esta anidado, lo separo en dos partes.
    boolean estaAnidado = posPunto >= 0;

    // Armo el resultado con un estado anterior nulo
    Object res = null;

    boolean typeIdentificado = false;
    // Stays NONE for maps, beans, lists and arrays, which are walked one segment at a time by
    // recursion.
    int xmlType = XMLHelper.NONE; // 0 - No xml

    try
    {
      // Intentara detectar el tipo en el mismo if
      if (oParamData instanceof Map)
      {
        Map mapDato = (Map) oParamData;
        // Only the text before the first dot is used as the key; the remainder is resolved in the
        // recursive call.
        String campoActual = estaAnidado ? campo.substring(0, posPunto) : campo;
        oParamData = mapDato.get(campoActual);
        typeIdentificado = true;
      }
      else if (oParamData instanceof DynaBean)
      {
        DynaBean dynaDato = (DynaBean) oParamData;
        oParamData = dynaDato.get(estaAnidado ? campo.substring(0, posPunto) : campo);
        typeIdentificado = true;
      }
      else if (oParamData instanceof List)
      {
        String campoActual = estaAnidado ? campo.substring(0, posPunto) : campo;
        // Indexes in the path are one-based: "x[1]" reads element 0; a segment without digits
        // gives -1 and throws, caught below as a lookup error.
        int pos = getIndexOfStr(campoActual) - 1;
        List lista = (List) oParamData;
        oParamData = lista.get(pos);
        typeIdentificado = true;
      }
      else if (oParamData.getClass().isArray())
      {
        String campoActual = estaAnidado ? campo.substring(0, posPunto) : campo;
        int pos = getIndexOfStr(campoActual) - 1;
        oParamData = Array.get(oParamData, pos);
        typeIdentificado = true;
      }

      if (!typeIdentificado)
      {
        try
        {
          // getHelper yields null for unknown classes, so getIdType throws NullPointerException; a
          // null oParamData fails the same way.
          xmlType = XMLHelper.getHelper(oParamData).getIdType();
        }
        catch (NullPointerException e)
        {
          log.error(
              "No se detecto como clase de XML conocida.");
          xmlType = XMLHelper.NONE;
        }

        if (xmlType != XMLHelper.NONE)
        {
          // An XML object resolves the whole remaining path in one XPath query, so no recursion
          // follows.
          res = findXML(oParamData, campo, isList, xmlType);
          typeIdentificado = true;
        }
        else
          oParamData = null;
      }

      // Null here means the key was missing, or the object was neither a container nor XML.
      if (oParamData != null)
      {
        // Si el Object no se convirtio a xml, tengo que hacer un find recursivo.
        if (xmlType == XMLHelper.NONE)
          if (estaAnidado)
            res = find(oParamData, campo.substring(posPunto + 1), isList);
          else
            res = find(oParamData, null, isList);
      }
      else
        log.error("find: No se encontro el campo " + campo);
    }
    catch (ClassCastException e)
    {
      // Entonces no soporte esta clase
      log.error("Clase no contemplada", e);
      // Any failure turns into null, never an exception, so callers cannot tell an error from an
      // absent field.
      res = null;
    } catch (Exception e)
    {
      log.error("Error al buscar el campo", e);
      res = null;
    }
    // Si el resultado solicitado fue una lista pero lo
    // encontrado no lo es. Lo convierto a lista.
    if (isList && !(res instanceof List))
    {
      // With isList a missing field gives an empty list, never null.
      List resList = new ArrayList();
      if (res != null) // Si lo encontro, lo agrego.
        resList.add(res);
      res = resList;
    }

    return res;
  }
}
