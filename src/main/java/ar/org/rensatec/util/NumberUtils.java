/*
 * Formats numbers as fixed-width, zero-padded strings with a set number of decimal places and a
 * chosen decimal separator. It can drop the separator so the digits form an implied-decimal field.
 */
package ar.org.rensatec.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NumberUtils {
    
    public static final char DECIMAL_SEP = '.';
    
	/**
	 * The pattern has len - lenDec integer zeros, one fewer for negatives to leave room for the
	 * minus sign, plus lenDec decimal zeros. Example: 12.5 with len 6 and lenDec 2 uses "0000.00"
	 * and gives "0012.50", or "001250" without the separator. It throws when len <= lenDec.
	 */
	public static String decimalNumberToString(Number num, int len, int lenDec, boolean conSeparadorDecimal,char separadorDecimal) throws Exception {
		DecimalFormat df = null;
		DecimalFormatSymbols dfs = null;
		String ret = null;
		
		if(len - lenDec > 0) {
		    String dfsFormat = org.apache.commons.lang.StringUtils.leftPad("", len - lenDec - (num.doubleValue()<0?1:0), '0');
	        if(lenDec > 0) {
	        	dfsFormat += "." + org.apache.commons.lang.StringUtils.rightPad("", lenDec, '0');
			}
	        dfs = new DecimalFormatSymbols();
	        dfs.setDecimalSeparator(separadorDecimal);
	        df = new DecimalFormat(dfsFormat,dfs);
	        df.setDecimalSeparatorAlwaysShown(false);
	        ret = df.format(num);
			if (!conSeparadorDecimal) {
				int idxPunto = ret.indexOf(separadorDecimal);
				
				if(idxPunto > 0) {
					String parteEntera = ret.substring(0, idxPunto);
					String parteDecimal = ret.substring(idxPunto + 1);
					ret = parteEntera + parteDecimal;
				}
			}
			return ret;
		} else {
		    throw new Exception("len="+len+" y lenDec="+lenDec+" (Error len<=lenDec!)");
		}
	}

	public static String decimalNumberToString(Number num, int len, int lenDec, boolean conSeparadorDecimal) throws Exception {
	    return decimalNumberToString(num, len, lenDec, conSeparadorDecimal, DECIMAL_SEP);
	}
	
	public static String decimalNumberToString(Number num, int len, int lenDec) throws Exception {
	    return decimalNumberToString(num, len, lenDec, true, DECIMAL_SEP);
	}
}
