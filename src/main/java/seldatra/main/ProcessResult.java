package seldatra.main;

import java.util.ArrayList;
import java.util.List;

/**
 * Resultado de un proceso de importacion: codigo de retorno, errores y registros importados.
 */
public class ProcessResult {
	private int returnCode;
	/**
	 * Starts empty and is never null. getErrors hands out this live list.
	 */
	private List<String> errors = new ArrayList<String>();
	/**
	 * Stays 0 until setImportedRecords is called.
	 */
	private int importedRecords;

	public ProcessResult(int returnCode) {
		this.returnCode = returnCode;
	}

	/**
	 * Resultado rechazado (codigo 99) con el error indicado.
	 */
	public ProcessResult(String error) {
		// 99 is the return code of a rejected result.
		this(99);
		addError(error);
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public void addError(String error) {
		errors.add(error);
	}

	public List<String> getErrors() {
		return errors;
	}

	public int getImportedRecords() {
		return importedRecords;
	}

	public void setImportedRecords(int importedRecords) {
		this.importedRecords = importedRecords;
	}
}
