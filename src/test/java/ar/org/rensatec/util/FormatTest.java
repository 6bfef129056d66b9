/*
 * Checks string, number, date and phone formatting helpers with worked values, including the cases
 * where they cut, pad, refuse input or return null.
 */
package ar.org.rensatec.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class FormatTest {

	@Test
	void paddingAndReplacing() {
		// pad fills numbers with leading zeros and cuts long ones down to their leftmost digits
		// (12345 to 123), while strings get trailing spaces. paddear cuts strings and zero-fills
		// numbers, and paddearZ fills numbers with spaces.
		assertEquals("00042", StringUtils.pad(5, 42));
		assertEquals("123", StringUtils.pad(3, 12345));
		assertEquals("ab   ", StringUtils.pad(5, "ab"));
		assertEquals("abc", StringUtils.paddear(3, "abcdef"));
		assertEquals("000042", StringUtils.paddear(6, 42));
		assertEquals("    42", StringUtils.paddearZ(6, 42));
		// numbers are never cut
		assertNull(StringUtils.paddear(3, 12345));
		// Positions 1 and 2 (the end index 3 is excluded) are overwritten with the fill character,
		// so abcdef becomes a**def.
		assertEquals("a**def", StringUtils.inicializaBuffer(new StringBuffer("abcdef"), 1, 3, '*').toString());
		assertEquals("a+b+c", StringUtils.replaceAll("a-b-c", "-", "+"));
		Vector filas = new Vector();
		filas.add(new Vector(List.of("a", "b")));
		filas.add(new Vector(List.of("c")));
		// Rows of different lengths become a rectangular array, with short rows filled with null.
		assertArrayEquals(new String[][] {{"a", "b"}, {"c", null}}, StringUtils.wrapVector(filas));
		// Boolean parsing trims spaces and reads si as true and N as false.
		assertTrue(BooleanUtils.getBooleanFromString(" si "));
		assertFalse(BooleanUtils.getBooleanFromString("N"));
	}

	@Test
	void decimalNumbersAtFixedWidth() throws Exception {
		// A width of 8 counts digits only, 6 whole and 2 decimal, so the separator is extra:
		// 000012.50. With false there is no separator, and the minus sign takes one of the 8
		// places: -0001250.
		assertEquals("000012.50", NumberUtils.decimalNumberToString(new BigDecimal("12.5"), 8, 2));
		assertEquals("000012,50", NumberUtils.decimalNumberToString(new BigDecimal("12.5"), 8, 2, true, ','));
		assertEquals("-0001250", NumberUtils.decimalNumberToString(new BigDecimal("-12.5"), 8, 2, false));
		// This call, an int with width 2 and 2 decimals, throws.
		assertThrows(Exception.class, () -> NumberUtils.decimalNumberToString(1, 2, 2));
	}

	@Test
	void amountsInSpanishWords() {
		assertEquals("veintiuno", SpanishDecimalFormat.getWords(21));
		assertEquals("cien", SpanishDecimalFormat.getWords(100));
		assertEquals("cero", SpanishDecimalFormat.getWords(0));
		// The whole part and the cents are joined with "con", and thousands read "un mil".
		assertEquals("un mil doscientos treinta y cuatro con cincuenta y seis", SpanishDecimalFormat.getImporteEnLetras("1234.56"));
		// one decimal digit is tenths: fifty hundredths
		assertEquals("diez con cincuenta", SpanishDecimalFormat.getImporteEnLetras("10.5"));
		// The cents are read as a two-digit number, so .05 is "cinco".
		assertEquals("diez con cinco", SpanishDecimalFormat.getImporteEnLetras("10.05"));
	}

	@Test
	void datesBetweenFormats() throws Exception {
		// Reformats yyyyMMdd as dd/MM/yyyy.
		assertEquals("01/12/2026", DateUtils.formatearFecha("20261201", DateUtils.dfYYYYMMDD, DateUtils.dfDDMMYYYY));
		// Parsing and reformatting an ISO time with an offset keeps the same instant, 13:20:30
		// UTC, and the written offset has a colon three characters from the end.
		String iso = DateUtils.formatearFecha("2026-12-01T10:20:30.000-03:00", DateUtils.dfIso8601sin2ptos, DateUtils.dfIso8601sin2ptos);
		assertEquals(DateUtils.parsearFecha("2026-12-01T13:20:30.000+00:00", DateUtils.dfIso8601sin2ptos),
				DateUtils.parsearFecha(iso, DateUtils.dfIso8601sin2ptos));
		assertEquals(':', iso.charAt(iso.length() - 3));
		assertThrows(Exception.class, () -> DateUtils.formatearFecha(1, null, null));
		// A timestamp 500 ms old passes a 60 s window, and one 120 s old fails it.
		assertTrue(DateUtils.validarRangoFecha(System.currentTimeMillis() - 500, 60000));
		assertFalse(DateUtils.validarRangoFecha(System.currentTimeMillis() - 120000, 60000));
		// Duration is end minus start: 4000 - 1000 = 3000.
		assertEquals(3000, DateUtils.calcularDuracion(1000, 4000));
	}

	@Test
	void phoneNumbersByArea() {
		// Ten-digit numbers are split by area code: 11 gives 2+4+4 digits and 221 gives 3+3+4. The
		// area and line parts come back with a trailing space.
		assertArrayEquals(new String[] {"11 ", "4555", "1234 "}, TELParse.parse("1145551234"));
		assertArrayEquals(new String[] {"221 ", "456", "7890 "}, TELParse.parse("2214567890"));
		// An unknown area, or a number that is too short, returns null.
		assertNull(TELParse.parse("4145551234"));
		assertNull(TELParse.parse("114555"));
		// getTelefono joins the parts again without the trailing spaces.
		assertEquals("1145551234", TELParse.getTelefono("11 ", "4555", "1234 "));
	}
}
