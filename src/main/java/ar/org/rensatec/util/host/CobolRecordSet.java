package ar.org.rensatec.util.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * 
 * Esta clase es un translator sencillo de archivos ancho-fijo proveniente de
 * sistemas legados de COBOL.
 * Permite al usuario definir la estructura de los archivos y promover la
 * lectura y escritura de datos especificando nombres de campos.
 * 
 */
public class CobolRecordSet {
    
    /**
     * Archivo de entrada como un BufferedReader
     */
    private BufferedReader br;
    
    /** 
     * Definiciones de los campos, indexadas por "NOMBRE-OCURRENCIA". Solo accesible a traves de los métodos de esta clase 
     */
    private Hashtable fieldDefs; // estructura del archivo
    private Hashtable additionalRec;
    private int longTotal = 0;	// longitud total del rcordset (suma de los campos)
    private String linea;
    private OutputStream os;
    
    
    private class RecordBounds {
        private int posFrom;
        private int posTo;
        private CobolRecordSet cbrs; //si el campo define otro cobolrecord
        
        public RecordBounds(int posFrom, int posTo){
            this.posFrom =posFrom;
            this.posTo =posTo;
        }
        
        /**
         * @return Returns the posFrom.
         */
        public int getPosFrom() {
            return posFrom;
        }
        /**
         * @param posFrom The posFrom to set.
         */
        public void setPosFrom(int posFrom) {
            this.posFrom = posFrom;
        }
        /**
         * @return Returns the posTo.
         */
        public int getPosTo() {
            return posTo;
        }
        /**
         * @param posTo The posTo to set.
         */
        public void setPosTo(int posTo) {
            this.posTo = posTo;
        }
        
        /**
         * @return Returns the cbrs.
         */
        public CobolRecordSet getCbrs() {
            return cbrs;
        }
        /**
         * @param cbrs The cbrs to set.
         */
        public void setCbrs(CobolRecordSet cbrs) {
            this.cbrs = cbrs;
        }
    }
    
    
    /**
     * 
     * Constructor. Inicializa los campos del RecordSet
     * 
     * @param input El stream sobre el cual trabajar.
     * @param fieldDefs Los datos de los campos, en formato "NOMBRE;LONGITUD[;POSICION[;OCURRENCIAS[;REGISTRO]]]"
     * indicando el nombre del campo, su longitud en bytes, su (opcional) posicion y su numero de ocurrencias.
     * Las posiciones arrancan en 0; si la posicion no es numerica se toma el fin del campo con ese nombre.
     * Cada ocurrencia se accede como NOMBRE-1, NOMBRE-2, etc.
     * @throws Exception
     */
    public CobolRecordSet(InputStream input, String[] fieldDefs) throws Exception {
        br = new BufferedReader(new InputStreamReader(input));
        parsefieldDefs(fieldDefs, null);
    }
    
    public CobolRecordSet(InputStream input, String[] fieldDefs, Hashtable additionalDefs) throws Exception {
        br = new BufferedReader(new InputStreamReader(input));
        parsefieldDefs(fieldDefs, additionalDefs);
    }
    
    public CobolRecordSet(OutputStream output, String[] fieldDefs) throws Exception {
        this.os=output;
        parsefieldDefs(fieldDefs, null);
    }
    
    public CobolRecordSet(OutputStream output, String[] fieldDefs, Hashtable additionalDefs) throws Exception {
        this.os=output;
        parsefieldDefs(fieldDefs, additionalDefs);
    }
    
    public CobolRecordSet(String[] fieldDefs, Hashtable additionalDefs) throws Exception {
        parsefieldDefs(fieldDefs, additionalDefs);
    }

    /**
     * Permite cargar una cadena de texto como una linea a ser representada por el CobolRecordSet
     * @param linea
     */
    public void setLinea(String linea){
        this.linea = linea;
    }
    
    /**
     * Each definition is "NAME;LEN[;POS[;OCCURS[;RECORD]]]" and is stored once per occurrence
     * under "NAME-1", "NAME-2", and so on. With no POS, a field starts where the previously
     * defined field ended, so the order of the array is the order of the layout.
     */
    private void parsefieldDefs(String[] fieldDefs, Hashtable additionalDefs) throws Exception {
        this.fieldDefs = new Hashtable();
        RecordBounds rb, rbOrig= new RecordBounds(0, 0);
        for (int i=0; i<fieldDefs.length; i++){
            String def = fieldDefs[i];
            StringTokenizer st = new StringTokenizer(def, ";");
            String nombre = st.nextToken();
            CobolRecordSet cbrs = null;
            // A non-numeric length, or a definition with no ';', fails here with
            // NumberFormatException or NoSuchElementException.
            int len = Integer.parseInt(st.nextToken());
            int pos = -1, ocurs = 1;
            if (st.hasMoreElements()) {
                String posSt = st.nextToken();
                try {
                    pos = Integer.parseInt(posSt);
                } catch (NumberFormatException ne){
                    // A position given as a field name that is not itself a key refers to
                    // occurrence 1. For example, "B;2;A" starts B at the end of "A-1", and
                    // "B;2;CLI-NOMBRE" at the end of "CLI-NOMBRE-1".
                    if (this.fieldDefs.get(posSt) == null)
                        posSt = posSt + "-1";
                        
                    // The lookup only sees fields defined earlier in the array, so a referenced
                    // field must come before the field that uses it.
                    rb = (RecordBounds) this.fieldDefs.get(posSt);
                    if (rb==null) throw new Exception("posicion del campo "+nombre+" "+posSt+" no se encontró");
                    pos = rb.getPosTo();
                }
                //hay mas elementos? ocurrencias y, opcionalmente, el nombre del registro adicional
                if (st.hasMoreElements()){
                    ocurs = Integer.parseInt(st.nextToken());
                    //hay más elementos?
                    if (st.hasMoreElements()){
                        String addRec = st.nextToken();
                        //creo el record
                        cbrs = new CobolRecordSet((String[]) additionalDefs.get(addRec), additionalDefs);
                        //la longitud de los campos total del record es la longitud del mismo
                        len = cbrs.getLongTotal();
                    }
                }
            }
            else ocurs = 1;
            // Only the first occurrence uses the explicit or referenced position. Because pos is
            // reset to -1 below, occurrences 2..n follow one after another. For example,
            // "X;3;10;2" gives X-1 = 10..13 and X-2 = 13..16.
            for (int j=1; j<=ocurs; j++){
                String nom = nombre+"-"+j;
                if (pos == -1)//la posición inicial sera la longitud_total_hasta_el_momento
                    rb = new RecordBounds(rbOrig.getPosTo(), rbOrig.getPosTo()+len);
                else rb = new RecordBounds(pos, pos+len);
                // All occurrences share the same nested CobolRecordSet instance.
                rb.setCbrs(cbrs);
                // longTotal is the end offset of the last field defined, not the largest end. A
                // field placed at an earlier explicit position therefore shortens it.
                longTotal = rb.posTo;//esta dando el ultimo
                rbOrig = rb;//field anterior
                this.fieldDefs.put(nom, rb);
                //si no tengo un pos "explicito" este campo debe quedar como "pos conocido" para los siguientes
                pos = -1;
            }
        }
    }
    
    /**
     * Avanza el puntero del recordset a la siguiente linea. Si el archivo se creo con InputStream se utiliza este metodo
     * para leer y a su vez cargar la linea para los get/set.
     * @return True si se leyó una linea, False al llegar al fin del archivo
     * @throws IOException
     */
    public boolean next() throws IOException {
        if (br==null) throw new IOException("El recordset no se creó en modo lectura");
        // Replaces the current line. At end of stream the line becomes null, and later get calls
        // throw "Fin de archivo".
        linea = br.readLine();
        return (linea!=null);
    }
    
    /**
     * Escribe la linea actual...si se creó con outputstream...
     * @throws IOException
     */
    public void writeLine() throws IOException{
        if (os==null) throw new IOException("El recordset no se creó en modo escritura");
        // The line is encoded with the platform default charset and terminated with a bare "\n".
        // Writing while the line is null outputs the text "null".
        os.write((linea + "\n").getBytes());
    }
    
    /**
     * Obtiene la linea seteada o leida al hacer al próximo "next"
     * @return
     */
     public String getLine(){
        return linea;
    }
    
    /**
     * Deja la linea en null para simular linea nueva o para resetear el cbrs.
     */
    
    public void newLine(){
        linea = null;
    }
    
    /**
     * Obtiene el valor del campo especificando el nombre de la ocurrencia del mismo.
     * @param nombre EL nombre de la ocurrencia del campo a obtener
     * @return El String del campo
     * @throws Exception
     */
    public String get(String nombre, int ocurrencia) throws Exception {
        	// Occurrences are 1-based, matching the keys built in parsefieldDefs.
        	RecordBounds rb = (RecordBounds) fieldDefs.get(nombre + "-" + ocurrencia);
        	if (rb == null) throw new Exception("El campo "+
        			nombre+" con indice "+ocurrencia+" no existe.");
        	if (linea==null) throw new Exception("Fin de archivo");
        	// A line shorter than the field's end makes substring throw, and the whole field is
        	// then returned as "". A partial field is never returned.
        	try {
        		return linea.substring(rb.getPosFrom(), rb.getPosTo());
        	}catch (Exception e){//algo saco mal...entonces el registro, como no pude construirlo, tiene los datos de este campo o todos
        		//a espacios...
        	  return "";
        }
    }
    
    /**
     * Establece el dato para el campo determinado en la linea almacenada. Si no habia linea almacenada...la crea
     * este metodo reemplaza el dato en la linea...
     * 
     * @param nombre
     * @param dato
     * @throws Exception
     */
    public void set(String nombre, int ocurrencia, String dato) throws Exception {
        RecordBounds rb = (RecordBounds) fieldDefs.get(nombre + "-" + ocurrencia);
        if (rb == null) throw new Exception("El campo "+
        		nombre+" con indice "+ocurrencia+" no existe.");
        // Values are left-aligned: short values are right-padded with spaces and long values are
        // cut on the right to the field width.
        if (dato.length() < rb.getPosTo()-rb.getPosFrom()){
           //le agrego espacios
           byte [] b = new byte[(rb.getPosTo()-rb.getPosFrom())-dato.length()];
           Arrays.fill(b, (byte)' ');//se llena el array de espacios
           dato = dato + new String(b);
        } else if (dato.length() > rb.getPosTo()-rb.getPosFrom()){
            dato = dato.substring(0, rb.getPosTo()-rb.getPosFrom());
        }
        // With no current line, set builds one from scratch. Any gaps before this field are filled
        // with spaces.
        if (linea==null){
        	linea = "";
        }
        //me fijo si el string es mas corto
        if (linea.length()<rb.getPosTo()){
        	byte [] b = new byte[rb.getPosTo()-linea.length()];
        	//llena el array de espacios
        	Arrays.fill(b, (byte)' ');
        	linea = linea + new String(b);
        }
        StringBuffer lineaSb = new StringBuffer(linea);
        // The data now has exactly the field width, so the line length does not change unless
        // padding was added above.
        lineaSb.replace(rb.getPosFrom(), rb.getPosTo(), dato);
        linea = lineaSb.toString();
     }
    
    /**
     * Setea un CommareaSet, reemplazando con su linea la posicion del campo en la linea corriente
     * @param cbrs el CommareaSet
     * @throws exception
     * @see set
     */
    public void set(String nombre, int ocurrencia, CobolRecordSet cbrs) throws Exception {
        RecordBounds rb = (RecordBounds) fieldDefs.get(nombre + "-" + ocurrencia);
        if (rb == null) throw new Exception("El campo "+
        		nombre+" con indice "+ocurrencia+" no existe.");
        // The nested record's line replaces the field as it is, with no padding or truncation. A
        // nested line whose length differs from the field shifts every later field in this line.
        // With no current line, a blank one is built first, as the string set does.
        if (linea==null) set(nombre, ocurrencia, "");
        StringBuffer lineaSb = new StringBuffer(linea);
        lineaSb.replace(rb.getPosFrom(), rb.getPosTo(), cbrs.getLine());
        linea = lineaSb.toString();
     }
    
    /**
     * Establece el dato para el campo determinado pero rellenando los blancos con ceros a la izquierda.
     * este metodo reemplaza el dato en la linea
     * @param nombre
     * @param dato
     * @throws Exception
     * @see set
     */
    public void setNumber(String nombre, int ocurrencia, String dato) throws Exception {
        RecordBounds rb = (RecordBounds) fieldDefs.get(nombre + "-" + ocurrencia);
        if (rb == null) throw new Exception("El campo "+
        		nombre+" con indice "+ocurrencia+" no existe.");
        // Values are right-aligned with leading zeros. A value that is too long is still cut on
        // the right, so its low-order digits are lost.
        if (dato.length() < rb.getPosTo()-rb.getPosFrom()){
           //le agrego ceros
           byte [] b = new byte[(rb.getPosTo()-rb.getPosFrom())-dato.length()];
           Arrays.fill(b, (byte)'0');//se llena el array de ceros
           dato =  new String(b) + dato;
        } else if (dato.length() > rb.getPosTo()-rb.getPosFrom()){
            dato = dato.substring(0, rb.getPosTo()-rb.getPosFrom());
        }
        if (linea==null){
        	linea = "";
        }
        //me fijo si el string es mas corto
        if (linea.length()<rb.getPosTo()){
        	byte [] b = new byte[rb.getPosTo()-linea.length()];
        	//llena el array de espacios
        	Arrays.fill(b, (byte)' ');
        	linea = linea + new String(b);
        }
        StringBuffer lineaSb = new StringBuffer(linea);
        lineaSb.replace(rb.getPosFrom(), rb.getPosTo(), dato);
        linea = lineaSb.toString();

     }
     
     /*
      * Versiones de set de primera ocurrencia
      */
     public void set(String nombre, String dato) throws Exception { set(nombre, 1, dato);}
     public void set(String nombre, CobolRecordSet cbrs) throws Exception { set(nombre, 1, cbrs);}
     public void setNumber(String nombre, String dato) throws Exception { setNumber(nombre, 1, dato);}
     
    
    /**
     * Igual que get pero devuelve el número con la cantidad de decimales especificada.
     * @param nombre
     * @param decimales la cantidad de decimales 
     * @return el BigDecimal del tamaño especificado
     * @throws Exception
     */
    public BigDecimal getNumber(String nombre, int decimales, int ocurrencia) throws Exception {
    	// The text is parsed as-is, including any padding spaces. The decimal point is then moved
    	// left by decimales, so "012345" with 2 decimals gives 123.45.
    	BigDecimal bd = new BigDecimal(get(nombre, ocurrencia));
    	bd.setScale(decimales);
    	bd = bd.movePointLeft(decimales);
    	return bd;
    }
    public BigDecimal getNumber(String nombre, int decimales) throws Exception {
    	return(getNumber(nombre, decimales, 1));
    }
    
    /**
     * Devuelve el campo en tipo long 
     * @param nombre
     * @return el long
     * @throws Exception
     */
    public long getLong(String nombre) throws Exception {
    	return(getLong(nombre, 1));
    }
    public long getLong(String nombre, int ocurrencia) throws Exception {
    	// Long.parseLong does not accept spaces, so a space-padded or empty field throws
    	// NumberFormatException.
    	return  (Long.parseLong(get(nombre, ocurrencia)));
    }
    
    /**
     * Obtiene el valor de la primera ocurrencia del campo.
     * @param nombre el nombre del campo a devolver en string
     */
    public String get(String nombre) throws Exception {
        return get(nombre, 1);
    }


    /**
     * Obtiene un CobolRecordSet, para acceder a los datos internos de un campo....siempre y cuando exista el descriptor
     * en el recordset y la ocurrencia leida anterior sea correcta...
     * @param nombre el nombre del CobolRecordSet
     * @param ocurrencia el número de la ocurrencia
     * @return el CobolRecordSet con los campos seteados con la información del campo correspondiente. 
     * @throws Exception
     */
    public CobolRecordSet getRecordSet(String nombre, int ocurrencia) throws Exception {
        
            // The returned object is the one shared by every occurrence of this field. Each call
            // overwrites its line, so a previously returned record set changes too.
            RecordBounds rb = (RecordBounds) fieldDefs.get(nombre + "-" + ocurrencia);
            if (rb == null)
                throw new Exception("El campo " + nombre + " con indice " + ocurrencia + " no existe.");
            if (linea == null) throw new Exception("Fin de archivo");
            try {
            	// A line too short for the field gives the nested record an empty line instead of
            	// a partial one, so its gets return "".
            	rb.getCbrs().setLinea(linea.substring(rb.getPosFrom(), rb.getPosTo()));
                return rb.getCbrs();
            } catch (Exception e) {
                /* algo se esta complotando...si el registro queda vacio...supongo que todos sus campos lo estarían =) */
            	rb.getCbrs().setLinea("");
            	return rb.getCbrs();
            }
        } 

	
	/**
	 * Cierra el reader o, si no hay reader, el stream de salida
	 * @throws IOException
	 */
	public void close() throws IOException{
		// A reader is closed in preference to the output stream.
		if (br!=null)
			br.close();
		else if (os!=null)
			os.close();
	}
    
	
	/**
	 * Devuelve la longitud total del record... 
	 * @return la suma de las longitud de los campos
	 *   
	 */

	public int getLongTotal(){
		// Used to size nested records. For PS9 layouts it is the end of ME_TAG_END.
		return longTotal;
	}
    
    } //fin de la clase
