package ar.org.rensatec.util.find;

/** Permite usar objetos DOM W3C desde DOM4J usando el DOMWriter de DOM4J
 */
public class XMLHelperW3C_DOM4J extends XMLHelperW3C
{
//-------------------------------------------------------------------------------------------------
	public Object parseXML(String xmlStr)
	{
		// Parsing is delegated to the dom4j helper and the result is converted to a W3C
		// DOM, so dom4j's parser settings apply.
		XMLHelper helper = XMLHelper.getHelper(XMLHelper.DOM4J);
		Object xmlDOM4J = null;
		Object resDOMDoc = null;
		  
		if ((xmlDOM4J = helper.parseXML(xmlStr)) != null)
		{
			// The DOMDocument class is loaded on first use and cached in a static field;
			// unsynchronized, so concurrent first calls may each load it, which yields the same
			// Class.
			org.dom4j.io.DOMWriter writer = new org.dom4j.io.DOMWriter(domDocumentClass == null ? (domDocumentClass = loadClass("org.dom4j.dom.DOMDocument")) : domDocumentClass);
			try
			{
				resDOMDoc = writer.write((org.dom4j.Document)xmlDOM4J);
			}
			catch (org.dom4j.DocumentException dEx) { }
		}
		return resDOMDoc;
	}
    
//-------------------------------------------------------------------------------------------------
	public Object parseXML(String xmlStr, String dtdFileName)
	{
		XMLHelper helper = XMLHelper.getHelper(XMLHelper.DOM4J);
		Object xmlDOM4J = null;
		Object resDOMDoc = null;
		  
		if ((xmlDOM4J = helper.parseXML(xmlStr, dtdFileName)) != null)
		{
			org.dom4j.io.DOMWriter writer = new org.dom4j.io.DOMWriter(domDocumentClass == null ? (domDocumentClass = loadClass("org.dom4j.dom.DOMDocument")) : domDocumentClass);
			try
			{
				resDOMDoc = writer.write((org.dom4j.Document)xmlDOM4J);
			}
			catch (org.dom4j.DocumentException dEx) { }
		}
		return resDOMDoc;
	}
    
//-- Fields ------------------------------------------------------------------------------------------------------
    static Class domDocumentClass;
    
//-------------------------------------------------------------------------------------------------
    static Class loadClass(String className)
	{
	  // A missing dom4j DOM class becomes a NoClassDefFoundError carrying the original exception
	  // as its cause.
	  try
	  {
		  return Class.forName(className);
	  }
	  catch (ClassNotFoundException cnfEx)
	  {
          NoClassDefFoundError ncdfError = new NoClassDefFoundError();
          ncdfError.initCause(cnfEx);
          throw ncdfError;
		}
	}
}
