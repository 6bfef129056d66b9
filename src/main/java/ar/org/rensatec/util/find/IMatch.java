package ar.org.rensatec.util.find;

/**
 * Custom comparison plugged into FindUtils.match in place of the default regex search.
 */
public interface IMatch {
  /**
   * Permite comparar el dato con el parametro pattern, puede ser un pattern de un expresion
   * regular u otro tipo de comparaciones.
   * @param oParamData Object el dato a comparar.
   * @param pattern String
   * @return boolean
   */
  public boolean match(Object oParamData, String pattern);
}
