/*
 * Adapts the standard org.w3c.dom API to the XMLHelper interface. parseXML builds a Document with
 * a JAXP DocumentBuilder, and the getters read names and values through generic Node calls.
 * getXPath gives Jaxen queries over DOM nodes, while child and attribute iteration copy a NodeList
 * or NamedNodeMap into a list and return a plain Iterator. Each cast requires W3C DOM objects as
 * arguments.
 */
package ar.org.rensatec.util.find;

import ar.org.rensatec.util.DumpXmlUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;

public class XMLHelperW3C extends XMLHelper
{
//-------------------------------------------------------------------------------------
    public int getIdType() { return XMLHelper.W3C; }

//-------------------------------------------------------------------------------------
    public Object getRootElement(Object doc)
	{
	   return ((org.w3c.dom.Document)doc).getDocumentElement();
	}

//-------------------------------------------------------------------------------------
    public String getNodeName(Object node)
	{
	   return ((org.w3c.dom.Node)node).getNodeName();
	}

//-------------------------------------------------------------------------------------
    public String getNodeValue(Object node)
	{
	   // By DOM rules an Element's node value is null, so its text must be read from its Text
	   // child; attributes and text nodes return their content.
	   return ((org.w3c.dom.Node)node).getNodeValue();
	}

//-------------------------------------------------------------------------------------
    public XPath getXPath(String xPathExpr) throws JaxenException
	{
	   XPath xpath = new DOMXPath(xPathExpr);
	   initXPath(xpath);
	   return xpath;       
	}

//-------------------------------------------------------------------------------------
	public String dumpXMLElement(Object elem, String sangria)
	{
		return DumpXmlUtils.dumpElement((org.w3c.dom.Element)elem, sangria);
	}

//-------------------------------------------------------------------------------------
	private Iterator buildIteratorFromList(Object lista)
	{
		int longitud = 0;
		java.util.List resList = null;

		// A null lista gives length 0 and an empty iterator; getAttributes returns null for any
		// node that is not an Element.
		boolean isNodeList = (lista instanceof org.w3c.dom.NodeList);
		if (lista != null) {
		   longitud = isNodeList ? ((org.w3c.dom.NodeList)lista).getLength() : ((org.w3c.dom.NamedNodeMap)lista).getLength();
		}
		resList = new ArrayList(longitud);
		// Both list types are read by index, with i advanced inside the item call; the ArrayList
		// copy keeps the iterator stable if nodes are removed from the live DOM list during
		// iteration.
		for (int i = 0; i < longitud; resList.add(isNodeList ? ((org.w3c.dom.NodeList)lista).item(i++) : ((org.w3c.dom.NamedNodeMap)lista).item(i++)));
	
		return resList.iterator();
	}
	    
//-------------------------------------------------------------------------------------
	public Iterator getIterChild(Object elem)
	{
		// getChildNodes includes text and comment nodes, so <a> <b/> </a> iterates three children,
		// unlike the dom4j helper's element-only iteration.
		return buildIteratorFromList(((org.w3c.dom.Node)elem).getChildNodes());
	}
               
//-------------------------------------------------------------------------------------
	public Iterator getIterAttributes(Object elem)
	{
		return buildIteratorFromList(((org.w3c.dom.Node)elem).getAttributes());
	}

//-------------------------------------------------------------------------------------
	public boolean isTextOnly(Object elem)
	{
		// Any child counts, text included: <a/> gives true and <a>x</a> gives false.
		return !(((org.w3c.dom.Node)elem).hasChildNodes());
	}

//-------------------------------------------------------------------------------------
	public boolean isDocument(Object elem)
	{
		return (elem instanceof org.w3c.dom.Document);
	}

//-------------------------------------------------------------------------------------
	public Object parseXML(String xmlStr)
	{
		org.w3c.dom.Document doc = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			// An unsupported feature makes setFeature throw ParserConfigurationException, and the
			// method returns null.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			doc = docBuilder.parse(new ByteArrayInputStream(xmlStr.getBytes()));	  
		} catch (Exception e) {
		}
		// null when the builder cannot be created, the text is malformed or xmlStr is null.
		return doc;
	}

//-------------------------------------------------------------------------------------
	public Object parseXML(String xmlStr, String dtdFileName)
	{
		org.w3c.dom.Document doc = null;
		// The DTD file must exist before parsing starts; its stream is closed when the block
		// exits, after the parse.
		try (FileInputStream dtd = new FileInputStream(dtdFileName)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			docBuilder.setEntityResolver(new InputStreamEntityResolver(dtd));
			doc = docBuilder.parse(new ByteArrayInputStream(xmlStr.getBytes()));
		} catch (Exception e) {
			// Unlike the other parse methods, failures here are also printed to standard error
			// before null is returned.
			e.printStackTrace();
		}
		return doc;
	}
}
