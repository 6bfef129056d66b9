/*
 * Sorts a list of maps by a configurable key order, handing the key list to a ComparatorMap inside
 * a TreeSet and copying the sorted result into a new Vector. The key order must be set from a
 * '|'-separated string or a List before ordenar is called. main runs the sort on three built-in
 * sample rows and prints them before and after.
 */
package ar.org.rensatec.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class OrdenaMatrizMap {
    
    /**
     * Key names in priority order, handed to ComparatorMap on each ordenar call.
     */
    List list = null;
    String separator = "|";
    
    /**
     * Replaces any earlier key list; tokens are trimmed, and StringTokenizer skips empty tokens
     * such as those from "a||b".
     */
    public void setOrderList(String listPiped){
        StringTokenizer st = null;
        list = new Vector();
        
        st = new StringTokenizer(listPiped, separator);
        
        while(st.hasMoreTokens()){
            list.add(st.nextToken().trim());
        }
        
    }
    
    /**
     * Stores the caller's list itself, so later changes to it affect the next sort.
     */
    public void setOrderList(List list){
        this.list = list;
    }

    
    public OrdenaMatrizMap(){
        this.list = new Vector();
    }
    
    /**
     * Builds three sample rows with the same four keys; the first and third share one cuil value.
     */
    public Vector getMatriz(){
        Vector matriz = new Vector();
        Map reg = null;
        
        reg = new HashMap();
        reg.put("nombre","Gomez Martin");
        reg.put("descTipoDoc","DNI");
        reg.put("nroDoc","25000001");
        reg.put("cuil","20250000011");
        
        matriz.add(reg);
        
        reg = new HashMap();
        reg.put("nombre","Gomez Laura");
        reg.put("descTipoDoc","DNI");
        reg.put("nroDoc","27000002");
        reg.put("cuil","27270000022");
        
        matriz.add(reg);
        
        reg = new HashMap();
        reg.put("nombre","Gomez Pedro");
        reg.put("descTipoDoc","CI");
        reg.put("nroDoc","10000003");
        reg.put("cuil","20250000011");
        
        matriz.add(reg);

        
        return matriz;
    }
    
    /**
     * The input list is left unchanged. Because a TreeSet keeps one element per comparator-equal
     * group, rows that tie on every key collapse to one, and the result can be shorter than the
     * input.
     */
    public List ordenar(List matriz){
        TreeSet tree = null;
        Iterator iter = null;
        
        tree = new TreeSet(new ComparatorMap(this.list));
        tree.addAll(matriz);
        
        iter = tree.iterator();
        matriz = new Vector();
        
        while(iter.hasNext()){
            matriz.add(iter.next());
        }
        
        return matriz;
    
    }

    
    /**
     * Prints each row as key=value pairs ending in '|'. The order follows the map's own iteration,
     * and every key is cast to String.
     */
    public void mostrarMatrizMap(List matriz){
        Map reg = null;
        Set claves = null;
        Iterator it = null;
        String claveValue = "";
        
        for(int i=0;i<matriz.size();i++){
            reg = (Map)matriz.get(i);
            
            claves = reg.keySet();
            it = claves.iterator();
            
            while(it.hasNext()){
                claveValue = (String) it.next();
                System.out.print(claveValue+"="+reg.get(claveValue)+"|");
            }
            System.out.println("");
        }

    
    }
    
    
    
    /**
     * Demo: prints the sample rows, sorts them by nroDoc, nombre, descTipoDoc and cuil, then
     * prints the result.
     */
    public static void main(String arg[]){
        OrdenaMatrizMap ord = null;
        List matriz = null;
        
        System.out.println("Comienza el proceso");

        ord = new OrdenaMatrizMap();

        matriz = ord.getMatriz();
        
        System.out.println("Matriz original");
        ord.mostrarMatrizMap(matriz);
        System.out.println("Matriz ordenada");
        
        ord.setOrderList("nroDoc|nombre|descTipoDoc|cuil");
        matriz = ord.ordenar(matriz);
        
        ord.mostrarMatrizMap(matriz);

        System.out.println("Fin del proceso");

    }
    
    
}
