package seldatra.DAO;

/**
 * Base de los DAO del producto.
 */
public class DAO {
}
