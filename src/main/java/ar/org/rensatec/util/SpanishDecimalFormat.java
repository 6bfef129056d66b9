/*
 * Turns a whole amount into Spanish words, three digits at a time. getImporteEnLetras splits a
 * decimal text at its point and passes each part to getWords. getWords splits a number of up to
 * nine digits into groups for millions, thousands and units, and spells each group with tercia.
 * tercia builds its words from the lookup helpers unidades, teens and tens.
 */
package ar.org.rensatec.util;

/**
 * Usada para convertir importes a texto.
 */
public class SpanishDecimalFormat {

  /**
   * Maps a single digit to its word; 1 gives the short form "un", which getWords may later extend
   * to "uno".
   */
  private static String unidades(int x) {
    String res = "";
    switch (x) {
      case 0: res = "cero"; break;
      case 1: res = "un"; break;
      case 2: res = "dos"; break;
      case 3: res = "tres"; break;
      case 4: res = "cuatro"; break;
      case 5: res = "cinco"; break;
      case 6: res = "seis"; break;
      case 7: res = "siete"; break;
      case 8: res = "ocho"; break;
      case 9: res = "nueve"; break;
    }

    return res;
  }

  /**
   * Takes the units digit of 10 to 15 (0 to 5) and returns its single word; 16 to 19 are built in
   * tercia instead.
   */
  private static String teens(int x) {
    String res = "";

    switch (x) {
      case 0: res = "diez"; break;
      case 1: res = "once"; break;
      case 2: res = "doce"; break;
      case 3: res = "trece"; break;
      case 4: res = "catorce"; break;
      case 5: res = "quince"; break;
    }

    return res;
  }

  private static String tens(int x) {
    String res = "";

    switch (x) {
      case 1: res = "diez"; break;
      case 2: res = "veinte"; break;
      case 3: res = "treinta"; break;
      case 4: res = "cuarenta"; break;
      case 5: res = "cincuenta"; break;
      case 6: res = "sesenta"; break;
      case 7: res = "setenta"; break;
      case 8: res = "ochenta"; break;
      case 9: res = "noventa"; break;
    }

    return res;
  }

  /**
   * Spells one group from 0 to 999; 0 gives "cero", but getWords never passes a zero group.
   */
  private static String tercia(int num) {
    String resultado = "";
    String prefix = "";
    String numero = String.valueOf(num);
    String ceros = "000";

    // Left-pads with zeros to three digits, e.g. 7 becomes "007", so charAt(0..2) always hold
    // hundreds, tens and units.
    numero = ceros.substring(numero.length()) + numero;

    int centena = Integer.parseInt(numero.charAt(0) + "");
    int decena = Integer.parseInt(numero.charAt(1) + "");
    int unidad = Integer.parseInt(numero.charAt(2) + "");

    if (centena == 0) {
      if (decena == 0) {
        resultado = unidades(unidad);
      } else if (decena == 1) {
        if (unidad >= 0 && unidad <= 5) {
          resultado = teens(unidad);
        } else if (unidad >= 6 && unidad <= 9) {
          // 16 to 19 are joined from parts, e.g. 17 gives "diez y siete".
          resultado = tens(decena) + " y " + unidades(unidad);
        }
      } else if (decena == 2) {
        if (unidad == 0) {
          resultado = "veinte";
        } else if (unidad > 0 && unidad <= 9) {
          // 21 to 29 are a single word, e.g. 23 gives "veintitres".
          resultado = "veinti" + unidades(unidad);
        }
      } else if (decena >= 3 && decena <= 9) {
        if (unidad == 0) {
          resultado = tens(decena);
        } else if (unidad >= 1 && unidad <= 9) {
          resultado = tens(decena) + " y " + unidades(unidad);
        }
      }
    } else if (centena == 1) {
      if (decena == 0) {
        if (unidad == 0) {
          // Exactly 100 is "cien"; 101 to 199 use "ciento".
          resultado = "cien";
        } else if (unidad > 0 && unidad <= 9) {
          resultado = "ciento " + unidades(unidad);
        }
      } else if (decena == 1) {
        if (unidad >= 0 && unidad <= 5) {
          resultado = "ciento " + teens(unidad);
        } else if (unidad >= 6 && unidad <= 9) {
          resultado = "ciento " + tens(decena) + " y " + unidades(unidad);
        }
      } else if (decena == 2) {
        if (unidad == 0) {
          resultado = "ciento veinte";
        } else if (unidad > 0 && unidad <= 9) {
          resultado = "ciento veinti" + unidades(unidad);
        }
      } else if (decena >= 3 && decena <= 9) {
        if (unidad == 0) {
          resultado = "ciento " + tens(decena);
        } else if (unidad > 0 && unidad <= 9) {
          resultado = "ciento " + tens(decena) + " y " + unidades(unidad);
        }
      }
    } else if (centena >= 2 && centena <= 9) {
      if (centena == 5) {
        prefix = "quinientos ";
      } else if (centena == 7) {
        prefix = "setecientos ";
      } else if (centena == 9) {
        prefix = "novecientos ";
      } else {
        // Hundreds other than 5, 7 and 9 join the digit word, e.g. 2 gives "doscientos " and 8
        // gives "ochocientos ".
        prefix = unidades(centena) + "cientos ";
      }

      if (decena == 0) {
        if (unidad == 0) {
          // A round hundred keeps the prefix's trailing space, e.g. 300 gives "trescientos ".
          resultado = prefix;
        } else if (unidad > 0 && unidad <= 9) {
          resultado = prefix + unidades(unidad);
        }
      } else if (decena == 1) {
        if (unidad >= 0 && unidad <= 5) {
          resultado = prefix + teens(unidad);
        } else if (unidad >= 6 && unidad <= 9) {
          resultado = prefix + tens(decena) + " y " + unidades(unidad);
        }
      } else if (decena == 2) {
        if (unidad == 0) {
          resultado = prefix + "veinte";
        } else if (unidad > 0 && unidad <= 9) {
          resultado = prefix + "veinti" + unidades(unidad);
        }
      } else if (decena >= 3 && decena <= 9) {
        if (unidad == 0) {
          resultado = prefix + tens(decena);
        } else if (unidad > 0 && unidad <= 9) {
          resultado = prefix + tens(decena) + " y " + unidades(unidad);
        }
      }
    }

    return resultado;
  }

  /**
   * Obtiene un importe en letras.
   * @param num Número entero a convertir.
   * @return El importe en letras.
   */
  public synchronized static String getWords(long num) {
    String var;
    String res;
    String result = "";

    String ceros = "000000000";
    String numero = String.valueOf(num);

    // Left-pads to nine digits, so i = 0, 3 and 6 address the millions, thousands and units
    // groups.
    numero = ceros.substring(numero.length()) + numero;

    for (int i = 0; i <= 6; i += 3) {
      // Parsing and re-stringing drops leading zeros, e.g. "021" becomes "21"; tercia pads it
      // back.
      var = Integer.parseInt(
        "" + numero.charAt(i) + numero.charAt(i + 1) + numero.charAt(i + 2))
        + "";

      if (Integer.parseInt(var) != 0) {
        res = tercia(Integer.parseInt(var));

        if (i == 0) {
          // Only a group of 1 spells as "un", so only 1 million takes the singular "millón".
          if (res.startsWith("un")) {
            result = res + " millón ";
          } else {
            result = res + " millones ";
          }
        } else if (i == 3) {
          result = result + res + " mil ";
        } else if (i == 6) {
          result = result + res;
        }
      }
    }

    // Only the very end of the text gains "o", e.g. 21 gives "veintiuno", while "veintiun mil"
    // keeps its short form. Example: 2001021 gives "dos millones un mil veintiuno".
    if (result.endsWith("un")) {
      result = result + "o";
    }

    // Every group was zero, so nothing was appended.
    if (result.equals("")) {
      result = "cero";
    }

    return result;
  }

  /**
   * Obtiene el importe en letras de acuerdo a si contiene o no punto decimal.
   * @param importe El importe como texto, con punto decimal opcional.
   * @return El importe en letras.
   */
  public static String getImporteEnLetras(String importe) {
    String textoEntero;
    String textDecimal = "";

    String parteEntera = "";
    String parteDecimal = "";

    /** Se detecto que el importe tiene parte decimal*/
    boolean tieneParteDecimal;

    int posPunto;

    // Only the first point splits the text; with no point there is no "con" part.
    posPunto = importe.indexOf(".");
    tieneParteDecimal = (posPunto != -1);

    if (tieneParteDecimal) {
      parteEntera = importe.substring(0, posPunto);
      parteDecimal = importe.substring(posPunto + 1, importe.length());
      // The decimals are hundredths, so one digit counts tens of them: "10.5" gives "con
      // cincuenta", and "10.05" gives "con cinco".
      if (parteDecimal.length() == 1) {
        parteDecimal = parteDecimal + "0";
      }
      // Decimal parts of two or more digits are read as one number, e.g. "123" gives "ciento
      // veintitres".
      textDecimal = getWords(Long.parseLong(parteDecimal)) ;
      textDecimal = " con " + textDecimal;
    } else {
      parteEntera = importe;
    }

    // Example: "1234.5" gives "un mil doscientos treinta y cuatro" here, and the result is "un mil
    // doscientos treinta y cuatro con cincuenta".
    textoEntero = getWords(Long.parseLong(parteEntera));



    return textoEntero + textDecimal;

  }
}
