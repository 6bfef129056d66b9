/*
 * Checks that DigesterUtils builds objects from XML through a rules file, resolving the DTD public
 * id through a registration pair, both from a stream and from resource names. It also checks that
 * a document that violates its DTD throws.
 */
package ar.org.rensatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class DigesterTest {

	/**
	 * Public id and resource path handed to DigesterUtils as the DTD registrations.
	 */
	private static final String[] REGISTROS = {"-//Prueba//DTD Lista//ES", "digester/lista.dtd"};

	/**
	 * Prepends an XML declaration and a DOCTYPE to the body, so validation against the registered
	 * DTD applies to every test document.
	 */
	private static Object crear(String xml) throws Exception {
		return DigesterUtils.create("lista", DigesterTest.class.getResource("/digester/reglas.xml"), REGISTROS,
				new ByteArrayInputStream(("<?xml version='1.0'?>\n<!DOCTYPE lista PUBLIC '-//Prueba//DTD Lista//ES' 'lista.dtd'>\n" + xml).getBytes()));
	}

	@Test
	void createsTheObjectsThatTheRulesDescribe() throws Exception {
		assertEquals(List.of("uno", "dos"), crear("<lista><item>uno</item><item>dos</item></lista>"));
		assertEquals(List.of("uno"), DigesterUtils.create("lista", "digester/reglas.xml", REGISTROS, "digester/lista.xml"));
	}

	@Test
	void aFileThatBreaksItsDtdIsRefused() {
		assertThrows(Exception.class, () -> crear("<lista><otro/></lista>"));
	}
}
