package ar.org.rensatec.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Clase que permite dado una matriz, determinar una lista de columnas hacia las cuales ordenar.
 * 
 */
public class OrdenaMatrizVec {
	/**
	 * Column indices are kept as strings, in priority order; the comparator receives this same
	 * list, so changing it after building a tree has no effect on that tree.
	 */
	List list = null;
	String separator = "|";
	
	/**
	 * Metodo que permite inicializar la ordenacion, a partir de una lista de indices de columnas.
	 * 
	 * @param listPiped String de indices de columnas, separados por pipes ("|").
	 */
	public void setOrderList(String listPiped) {
		// A fresh list on every call, so an earlier order is dropped rather than extended; "3|0"
		// becomes ["3", "0"], and empty tokens between pipes are skipped by the tokenizer.
		list = new Vector();
		StringTokenizer st = new StringTokenizer(listPiped,separator);

		while (st.hasMoreTokens()) {
			list.add(st.nextToken().trim());
		}
	}

	/**
	 * Metodo que permite inicializar la ordenacion, a partir de una lista de indices de columnas.
	 * 
	 * @param list Lista de indices de columnas.
	 */
	public void setOrderList(List list) {
		// The caller's list is kept by reference, so later changes to it affect the next call to
		// ordenar.
		this.list = list;
	}

	/**
	 * Constructor, que permite inicializar el orden de la tabla por defecto por la primer columna.
	 */
	public OrdenaMatrizVec() {
		this.list = new Vector();
		list.add("0");
	}

	/**
	 * Metodo auxiliar que devuelve una matriz de prueba.
	 * 
	 * @return Vector Matriz de datos de prueba.
	 */
	public Vector getMatriz()
	{
		Vector fila = null;
		Vector matriz = new Vector();
		
		fila = new Vector();
		fila.add("00");
		fila.add("");
		fila.add("");
		fila.add("DNI");
		fila.add("DNI");
		fila.add("");
		matriz.add(fila);
		
		fila = new Vector();
		fila.add("01");
		fila.add("");
		fila.add("");
		fila.add("DNI");
		fila.add("DNIAUX");
		fila.add("");
		matriz.add(fila);
		
		fila = new Vector();
		fila.add("26");
		fila.add("");
		fila.add("");
		fila.add("LC");
		fila.add("Libreta Cívica");
		fila.add("");
		matriz.add(fila);
		
		fila = new Vector();
		fila.add("25");
		fila.add("");
		fila.add("");
		fila.add("LE");
		fila.add("Libreta de enrolamiento");
		fila.add("");
		matriz.add(fila);
		
		fila = new Vector();
		fila.add("01");
		fila.add("");
		fila.add("");
		fila.add("CI");
		fila.add("Cédula de identidad (PF)");
		fila.add("");
		matriz.add(fila);
		
		fila = new Vector();
		fila.add("30");
		fila.add("");
		fila.add("");
		fila.add("Pasaporte");
		fila.add("Pasaporte");
		fila.add("");
		matriz.add(fila);
		
		fila = new Vector();
		fila.add("31");
		fila.add("");
		fila.add("");
		fila.add("DNI Ext.");
		fila.add("DNI extranjero");
		fila.add("");
		matriz.add(fila);		
		
		return matriz;
	}
	
	/**
	 * Metodo que permite ordenar una matriz representada en una lista de vectores (De filas)
	 * 
	 * @param matriz Matriz a ordenar (a partir de la lista la cual se especifico para la ordenación) <br>
	 * 				Internamente crea un arbol con el ordenamiento deseado y lo vuelca en un nuevo vector.
	 * 
	 * @return List Matriz ordenada de datos.
	 */
	public List ordenar(List matriz) {
		// ComparatorVec breaks ties on the row's whole text, so only rows of the same text are one
		// element of the set.
		TreeSet tree = new TreeSet(new ComparatorVec(this.list));
		tree.addAll(matriz);
		Iterator iter = tree.iterator();
		// The result is always a new Vector; the list passed in is not reordered.
		matriz = new Vector();
		while (iter.hasNext()) {
			matriz.add(iter.next());
		}
		return matriz;
	}
	
	/**
	 * Metodo que devuelve la lista ordenada segunde los indices de ordenamiento preestablecidos.
	 * 
	 * @param m Matriz de datos sobre la cual actuar
	 * 
	 * @return String[][] Matriz ordenada.
	 */
	public String[][] ordenarRtaStr(String[][] m) {
		List vec = unWrapVector(m);
		vec = this.ordenar(vec);
		// The cast holds because ordenar always returns a Vector.
		String[][] rta = wrapVector((Vector) vec);
		return rta;		
	}
	
	/**
	 * Each row becomes its own Vector, so the result can be sorted without touching the arrays
	 * passed in.
	 */
	public List unWrapVector(String[][] res) {
		List rta = new Vector();
		List row = null;

		for (int i = 0; i < res.length; i++) {
			row = new Vector();
			for (int j = 0; j < res[i].length; j++) {
				row.add(res[i][j]);
			}
			rta.add(row);
		}
		return rta;
	}

	public String[][] wrapVector(Vector v){
		 try{
			int nrows = v.size();
			int ncolsmax = 0;
			int ncols = 0;
			for (int i=0; i < v.size();i++) {
				ncols = ((Vector) v.elementAt(i)).size();
				if (ncols > ncolsmax)
					ncolsmax = ncols;
			}
			ncols = ncolsmax;

			// Rows are sized to the widest one; shorter rows leave null at the end, for example
			// widths 3 and 5 give a 2x5 array with two nulls in the first row.
			String [][] res = new String[nrows][ncols];
			Vector row;
			Enumeration e = v.elements();
			int i=0;
			while (e.hasMoreElements()) {
				row = (Vector) e.nextElement();
				row.copyInto(res[i]);
				i++;
			}
			
			// An empty input gives null rather than a zero-length array, and any failure while
			// copying also returns null.
			return (nrows>0?res:null); 
		 }catch(Exception e){
			 return null;
		 }
	}
	
	
	/**
	 * Metodo auxiliar que permite mostrar por System.out la matriz cargada.
	 * 
	 * @param matriz Matriz a mostrar, en forma de lista de vectores.
	 */
	public void mostrarMatriz(List matriz)
	{
		Vector fila = null;
		for (int i=0;i<matriz.size();i++)
		{
			fila = (Vector) matriz.get(i);
			for (int j=0;j<fila.size();j++)
				System.out.print("" + fila.get(j) + "|");
			System.out.println("");
		}
	}		

	/**
	 * Método principal, testeo.
	 */
	public static void main(String[] args) {
		
		System.out.println("Comienza el proceso");
			
		// Cargo la matriz de pruebas
		OrdenaMatrizVec ord = new OrdenaMatrizVec();
		List matriz = ord.getMatriz();
		System.out.println("Matriz original");
		ord.mostrarMatriz(matriz);

		//Oredeno y muestro					
		System.out.println("");
		System.out.println("Matriz ordenada");
		// Sorts by column 3 first, with column 0 breaking ties.
		ord.setOrderList("3|0");//Ordeno primero por columna 3, luego por 0
		matriz = ord.ordenar(matriz);
		ord.mostrarMatriz(matriz);
			
		System.out.println("Fin del proceso");
	}
}
