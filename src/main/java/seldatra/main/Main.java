package seldatra.main;

import seldatra.datasource.Config;
import seldatra.service.ProcesoPrincipal;

public class Main {
	/**
	 * Exit code starts at 99 and stays there if anything throws before the process result is read;
	 * System.exit in finally always ends the JVM with it.
	 */
	public static void main(String ... args) throws Exception {
		int ret = 99;
		try {
			// Expects at least three arguments: base path, input file path, log path; fewer throw
			// and exit with 99.
			Config.setBasepath(args[0]);
			Config.setInputfilepath(args[1]);
			Config.setLogpath(args[2]);
			ProcesoPrincipal pp = new ProcesoPrincipal();
			// Null provider means the full header validations run; null observations are stored as
			// empty text.
			ProcessResult pr = pp.procesar(null, null);
			ret = pr.getReturnCode();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			System.out.println("Ret: " + ret);
			System.exit(ret);
		}		
	}

	
	/**
	 *
	 * @param proveedor Si es null se cumpliran todas las validaciones. En otro caso, debe coincidir con el proveedor del archivo y se usaran las validaciones simplificadas.
	 */
	public static ProcessResult execute(String baseDirPath, String inputFilePath, String logsDirPath, String proveedor, String observaciones) throws Exception {
		try {
			Config.setBasepath(baseDirPath);
			Config.setInputfilepath(inputFilePath);
			Config.setLogpath(logsDirPath);
			ProcesoPrincipal pp = new ProcesoPrincipal();
			ProcessResult pr = pp.procesar(proveedor, observaciones);
			return pr;
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any exception is reported as a result with code 99 instead of being rethrown.
			return new ProcessResult(99);
		}
	}
}
