/*
 * Checks fixed-width record handling: CobolRecordSet writing and reading lines from a field
 * layout, PS9RecordSet framing a header and a message into one line, and RequestParser reading
 * fields one after another from a string. Layout entries start with "NAME;width", and extra tokens
 * let TEL repeat and let DIR carry a subrecord.
 */
package ar.org.rensatec.util.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import ar.org.rensatec.util.RequestParser;

class HostRecordsTest {

	/**
	 * TEL takes 3 characters per occurrence and is written twice, and DIR takes 5 characters and
	 * holds a DIRECCION subrecord. The written line totals 4+6+7+3+3+5 = 28.
	 */
	private static final String[] CLIENTE = {"NRO;4", "NOMBRE;6", "SALDO;7", "TEL;3;SALDO;2", "DIR;5;TEL-2;1;DIRECCION"};

	private static Hashtable registros() {
		// Subrecord layouts by name, used here for the DIRECCION carried in DIR.
		Hashtable adicionales = new Hashtable();
		adicionales.put("DIRECCION", new String[] {"CALLE;3", "NUM;2"});
		return adicionales;
	}

	@Test
	void writesAndReadsFixedWidthRecords() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CobolRecordSet escritura = new CobolRecordSet(out, CLIENTE, registros());
		// A standalone set with no stream builds the DIR value: CALLE is cut to 3 characters (SOL)
		// and NUM is zero-filled to 07.
		CobolRecordSet dir = new CobolRecordSet(new String[] {"CALLE;3", "NUM;2"}, null);
		dir.set("CALLE", "SOLAR");
		dir.setNumber("NUM", "7");
		// setNumber zero-fills on the left (12 becomes 0012, 12345 becomes 0012345), while set
		// pads text with trailing spaces (Ana becomes "Ana   ", 22 becomes "22 ").
		escritura.setNumber("NRO", "12");
		escritura.set("NOMBRE", "Ana");
		escritura.setNumber("SALDO", "12345");
		escritura.set("TEL", 1, "111");
		escritura.set("TEL", 2, "22");
		escritura.set("DIR", dir);
		escritura.writeLine();
		escritura.close();
		assertEquals(28, escritura.getLongTotal());
		assertEquals("0012Ana   001234511122 SOL07\n", out.toString());

		// Reads back the line just written, followed by a short second line.
		CobolRecordSet lectura = new CobolRecordSet(new ByteArrayInputStream((out + "0013Luis\n").getBytes()), CLIENTE, registros());
		assertTrue(lectura.next());
		assertEquals(12, lectura.getLong("NRO"));
		assertEquals("Ana   ", lectura.get("NOMBRE"));
		// getNumber with 2 decimals places the point: 0012345 becomes 123.45.
		assertEquals(new BigDecimal("123.45"), lectura.getNumber("SALDO", 2));
		assertEquals("22 ", lectura.get("TEL", 2));
		// Occurrence 1 of DIR is read as a subrecord with the DIRECCION layout.
		assertEquals("SOL", lectura.getRecordSet("DIR", 1).get("CALLE"));
		assertEquals("07", lectura.getRecordSet("DIR", 1).get("NUM"));
		assertTrue(lectura.next());
		// a short line leaves the missing fields empty
		assertEquals("", lectura.get("SALDO"));
		// An unknown field name throws.
		assertThrows(Exception.class, () -> lectura.get("OTRO"));
		// After the last line, next() returns false and any later read throws.
		assertFalse(lectura.next());
		assertThrows(Exception.class, () -> lectura.get("NRO"));
	}

	@Test
	void ps9FrameHasTheHeaderThenTheMessage() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The size 10 matches the 10 characters of DATOS and the 00010 in I_MSG_LENGTH, and a size
		// of 0 is refused at the end of the test.
		PS9RecordSet ps9 = PS9RecordSet.getInstance(out, 10);
		String[][] campos = {{PS9RecordSet.IH_TAG_INI, "<IH>"}, {PS9RecordSet.PROTOCOL_ID, "26"}, {PS9RecordSet.LOGICAL_TERMINAL, "TERM0001"},
				{PS9RecordSet.ACCOUNT_TERMINAL, "CTA00001"}, {PS9RecordSet.USER, "USUARIO1"}, {PS9RecordSet.I_SEQ_NUMBER, "00000001"},
				{PS9RecordSet.TX_CODE, "TX000001"}, {PS9RecordSet.USER_OPTION, "00"}, {PS9RecordSet.I_MSG_LENGTH, "00010"},
				{PS9RecordSet.COMMIT, "1"}, {PS9RecordSet.MESSAGE_TYPE, "1"}, {PS9RecordSet.PROCESS_TYPE, "O"}, {PS9RecordSet.CHANNEL, "01"},
				{PS9RecordSet.PRE_FORMAT_IND, "N"}, {PS9RecordSet.LANGUAGE, "E"}, {PS9RecordSet.IH_TAG_END, "</IH>"},
				{PS9RecordSet.ME_TAG_INI, "<ME>"}, {PS9RecordSet.DATOS, "HOLAMUNDO!"}, {PS9RecordSet.ME_TAG_END, "</ME>"}};
		StringBuilder esperado = new StringBuilder();
		for (String[] campo : campos) {
			ps9.set(campo[0], campo[1]);
			esperado.append(campo[1]);
		}
		// The line is the field values joined in the order of the array, 84 characters in all,
		// followed by a newline.
		ps9.writeLine();

		assertEquals(84, ps9.getLongTotal());
		assertEquals(esperado + "\n", out.toString());
		assertTrue(out.toString().startsWith("<IH>26TERM0001") && out.toString().endsWith("</IH><ME>HOLAMUNDO!</ME>\n"));
		assertThrows(Exception.class, () -> PS9RecordSet.getInstance(out, 0));
	}

	@Test
	void requestParserReadsFieldsInSequence() {
		// The fields read in turn are 0042, S, 0012345-, 20261201 and x, and the rest is read as
		// occurrences, each prefixed by a 4-digit length.
		RequestParser p = new RequestParser("0042S0012345-20261201x" + "0003abc0002de");
		assertEquals(42, p.parseInt(4));
		// S reads as true.
		assertTrue(p.parseBool());
		// Seven digits with two decimals and a trailing sign: 0012345- gives -123.45.
		assertEquals(-123.45, p.parseDouble(7, 2, true), 1e-9);
		Calendar fecha = Calendar.getInstance();
		// parseDate reads yyyyMMdd, so 20261201 is 1 December 2026.
		fecha.setTime(p.parseDate());
		assertEquals(2026, fecha.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, fecha.get(Calendar.MONTH));
		assertEquals(1, fecha.get(Calendar.DAY_OF_MONTH));
		assertEquals('x', p.parseChar());
		// Each occurrence becomes its own RequestParser over its text: 0003abc gives abc and
		// 0002de gives de.
		Vector ocurrencias = p.parseOcurrenciasConLongitud();
		assertEquals(2, ocurrencias.size());
		assertEquals("abc", ((RequestParser) ocurrencias.get(0)).parseString(3));
		assertEquals("de", ((RequestParser) ocurrencias.get(1)).parseString(2, true));
		// Every character has been consumed by this point.
		assertTrue(p.atEnd());
		// A field that is not all digits, " 12x", parses as 0 instead of throwing.
		assertEquals(0, new RequestParser(" 12x").parseInt(4));
	}
}
