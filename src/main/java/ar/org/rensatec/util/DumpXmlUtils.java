/*
 * Pretty-prints raw XML text by scanning for angle brackets and writing one tag or text run per
 * line. It adds one INDENT step after an opening tag that is directly followed by another opening
 * tag, and removes one step at each closing tag. A second group walks a parsed document through
 * the XMLHelper chosen for it, recursively listing element names, attributes and text values with
 * growing indentation. The boolean overload formats only on request and falls back to the raw
 * text, logging a warning, if formatting throws. isXML guesses from the leading characters and a
 * matching closing tag whether a string holds XML.
 */
package ar.org.rensatec.util;

import ar.org.rensatec.util.find.XMLHelper;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DumpXmlUtils {

	private static final Log log = LogFactory.getLog(DumpXmlUtils.class);
	static final String INDENT = "  ";

	/**
	 * indentacion is the prefix for the outermost tag, and each closing tag trims one INDENT from
	 * it. Example: "<a><b>x</b></a>" with "" gives "<a>", then "  <b>x</b>", then "</a>".
	 */
	public static String dumpXml(String buffer, String indentacion) {
		StringBuffer xmlDump = null;
		String proxIndentacion = null;
		boolean cierraIn = false;
		boolean cierra = false;

		// Null and empty input both return "", not null.
		if (buffer == null || buffer.length() == 0) {
			buffer = "";
		} else {
			// Capacity of 1.5 times the input leaves room for the added prefixes and newlines,
			// e.g. 40 chars reserves 60.
			xmlDump = new StringBuffer(buffer.length() + (buffer.length() / 2));

			int idxIn;
			int idxOut;
			int iniBuff = 0;
			int iniBuffAnt = 0;
			int finBuff = buffer.length() - 1;

			do {

				idxIn = buffer.indexOf('<', iniBuff);
				idxOut = buffer.indexOf('>', iniBuff);

				// No '>' remains after iniBuff, so the rest is written unchanged as the last line.
				if (idxOut < 0) {
					xmlDump.append(indentacion).append(buffer.substring(iniBuff)).append("\n");
					// No tag end left: nothing more to format
					break;
				} else {
					// cierraIn marks a "</" tag, and cierra also covers self-closing "/>" tags,
					// which never open a deeper level.
					cierraIn = buffer.charAt(idxIn + 1) == '/';
					cierra = cierraIn || buffer.charAt(idxOut - 1) == '/';

					// A closing tag is printed one level out, so the prefix is trimmed before it
					// is copied to proxIndentacion.
					if (cierraIn) {
						indentacion = indentacion.substring(INDENT.length());
					}

					proxIndentacion = indentacion;

					idxOut++;
					iniBuffAnt = iniBuff;
					iniBuff = idxOut;

					// Skips whitespace (any char <= ' ') after the tag so the next piece starts at
					// real content, stopping at finBuff.
					while (finBuff > iniBuff && buffer.charAt(iniBuff) <= ' ') {
						iniBuff++;
					}

					// Only the last character is left, so everything from this tag's start is
					// written as the final line and the loop ends.
					if (iniBuff == finBuff) {
						xmlDump.append(indentacion).append(buffer.substring(iniBuffAnt)).append("\n");
					} else {
						// For an opening tag followed by text, iniBuff jumps past the next '>', so
						// "<b>x</b>" stays on one line; a nested opening tag instead indents the
						// following lines.
						if (!cierra) {
							if (buffer.charAt(iniBuff) == '<' && buffer.charAt(iniBuff + 1) != '/') {
								proxIndentacion = indentacion + INDENT;
							} else {
								iniBuff = buffer.indexOf('>', iniBuff) + 1;
							}
						}

						xmlDump.append(indentacion).append(buffer.substring(iniBuffAnt, iniBuff).trim()).append(
								"\n");
						// The new depth applies from the next piece on, so an opening tag itself
						// prints at its parent's depth.
						indentacion = proxIndentacion;
					}
				}
			} while (iniBuff < finBuff);

			buffer = xmlDump.toString();
		}

		return buffer;
	}

	/**
	 * Any exception while formatting is logged and the unformatted input is returned; with
	 * isNivelDebug false the input passes through untouched.
	 */
	public static String dumpXml(String xmlBuffer, boolean isNivelDebug) {
		String xmlDump = "";

		try {
			if (isNivelDebug) {
				xmlDump = DumpXmlUtils.dumpXml(xmlBuffer, "");
			} else {
				xmlDump = xmlBuffer;
			}
		} catch (Exception e) {
			e.fillInStackTrace();
			log.warn("Error en dumpXml no se formatea.", e);
			xmlDump = xmlBuffer;
		}

		return xmlDump;
	}

	/**
	 * Resolves the XML type id once from the element, so the recursive overload reuses the same
	 * helper kind for every node.
	 */
	public static StringBuffer dumpElement(Object ele, String sangria, StringBuffer buffer) {
		return DumpXmlUtils.dumpElement(ele, sangria, buffer, XMLHelper.getHelper(ele).getIdType());
	}

	private static StringBuffer dumpElement(Object ele, String sangria, StringBuffer buffer, int xmltype) {
		Iterator iter = null;
		Object attrObj = null;
		Object ele2Obj = null;
		XMLHelper helper = XMLHelper.getHelper(xmltype);
		boolean isNodoDummy = false;
		String valor;

		if (buffer == null) {
			buffer = new StringBuffer();
		}

		// The header line is written only when the buffer is empty, i.e. by the top-level call;
		// nested elements get their header from the parent's loop instead.
		if (buffer.length() == 0) {
			buffer.append("Elemento : ").append(helper.getNodeName(ele)).append("\n");
		}

		iter = helper.getIterAttributes(ele);

		while (iter.hasNext()) {
			attrObj = iter.next();
			buffer.append(sangria).append("Attribute : ").append(helper.getNodeName(attrObj)).append(" = ").append(
					helper.getNodeValue(attrObj)).append("\n");
		}

		// A text-only element prints as one "Texto" line, with a null value shown as "[]".
		if (helper.isTextOnly(ele)) {
			valor = helper.getNodeValue(ele);

			if (valor == null) {
				valor = "";
			}

			buffer.append(sangria).append("Texto ").append(helper.getNodeName(ele)).append(" : [").append(valor).append("]\n");
		} else {
			iter = helper.getIterChild(ele);

			while (iter.hasNext()) {
				ele2Obj = iter.next();

				// A text-only child named "#text" is printed as text under the parent's name and
				// is not recursed into.
				isNodoDummy = helper.isTextOnly(ele2Obj) && "#text".equals(helper.getNodeName(ele2Obj));

				if (isNodoDummy) {
					valor = helper.getNodeValue(ele2Obj);

					if (valor == null) {
						valor = "";
					}

					buffer.append(sangria).append("Texto ").append(helper.getNodeName(ele)).append(" : [").append(valor).append(
							"]\n");
					continue;
				}

				buffer.append(sangria).append("Elemento : ").append(helper.getNodeName(ele2Obj)).append("\n");
				// Children share the same buffer and are indented one INDENT deeper than this
				// level.
				dumpElement(ele2Obj, sangria + DumpXmlUtils.INDENT, buffer, xmltype);
			}
		}

		return buffer;
	}

	public static String dumpElement(Object ele, String sangria) {
		return DumpXmlUtils.dumpElement(ele, sangria, new StringBuffer()).toString();
	}

	/**
	 * Wraps the root element's dump between start and end marker lines, indenting its contents by
	 * two spaces.
	 */
	public static String dumpDocument(Object doc) {
		String buffer = "\n";
		XMLHelper helper = XMLHelper.getHelper(doc);
		Object ele = helper.getRootElement(doc);
		buffer += "---- Dump Document - Comienzo----\n";
		buffer += DumpXmlUtils.dumpElement(ele, "  ");
		buffer += "---- Dump Document - Fin ----\n";
		return buffer;
	}

	/**
	 * Trimmed input of three chars or fewer is never XML. "<root a='1'>...</root>" finds "root" at
	 * the first whitespace and needs "</root>"; "<x/>" passes as self-closing; "<p>hi" fails.
	 */
	public static boolean isXML(String datos) {
		boolean xml = false;
		int fin = -1;
		String nombreRootTag = null;

		if (!(datos == null || datos.trim().length() <= 3)) {
			datos = datos.trim();
			xml = datos.startsWith("<?xml") || datos.startsWith("<!");

			if (!xml && datos.charAt(0) == '<' && (fin = datos.indexOf('>')) >= 0) {
				for (int i = 1; i < fin && nombreRootTag == null; i++) {
					if (Character.isWhitespace(datos.charAt(i))) {
						nombreRootTag = datos.substring(1, i);
					}
				}

				if (nombreRootTag == null) {
					nombreRootTag = datos.substring(1, fin);
				}

				if (datos.charAt(fin - 1) == '/') {
					xml = true;
				} else {
					xml = datos.indexOf("</" + nombreRootTag + ">") >= 0;
				}
			}
		}

		return xml;
	}

}
