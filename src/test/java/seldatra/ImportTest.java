/*
 * Each test writes a supplier file through Corrida, runs the import, then checks four things: the
 * per-row log lines, the rows stored in CFS_LoteDetalle, the CFS_Log events and where the input
 * file ended up. Runs go either through corrida.main, a separate JVM whose exit code is read, or
 * through execute, which calls Main.execute in this JVM and returns a ProcessResult. The tests
 * expect exit code 99 for a rejected file and 1 for a missing file or a failed login. The database
 * outlives each test, so file names carry System.nanoTime() to keep the rows of one run apart from
 * the others.
 */
package seldatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ar.org.rensatec.util.CipherUtils;
import seldatra.connection.SybaseConnection;
import seldatra.datasource.Config;
import seldatra.main.Main;
import seldatra.main.ProcessResult;

/**
 * The import job against the MariaDB stand-in: Main as a program (a JVM per run) and
 * Main.execute as a calling program uses it (in this JVM, with the settings of syscfg/).
 */
class ImportTest {

	/**
	 * JUnit gives every test its own directory, so the in/, in/bck and logs/ folders that Corrida
	 * creates are never shared between tests.
	 */
	@TempDir
	Path tmp;
	Corrida corrida;

	@BeforeEach
	void setUp() throws Exception {
		// Corrida is rebuilt each time because it holds paths under this test's tmp.
		corrida = new Corrida(tmp);
	}

	/**
	 * Uses the settings under the working directory; tests pass null for proveedor and
	 * observaciones when no supplier is to be checked against the header.
	 */
	private ProcessResult execute(Path input, String proveedor, String observaciones) throws Exception {
		return Main.execute(Corrida.BASE.toString(), input.toString(), corrida.logs.toString(), proveedor, observaciones);
	}

	@Test
	void validFileIsStoredLoggedAndMovedToBck() throws Exception {
		// Corrida.archivo builds a header with 2 details and sums the sixth field: 2 + " 3 "
		// trimmed gives 5, so the header passes and the rows get validated.
		Path input = corrida.archivo(
				"1|SEC03|SEC01|1001|PROD01|2|" + Corrida.FECHA + "|A||||obs|r1|r2",
				// spaces around the fields, dates and estado too
				" 2 |  |  | 1002 | PROD02 | 3 | 2026-12-01 | 2026-12-05 | c | 10 | 20 |  |  |  | ");

		corrida.main(Corrida.BASE, input);

		// The second row's blank sectors come back as SEC03 and SEC02, and its estado "c" comes
		// back as "C", so blanks are filled in and estado is upper-cased before storing.
		assertEquals(Arrays.asList("1|SEC03|SEC01|PROD01|A", "2|SEC03|SEC02|PROD02|C"), Corrida.detallesGuardados(input));
		List<String> log = corrida.log(input);
		assertEquals(2, log.size());
		// Each log line is the detail line followed by its outcome, "V" for a valid row; there is
		// no line for the header.
		assertEquals("1|SEC03|SEC01|1001|PROD01|2|2026-12-01|2026-12-05|A||||obs|r1|r2|V", log.get(0));
		// Only the suffix is checked here, because how the padded fields of this row are written
		// to the log is not asserted.
		assertTrue(log.get(1).endsWith("|V"), log.get(1));
		// Events are matched by the file name inside CFS_Log.datos; a stored file gives exactly
		// one INSLOTPREOK.
		assertEquals(Arrays.asList("INSLOTPREOK"), Corrida.eventos(input));
		assertTrue(Files.exists(corrida.in.resolve("bck").resolve(input.getFileName())));
		assertTrue(Files.notExists(input));
	}

	@Test
	void faultyFileIsRejectedWithItsErrorsLogged() throws Exception {
		Path input = corrida.archivo(
				"1|||1001|PROD01|2|2026-13-01|2026-12-05|A||||||",
				"2|||1002|PROD01|3|" + Corrida.FECHA + "|A||||||");

		// Row 2 is valid, yet the expected stored rows are empty: one faulty row rejects the whole
		// file.
		assertEquals(99, corrida.main(Corrida.BASE, input));

		List<String> log = corrida.log(input);
		// The date error carries two spaces after "E", as in the detail rules test.
		assertTrue(log.get(0).contains("|E  | Fecha de Remito con formato incorrecto"), log.get(0));
		assertTrue(log.get(1).endsWith("|V"), log.get(1));
		assertEquals(Arrays.asList(), Corrida.detallesGuardados(input));
		assertEquals(Arrays.asList("INSLOTPREERR"), Corrida.eventos(input));
	}

	@Test
	void executeChecksTheSupplierAndStoresAsImported() throws Exception {
		Path input = corrida.archivo(
				"1|||1001|PROD01|2|" + Corrida.FECHA + "|A||||||",
				"2|||1002|PROD03|1|" + Corrida.FECHA + "|A||||||",
				"3|||1003|PROD02|3|" + Corrida.FECHA + "|A||||||");

		// The header names PROV01, so asking for PROV02 rejects the file with this single error
		// and stores nothing.
		ProcessResult otro = execute(input, "PROV02", "x");
		assertEquals(99, otro.getReturnCode());
		assertEquals(Arrays.asList("Proveedor no coincide con el del archivo seleccionado"), otro.getErrors());
		assertEquals(Arrays.asList(), Corrida.detallesGuardados(input));

		// " prov01 " is accepted, so the supplier comparison trims spaces and ignores case; only 2
		// of the 3 rows are imported, because the PROD03 row gets outcome N and is skipped without
		// an error.
		ProcessResult res = execute(input, " prov01 ", "Carga manual");
		assertEquals(2, res.getImportedRecords());
		assertEquals(Arrays.asList("1|SEC03|SEC01|PROD01|A", "3|SEC03|SEC02|PROD02|A"), Corrida.detallesGuardados(input));
		// A file loaded through execute is stored as type IMP, with the observaciones that were
		// passed in.
		assertEquals(Arrays.asList("IMP|Carga manual"), Corrida.consulta(
				"select concat(tipo, '|', observaciones) from CFS_Lote where nombreArchivo = ?", input.getFileName().toString()));
	}

	@Test
	void databasePasswordMayComeEncryptedInClaves() throws Exception {
		// A base folder of its own: the two mail settings are copied, while dbcfs.properties is
		// rewritten below without its password.
		Path syscfg = Files.createDirectories(tmp.resolve("base/syscfg"));
		for (String f : new String[] {"configServerMailSMTP", "configSenderUserMail"}) {
			Files.copy(Corrida.BASE.resolve("syscfg/" + f + ".properties"), syscfg.resolve(f + ".properties"));
		}
		Properties db = new Properties();
		db.load(Files.newInputStream(Corrida.BASE.resolve("syscfg/dbcfs.properties")));
		Properties claves = new Properties();
		claves.setProperty("cipher.secretKey.DES", "13:57:9B:DF:02:46:8A:CE");
		claves.setProperty("password", db.getProperty("password"));
		// The password entry of claves goes through CipherUtils with the DES key set above, so the
		// program can only get it from claves.properties.
		CipherUtils.encriptarProperties(null, claves, "password", true, "DES/ECB/PKCS5Padding");
		claves.store(Files.newOutputStream(syscfg.resolve("claves.properties")), null);
		db.remove("password");
		db.store(Files.newOutputStream(syscfg.resolve("dbcfs.properties")), null);
		Path input = corrida.archivo("1|||1001|PROD01|2|" + Corrida.FECHA + "|A||||||");

		// The rows are still stored, so the database login worked without a password in
		// dbcfs.properties.
		corrida.main(tmp.resolve("base"), input);

		assertEquals(Arrays.asList("1|SEC03|SEC01|PROD01|A"), Corrida.detallesGuardados(input));
	}

	@Test
	void missingInputFileEndsWithOne() throws Exception {
		assertEquals(1, corrida.main(Corrida.BASE, corrida.in.resolve("NOEXISTE.txt")));
	}

	@Test
	void unreachableDatabaseEndsWithOneAndSaysWhy() throws Exception {
		Path syscfg = Files.createDirectories(tmp.resolve("base/syscfg"));
		for (String f : new String[] {"configServerMailSMTP", "configSenderUserMail", "dbcfs"}) {
			Files.copy(Corrida.BASE.resolve("syscfg/" + f + ".properties"), syscfg.resolve(f + ".properties"));
		}
		// Properties.load keeps the last value of a repeated key, so the appended line replaces
		// the real password with "otra".
		Files.write(syscfg.resolve("dbcfs.properties"), "password=otra\n".getBytes(), StandardOpenOption.APPEND);
		Path input = corrida.archivo("1|||1001|PROD01|2|" + Corrida.FECHA + "|A||||||");

		assertEquals(1, corrida.main(tmp.resolve("base"), input));

		// "Access denied" is the database's answer to a rejected login, passed on to the process
		// output; the input file is still moved to bck.
		assertTrue(Files.readString(corrida.logs.resolve("salida.txt")).contains("Access denied"));
		assertTrue(Files.exists(corrida.in.resolve("bck").resolve(input.getFileName())));
	}

	@Test
	void aClosedConnectionIsOpenedAgain() throws Exception {
		execute(corrida.archivo("1|||1001|PROD01|2|" + Corrida.FECHA + "|A||||||"), null, null);
		// Closes the connection that the first run left open; the second run must still store, so
		// a closed connection gets reopened.
		SybaseConnection.getConnection(Config.get()).close();
		Path input = corrida.archivo("1|||1001|PROD01|2|" + Corrida.FECHA + "|A||||||");

		execute(input, null, null);

		assertEquals(Arrays.asList("1|SEC03|SEC01|PROD01|A"), Corrida.detallesGuardados(input));
	}

	@Test
	void failingValidationCallsRejectTheFile() throws Exception {
		String detalle = "1|||1001|PROD01|2|" + Corrida.FECHA + "|A||||||";
		// a product code longer than the procedure takes: that row's validation fails
		Path input = corrida.archivo(detalle, "2|||1002|PRODUCTO_DE_CODIGO_LARGO|1|" + Corrida.FECHA + "|A||||||");
		ProcessResult res = execute(input, null, null);
		assertEquals(99, res.getReturnCode());
		// The failing row is logged with error mark "E" and nothing is stored; the first error
		// names the procedure parameter p_producto.
		assertTrue(corrida.log(input).get(1).contains("|E | "), corrida.log(input).get(1));
		assertTrue(res.getErrors().get(0).contains("p_producto"), res.getErrors().toString());
		assertEquals(Arrays.asList(), Corrida.detallesGuardados(input));

		// a supplier code longer than the header's procedure takes, in the full and in the simple
		// validation: the header is rejected before its rows are validated
		for (String proveedor : new String[] {null, "PROVEEDOR_DE_CODIGO_LARGO"}) {
			String nombre = "LARGO" + System.nanoTime() + ".txt";
			// The header counts 1 row and sums 2, matching the detail, so only the supplier code's
			// length can reject it.
			Path larga = corrida.archivoConCabecera(nombre, "0|PROVEEDOR_DE_CODIGO_LARGO|" + nombre + "|2026-12-01|1|2", detalle);
			res = execute(larga, proveedor, null);
			assertEquals(99, res.getReturnCode());
			assertTrue(res.getErrors().get(0).contains("p_proveedor"), res.getErrors().toString());
			// No log line starts with "1|", which shows that the detail row was never validated.
			assertTrue(corrida.log(larga).stream().noneMatch(l -> l.startsWith("1|")), corrida.log(larga).toString());
		}
	}

	@Test
	void headerRules() throws Exception {
		String detalle = "1|||1001|PROD01|2|" + Corrida.FECHA + "|A||||||";
		Path importado = corrida.archivo(detalle);
		// Imported first so that the last case, which reuses this file's name, hits "Archivo ya
		// importado".
		execute(importado, null, null);
		String[][] casos = {
				{"|PROV01|%s|2026-12-01|1|2", " | Cabecera no informada"},
				{"x|PROV01|%s|2026-12-01|1|2", " | Nro de orden contiene caracteres alfanumericos"},
				{"1|PROV01|%s|2026-12-01|1|2", " | Nro de orden en cabecera no es igual a cero"},
				{"-1|PROV01|%s|2026-12-01|1|2", " | Nro de orden en cabecera es negativo"},
				{"0|PROV01|OTRO.txt|2026-12-01|1|2", " | El nombre del archivo de entrada no coincide con el de la cabecera. Cabecera: OTRO.txt Real: %s"},
				{"0|PROV01|%s|01/12/2026|1|2", " | Fecha de Emisión con formato inválido"},
				{"0|PROV01|%s|2026-12-01|3|2", " | La cantidad de registros de detalle no coincide con la cantidad informada en la cabecera. Cabecera: 3 Real: 1"},
				{"0|PROV01|%s|2026-12-01|1|5", " | La suma de valores del campo Cantidad de los registros de detalle no coincide con la suma informada en la cabecera. Cabecera: 5 Real: 2"},
				{"0|PROV01|%s|2026-12-01|1|1234567890", " | VALOR DEL CAMPO CANTIDAD EN ARCHIVO SUPERA LONGITUD DEFINIDA."},
				{"0|PROVX|%s|2026-12-01|1|2", " | Proveedor inexistente: PROVX"},
				{"0|PROV01|%s|2026-12-01|1|2", " | Archivo ya importado para el proveedor: %s"},
		};
		for (int i = 0; i < casos.length; i++) {
			// Every case except the last gets a fresh name, so the only header fault is the one
			// written in the case.
			String nombre = i < casos.length - 1 ? "CAB" + System.nanoTime() + ".txt" : importado.getFileName().toString();
			// %s puts the file's name into the header; the single valid detail keeps the row
			// checks out of the way.
			Path input = corrida.archivoConCabecera(nombre, String.format(casos[i][0], nombre), detalle);

			ProcessResult res = execute(input, null, null);

			// The same name fills %s in the expected error, for example "Real: CAB…txt" in the
			// name-mismatch case.
			String error = String.format(casos[i][1], nombre);
			assertEquals(99, res.getReturnCode(), error);
			assertTrue(res.getErrors().get(0).contains(error), res.getErrors() + " lacks " + error);
			// On a header error the log's first line ends with the first reported error.
			assertTrue(corrida.log(input).get(0).endsWith(res.getErrors().get(0)));
		}
	}

	@Test
	void detailRulesAreCheckedRowByRowAndAllErrorsReported() throws Exception {
		// The part of a detail after cantidad: both dates, estado A and empty trailing fields.
		String f = "|" + Corrida.FECHA + "|A||||||";
		// Expected values starting with "|" are exact suffixes (V stored, N skipped); the rest are
		// error texts logged after "|E". Row 16 repeats row 15's remito for PROD02, and row 20 is
		// valid, so checking goes on after errors.
		String[][] casos = {
				{"1|||1001|PROD01|1" + f, "|V"},
				{"1|||1002|PROD01|1" + f, " | El número de orden no es mayor al del registro anterior a importar"},
				{"3|||ABC|PROD01|1" + f, " | Remito obligatorio no informado o No numerico"},
				{"4|||1004|PROD01|1.5" + f, " | Cantidad tiene decimales"},
				{"5|||1005|PROD01|0" + f, " | Cantidad debe ser mayor a cero"},
				{"6|||1006|PROD01|-1" + f, " | Cantidad es negativo"},
				{"7|||1007|PROD01|1234567.0" + f, " | Campo cantidad informado con un valor que supera su maximo de longitud."},
				{"8|||1008|PROD01|1|2026-13-01|2026-12-05|A||||||", "  | Fecha de Remito con formato incorrecto"},
				{"9|||1009|PROD01|1|2026-12-09|2026-12-05|A||||||", " | Fecha de Remito es posterior a la Fecha de Finalización del Servicio"},
				{"10|||1010|PROD01|1|||A||||||", "  | Fecha de Finalización de Servicio no informada o formato incorrecto"},
				{"11|||1011|PROD01|1|" + Corrida.FECHA + "|||||||", " | Campo Estado no informado en archivo"},
				{"12|||1012|PROD01|1|" + Corrida.FECHA + "|X||||||", " | Estado informado en archivo inválido"},
				{"13|||1013|PROD01|1|" + Corrida.FECHA + "|A|5|||||", " | Pieza_Hasta no informada"},
				{"14|||1014|PROD01|1|" + Corrida.FECHA + "|A||7||||", " | Pieza_Desde no informada"},
				{"15|||2000|PROD02|1" + f, "|V"},
				{"16|||2000|PROD02|1" + f, " | Remito informado previamente para el mismo Producto"},
				{"17|||1017|PROD03|1" + f, "|N"},
				{"18|||1018|PRODX|1" + f, " | Producto inexistente para el proveedor: PRODX"},
				{"19|SECX||1019|PROD01|1" + f, " | Sector solicitante inexistente: SECX"},
				{"20|||1020|PROD01|1" + f, "|V"},
		};
		String[] detalles = new String[casos.length];
		for (int i = 0; i < casos.length; i++) {
			detalles[i] = casos[i][0];
		}
		// The header sum here comes to 1234583.5 (the rows 1, 1, 1, 1.5, 0, -1, 1234567.0, then
		// thirteen 1s), so the header passes and every row is checked.
		Path input = corrida.archivo(detalles);

		ProcessResult res = execute(input, null, null);

		assertEquals(99, res.getReturnCode());
		List<String> log = corrida.log(input);
		for (int i = 0; i < casos.length; i++) {
			if (casos[i][1].startsWith("|")) {
				assertTrue(log.get(i).endsWith(casos[i][1]), log.get(i) + " should end " + casos[i][1]);
			} else {
				assertTrue(log.get(i).contains("|E" + casos[i][1]), log.get(i) + " lacks " + casos[i][1]);
				// The first entry of getErrors holds every row's error, not only the first one.
				assertTrue(res.getErrors().get(0).contains(casos[i][1]), "errors lack " + casos[i][1]);
			}
		}
		assertEquals(Arrays.asList(), Corrida.detallesGuardados(input));

		Path primera = corrida.archivo("2|||1001|PROD01|1" + f);
		execute(primera, null, null);
		// A file whose first row is numbered 2 fails the rule that the first detail row must be 1.
		assertTrue(corrida.log(primera).get(0).endsWith("|E | El número de orden del primer registro de detalle a importar no es 1"));
	}
}
