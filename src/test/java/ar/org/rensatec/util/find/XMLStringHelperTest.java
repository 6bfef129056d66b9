/*
 * Checks the string-based XML scanning of Matchs, which finds elements by name without parsing,
 * and XMLStringHelper, which replaces or empties the first such element. Each Match holds a
 * [desde, hasta) range in its owner's text, so replacing one must shift the ranges of the matches
 * after it.
 */
package ar.org.rensatec.util.find;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class XMLStringHelperTest {

	/**
	 * Collects the text of each Match the parse iterator returns, in order.
	 */
	private static List<String> parse(String xml, String campo) {
		List<String> res = new ArrayList<String>();
		for (Iterator it = new Matchs().parse(xml, campo); it.hasNext();) {
			res.add(it.next().toString());
		}
		return res;
	}

	@Test
	void parseReturnsTheOutermostElementsInOrder() {
		// Only the outermost a elements are returned, with nested ones left inside them, and ab is
		// not taken for a.
		assertEquals(List.of("<a>x<a/></a>", "<a k='1'>y</a>"), parse("<r><a>x<a/></a><ab/><a k='1'>y</a></r>", "a"));
		// touching elements do not overlap
		assertEquals(List.of("<a/>", "<a>x</a>"), parse("<r><a/><a>x</a></r>", "a"));
		// nor are self-closing elements after the last paired one lost
		assertEquals(List.of("<a>x</a>", "<a/>"), parse("<r><a>x</a><a/></r>", "a"));
		// nor are inner elements returned where there is no self-closing one
		assertEquals(List.of("<a>x<a>y</a></a>", "<a>z</a>"), parse("<r><a>x<a>y</a></a><a>z</a></r>", "a"));
	}

	@Test
	void replaceXmlReplacesTheFirstElementAndShiftsTheRest() {
		StringBuffer anterior = new StringBuffer("viejo");
		// replaceXML swaps the first a element for the new text and writes the replaced element
		// into anterior, overwriting what it held before.
		assertEquals("<r><b>nuevo</b><a>x</a></r>", XMLStringHelper.replaceXML("<r><a/><a>x</a></r>", "a", "<b>nuevo</b>", anterior));
		assertEquals("<a/>", anterior.toString());

		Matchs matchs = new Matchs();
		Iterator it = matchs.parse("<r><a>1</a><a>2</a></r>", "a");
		Match primero = (Match) it.next();
		Match segundo = (Match) it.next();
		// The replacement is longer than the original, yet the second match still prints its own
		// element, so its range was shifted.
		primero.replace("<a>uno</a>");
		assertEquals("<a>2</a>", segundo.toString());
		// An empty replacement removes the element entirely.
		segundo.replace("");
		assertEquals("<r><a>uno</a></r>", matchs.toString());
	}

	@Test
	void buscarYReemplazar() {
		StringBuffer anterior = new StringBuffer();
		// buscarYReemplazar empties the first b element, dropping its attributes and its content,
		// and keeps the removed text in anterior.
		assertEquals("<r><b></b><c/></r>", XMLStringHelper.buscarYReemplazar("<r><b x='1'>t</b><c/></r>", "b", null, anterior));
		assertEquals("<b x='1'>t</b>", anterior.toString());
		// With no such element, the text comes back unchanged.
		assertEquals("<r/>", XMLStringHelper.buscarYReemplazar("<r/>", "b"));
		// only the first of repeated fields, with an inner one of the same name
		assertEquals("<r><b></b><b>2</b></r>", XMLStringHelper.buscarYReemplazar("<r><b>1<b>x</b></b><b>2</b></r>", "b"));
	}
}
