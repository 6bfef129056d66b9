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
			org.dom4j.io.DOMWriter writer = new org.dom4j.io.DOMWriter(org.dom4j.dom.DOMDocument.class);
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
			org.dom4j.io.DOMWriter writer = new org.dom4j.io.DOMWriter(org.dom4j.dom.DOMDocument.class);
			try
			{
				resDOMDoc = writer.write((org.dom4j.Document)xmlDOM4J);
			}
			catch (org.dom4j.DocumentException dEx) { }
		}
		return resDOMDoc;
	}
    
}
