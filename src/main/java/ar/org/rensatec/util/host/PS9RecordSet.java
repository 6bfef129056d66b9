package ar.org.rensatec.util.host;

import java.io.OutputStream;

/**
 * Dado un conjunto de datos de protocolo PS9 y un long de informacion a enviar, la clase
 * genera un CobolRecordSet con los datos adecuados para su utilizacion con tramas PS9<br>
 * Para usarla se puede hacer<br>
 * PS9RecordSet ps9rs = PS9RecordSet.getInstance(OutputStream, length);
 *
 */
public class PS9RecordSet extends CobolRecordSet {

	public static String IH_TAG_INI = "DPL_PS9_IH_TAG_INI";//inicio header
	public static String PROTOCOL_ID = "DPL_PS9_PROTOCOL_ID";
	public static String LOGICAL_TERMINAL = "DPL_PS9_LOGICAL_TERMINAL";
	public static String ACCOUNT_TERMINAL = "ACCOUNT_TERMINAL";
	public static String USER = "USER";
	public static String I_SEQ_NUMBER = "I_SEQ_NUMBER";
	public static String TX_CODE = "TX_CODE";
	public static String USER_OPTION = "USER_OPTION";
	public static String I_MSG_LENGTH = "I_MSG_LENGTH";
	public static String COMMIT = "COMMIT";
	public static String MESSAGE_TYPE = "MESSAGE_TYPE";
	public static String PROCESS_TYPE = "PROCESS_TYPE";
	public static String CHANNEL = "CHANNEL";
	public static String PRE_FORMAT_IND = "PRE_FORMAT_IND";
	public static String LANGUAGE = "LANGUAGE";
	public static String IH_TAG_END = "IH_TAG_END";
	public static String ME_TAG_INI = "ME_TAG_INI";
	public static String DATOS = "DATOS";
	public static String ME_TAG_END = "ME_TAG_END";
	
	//formato para instanciar un PS9RecordSet
	public static String[] fmtPS9In = {
		    IH_TAG_INI + ";4",
			PROTOCOL_ID + ";2",
			LOGICAL_TERMINAL + ";8",
			ACCOUNT_TERMINAL + ";8",
			USER + ";8",
			I_SEQ_NUMBER + ";8",
			TX_CODE + ";8",
			USER_OPTION + ";2",
			I_MSG_LENGTH + ";5",
			COMMIT + ";1",
			MESSAGE_TYPE + ";1",
			PROCESS_TYPE + ";1",
			CHANNEL + ";2",
			PRE_FORMAT_IND + ";1",
			LANGUAGE + ";1",
			IH_TAG_END + ";5",
			ME_TAG_INI + ";4",
			DATOS + ";0",
			ME_TAG_END + ";5"
	};



	


	/**
	 * Devuelve una instancia de PS9RecordSet
	 * @param output el OutputStream asociada
	 * @param lenDatos la cantidad de bytes necesarios a reservar para los datos
	 * @return LA instancia
	 */
	public static PS9RecordSet getInstance(OutputStream output, int lenDatos) throws Exception {
		PS9RecordSet ps9rs = null;
		String[] fmtPS9 = null; 
		int lenFmtPS9 = fmtPS9In.length;
		boolean isLenDatosAjustada = false;
		
		// A zero length would leave DATOS empty, so at least one byte of data is required.
		if (lenDatos <= 0) throw new Exception("La longitud de los datos no puede ser inferior o igual a 0");
		//tengo que setear el datos con el valor indicado
		fmtPS9 = new String[lenFmtPS9];
		// The shared template is copied so that setting the DATOS length does not modify fmtPS9In
		// for later calls.
		System.arraycopy(fmtPS9In, 0, fmtPS9, 0, lenFmtPS9);

		// The loop stops at the first DATOS entry. The assignment in the condition both tests the
		// entry and ends the loop.
		for(int i=0; i < lenFmtPS9 && !isLenDatosAjustada; i++) {
			//solo comparo el prefijo, no la longitud que sigue al ";"
			if(isLenDatosAjustada = fmtPS9[i].startsWith(DATOS + ";")) {
				//seteo la longitud de los datos
				fmtPS9[i] = DATOS + ";" + lenDatos;
			} //fin del if
		} //fin del for
		
		ps9rs = new PS9RecordSet(output, fmtPS9);
		return(ps9rs);
	}
	
	/**
	 * Constructor
	 * @param output
	 * @param fmtPS9
	 * @throws Exception
	 */
	public PS9RecordSet(OutputStream output, String[] fmtPS9) throws Exception {
		// Passing null as additionalDefs means the layout cannot contain nested RECORD
		// definitions.
		super(output, fmtPS9, null);
	}
}
