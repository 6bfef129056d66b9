package ar.org.rensatec.util.clone;

/**
 * Interface para identificar los objetos
 * no soportados por default por el mecanismo
 * de clonado.
 *
 */
public interface IClonableObject {
	/**
	 * Implementations must return a separate copy, because deepClone returns this result as it is.
	 */
	public IClonableObject clone() throws Exception;
}
