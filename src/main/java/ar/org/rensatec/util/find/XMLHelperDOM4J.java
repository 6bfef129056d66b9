/*
 * Adapts dom4j trees to the XMLHelper interface by casting each Object argument to the dom4j type
 * it needs, so callers must pass only documents from this helper's parseXML or nodes taken from
 * them. parseXML turns a string into a Document, getRootElement and the iterators walk it, and
 * getXPath builds Jaxen queries over dom4j nodes. Parse failures come back as a null document, so
 * callers must test the result before walking it.
 */
package ar.org.rensatec.util.find;

import ar.org.rensatec.util.DumpXmlUtils;

import java.io.FileInputStream;
import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.dom4j.Dom4jXPath;

public class XMLHelperDOM4J extends XMLHelper
{
//------------------------------------------------------------------------------
    public int getIdType() { return XMLHelper.DOM4J; }

//------------------------------------------------------------------------------
    public Object getRootElement(Object doc)
    {
       // Throws ClassCastException if doc is a W3C or JDOM tree rather than a dom4j Document.
       return ((Document)doc).getRootElement();
    }

//------------------------------------------------------------------------------
    public String getNodeName(Object node)
    {
       return ((Node)node).getName();
    }

//------------------------------------------------------------------------------
    public String getNodeValue(Object node)
    {
       // For an element, getText gives only its own direct text, not text nested in child
       // elements; for an attribute it gives the value.
       return ((Node)node).getText();
    }

//------------------------------------------------------------------------------
    public XPath getXPath(String xPathExpr) throws JaxenException
    {
       // Dom4jXPath navigates dom4j objects, so the query is only meaningful against trees from
       // this helper; initXPath applies the base class setup first.
       XPath xpath = new Dom4jXPath(xPathExpr);
       initXPath(xpath);
       return xpath;       
    }

//------------------------------------------------------------------------------
    public String dumpXMLElement(Object elem, String sangria)
    {
        return DumpXmlUtils.dumpElement((org.dom4j.Element)elem, sangria);
    }

//------------------------------------------------------------------------------
    public Iterator getIterChild(Object elem)
    {
        // Yields child elements only, skipping text and comment nodes.
        return ((org.dom4j.Element)elem).elementIterator();
    }

//------------------------------------------------------------------------------
    public Iterator getIterAttributes(Object elem)
    {
        return ((org.dom4j.Element)elem).attributeIterator();
    }

//------------------------------------------------------------------------------
    public boolean isTextOnly(Object elem)
    {
        return ((org.dom4j.Element)elem).isTextOnly();
    }

//------------------------------------------------------------------------------
    public boolean isDocument(Object elem) {
		return (elem instanceof org.dom4j.Document);
    }

//------------------------------------------------------------------------------
	public Object parseXML(String xmlStr)
	{
		// parse the response document into a DOM tree
		org.dom4j.Document document = null;
		try {
			SAXReader saxReader = new SAXReader(false);
			// The parser neither loads the external DTD nor resolves external entities, so a
			// DOCTYPE naming a missing file does not stop the parse; if the SAX parser rejects a
			// feature name, setFeature throws and null is returned.
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			saxReader.setFeature("http://xml.org/sax/features/validation", false);
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	
			document = saxReader.read(new StringReader(xmlStr));
		} catch (Exception e) {
		} 	
		return document;
	}
	
//-------------------------------------------------------------------------------------------------
	public Object parseXML(String xmlStr, String dtdFileName)
	{
		// parse the response document into a DOM tree
		org.dom4j.Document document = null;
		// The DTD file is opened first, so a missing file yields null before xmlStr is read; the
		// stream closes only after the parse returns.
		try (FileInputStream dtd = new FileInputStream(dtdFileName)) {
		    SAXReader saxReader = new SAXReader();
		    saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    saxReader.setEntityResolver(new InputStreamEntityResolver(dtd));
		
		    document = saxReader.read(new StringReader(xmlStr));
		} catch (Exception e) {
		}
		return document;
	}
}
