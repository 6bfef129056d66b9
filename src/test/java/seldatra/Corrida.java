package seldatra;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Input files of a supplier for the tests, the program run as its users run it (a JVM of its own),
 * and reads of what it left in the database stand-in.
 */
final class Corrida {
	static final Path BASE = Paths.get("").toAbsolutePath();
	/**
	 * Two fields at once: the remito date and the service end date.
	 */
	static final String FECHA = "2026-12-01|2026-12-05";

	final Path in;
	final Path logs;

	Corrida(Path tmp) throws Exception {
		in = Files.createDirectories(tmp.resolve("in"));
		// The program moves each processed file into in/bck, and the tests look for it there.
		Files.createDirectories(in.resolve("bck"));
		logs = Files.createDirectories(tmp.resolve("logs"));
	}

	/** A file of PROV01 whose header counts and sums the given detail lines. */
	Path archivo(String... detalles) throws Exception {
		BigDecimal suma = BigDecimal.ZERO;
		for (String detalle : detalles) {
			try {
				// Field 5 of a detail is cantidad, so rows with 2 and 3 give a header sum of 5.
				suma = suma.add(new BigDecimal(detalle.split("\\|")[5].trim()));
			} catch (NumberFormatException e) {
				// as the program: a non-numeric cantidad adds nothing
			}
		}
		// Each file gets a fresh name, since a name already imported for the supplier is rejected.
		String nombre = "SP" + System.nanoTime() + ".txt";
		return archivoConCabecera(nombre, "0|PROV01|" + nombre + "|2026-12-01|" + detalles.length + "|" + suma, detalles);
	}

	Path archivoConCabecera(String nombre, String cabecera, String... detalles) throws Exception {
		Path file = in.resolve(nombre);
		Files.write(file, (cabecera + "\n" + String.join("\n", detalles) + "\n").getBytes("UTF-8"));
		return file;
	}

	/** seldatra.main.Main on the input, with the settings under base; its exit code. */
	int main(Path base, Path input) throws Exception {
		// The child uses the same JDK and classpath as the tests, and all its output goes to
		// logs/salida.txt.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "seldatra.main.Main", base.toString(), input.toString(),
				logs.toString()).redirectErrorStream(true).redirectOutput(logs.resolve("salida.txt").toFile()).start();
		return p.waitFor();
	}

	List<String> log(Path input) throws Exception {
		String nombre = input.getFileName().toString();
		// The log is named after the input with its last extension replaced, so SP1.txt gives
		// SP1.log; a name without a dot throws.
		return Files.readAllLines(logs.resolve(nombre.substring(0, nombre.lastIndexOf('.')) + ".log"));
	}

	/** First column of the rows of a query, as the program's database user. */
	static List<String> consulta(String sql, Object... params) throws Exception {
		Properties db = new Properties();
		// This path is relative to the working directory, so it always reads the settings under
		// BASE, whatever base a run used.
		try (FileInputStream is = new FileInputStream(new File("syscfg/dbcfs.properties"))) {
			db.load(is);
		}
		List<String> res = new ArrayList<String>();
		try (Connection con = DriverManager.getConnection(db.getProperty("url"), db.getProperty("user"), db.getProperty("password"));
				PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				res.add(rs.getString(1));
			}
		}
		return res;
	}

	static List<String> eventos(Path input) throws Exception {
		// The comma keeps a name from matching a longer one that starts with it.
		return consulta("select evento from CFS_Log where datos like ?", "%Archivo: " + input.getFileName() + ",%");
	}

	static List<String> detallesGuardados(Path input) throws Exception {
		return consulta("select concat_ws('|', d.nroOrden, d.sectorSolicitante, d.sectorControl, d.producto, d.estado)"
				+ " from CFS_LoteDetalle d join CFS_Lote l on l.idLote = d.idLote where l.nombreArchivo = ? order by d.nroOrden",
				input.getFileName().toString());
	}
}
