package ar.org.rensatec.util.find;

import java.math.BigDecimal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Objeto utilitario que permite matchear un objeto contra vacio.
 */
public class IsEmptyMatch implements IMatch
{
  // Constantes.
  private static BigDecimal ZERO = new BigDecimal(0);

  /**
   * Used only for unexpected failures; number parse errors are ignored.
   */
  static private Log log = LogFactory.getLog(IsEmptyMatch.class);
  static private IMatch thisRef = null;

  private IsEmptyMatch()
  {
  }

  static public IMatch getInstance()
  {
    // Lazy creation is not synchronized; concurrent first calls may create more than one instance,
    // which is harmless since it holds no state.
    if (thisRef == null)
      thisRef = new IsEmptyMatch();
    return thisRef;
  }

  /**
   * Determina si el objeto apunta a vacio.
   * Para determinar esto, utiliza objeto en String y lo compara con una
   * cadena vacia ("").
   * Si el objeto es numero o su contenido es un numero, lo compara con 0.
   * @param objDato Objeto a matchear contra vacio.
   * @param pattern No utilizado.
   * @return boolean true si el objeto es un String vacio o un numero igual a cero,
   * falso en cualquier otro caso.
   */
  public boolean match(Object objDato, String pattern)
  {
    boolean vacio = false;
    try
    {
      // A null objDato throws here and is logged, and the result is false.
      String strValue = objDato.toString().trim();
      if (strValue.equals(""))
        vacio = true;
      else
      {
        // Only numbers or text starting with '0' are parsed, so "0.00" and "000" count as empty
        // but "-0" does not; "0abc" fails to parse and gives false.
        if (objDato instanceof Number || strValue.charAt(0) == '0')
        {
          BigDecimal bd = new BigDecimal(strValue);
          // compareTo ignores scale, so 0 and 0.00 are both equal to ZERO.
          vacio = ZERO.compareTo(bd) == 0;
        }
      }
    }
    catch (NumberFormatException e)
    {
    }
    catch (Exception e)
    {
      log.error("Error al comparar por vacio.", e);
    }
    return vacio;
  }
}
