/*
 * Adapts JDOM trees to the XMLHelper interface: parsing, root lookup, node names and values, and
 * Jaxen XPath over JDOM nodes. The name and value lookups test the node's runtime type and return
 * null for types they do not handle instead of throwing. getRootElement still casts and requires a
 * JDOM Document. Both parseXML variants return null on any setup or parse failure.
 */
package ar.org.rensatec.util.find;

import java.io.FileInputStream;
import java.util.Iterator;

import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.jdom.JDOMXPath;

public class XMLHelperJDOM extends XMLHelper
{
//-------------------------------------------------------------------------------------------------
    public int getIdType() { return XMLHelper.JDOM; }

//-------------------------------------------------------------------------------------------------
    public Object getRootElement(Object doc)
    {
        return ((org.jdom.Document)doc).getRootElement();
    }

//-------------------------------------------------------------------------------------------------
    public String getNodeName(Object node)
    {
    	// Attributes are tested first because a JDOM Attribute is not Content; an Element gives
    	// its local name, and text, comments and other content fall through to null.
    	if (node instanceof org.jdom.Attribute)
        	return ((org.jdom.Attribute)node).getName();
    	if (node instanceof org.jdom.Element)
    		return ((org.jdom.Element)node).getName();
    	return null;
    }

//-------------------------------------------------------------------------------------------------
    public String getNodeValue(Object node)
    {
    	if (node instanceof org.jdom.Attribute)
            return ((org.jdom.Attribute)node).getValue();
    	// Content.getValue is the XPath string value, so an element yields all descendant text
    	// joined, e.g. <a>x<b>y</b></a> gives "xy".
    	if (node instanceof org.jdom.Content)
    		return ((org.jdom.Content)node).getValue();
       	return null;
    }

//-------------------------------------------------------------------------------------------------
    public XPath getXPath(String xPathExpr) throws JaxenException
    {
        // JDOMXPath navigates JDOM objects, so queries built here should run against trees from
        // this helper's parseXML.
        XPath xpath = new JDOMXPath(xPathExpr);
        initXPath(xpath);
        return xpath;       
     }
	  
//-------------------------------------------------------------------------------------------------
	public String dumpXMLElement(Object elem, String sangria)
	{
	   return elem.toString();
	}
    
//-------------------------------------------------------------------------------------------------
	public Iterator getIterChild(Object elem)
	{
		return null; 
	}
       
//-------------------------------------------------------------------------------------------------
	public Iterator getIterAttributes(Object elem)
	{
		return null;
	}

//-------------------------------------------------------------------------------------------------
    public boolean isTextOnly(Object elem)
    {
        return false;
    }

//-------------------------------------------------------------------------------------------------
	public boolean isDocument(Object elem)
	{
		return (elem instanceof org.jdom.Document);
	}

//-------------------------------------------------------------------------------------------------
	public Object parseXML(String xmlStr)
	{
		org.jdom.Document doc = null;
		try {
			org.jdom.input.SAXBuilder bd = new org.jdom.input.SAXBuilder(false);
			// The same settings as the dom4j parser: no external DTD loading and no external
			// entity resolution, so a DOCTYPE naming a missing file does not fail the build.
			bd.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			bd.setFeature("http://xml.org/sax/features/validation", false);
			bd.setFeature("http://xml.org/sax/features/external-general-entities", false);
			bd.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Malformed text or a null xmlStr throws here, leaving doc null.
			doc = bd.build(new java.io.StringReader(xmlStr));
		} catch (Exception e) {
		}
		return doc;
	}
	
//-------------------------------------------------------------------------------------------------
	public Object parseXML(String xmlStr, String dtdFileName)
	{
		org.jdom.Document doc = null;
		// Opening the DTD file comes first, so a missing file yields null before xmlStr is read;
		// the stream closes when the block exits, after build has finished with the resolver.
		try (FileInputStream dtd = new FileInputStream(dtdFileName)) {
			// load-external-dtd is not turned off here, so a DOCTYPE's external subset can be
			// requested from the resolver set below.
			org.jdom.input.SAXBuilder bd = new org.jdom.input.SAXBuilder();
			bd.setFeature("http://xml.org/sax/features/external-general-entities", false);
			bd.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			bd.setEntityResolver(new InputStreamEntityResolver(dtd));
			doc = bd.build(new java.io.StringReader(xmlStr));
		} catch (Exception e) {
		}
		return doc;
	}
}
