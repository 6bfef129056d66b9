package ar.org.rensatec.util;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Parsea una serie de bytes obteniendo valores de diversos tipos.
 */
public final class RequestParser {
  /**
   * The parsers never check bounds against this buffer, so reading past it throws
   * IndexOutOfBoundsException rather than returning a default.
   */
  private byte[] data;
  private int offset;
  private int length;

  /**
   * Crea un objeto para parsear el String dado.
   * @param data Datos que se quieren parsear. 
   */
  public RequestParser(String data) {
    // This uses the platform default charset, so the byte positions match character positions only
    // for single-byte encodings.
    this(data.getBytes());
  }

  /**
   * Crea un objeto para parsear los datos dados.
   * @param data Datos que se quieren parsear. 
   */
  public RequestParser(byte[] data) {
    this(data, 0);
  }

  /**
   * Crea un objeto para parsear los datos dados.
   * @param data Datos que se quieren parsear. 
   * @param offset Desde donde comenzar el parseo. 
   */
  public RequestParser(byte[] data, int offset) {
    this.data = data;
    this.length = data.length;
    // The offset is not validated, so a value past length makes atEnd() true at once.
    this.offset = offset;
  }

  /**
   * Obtiene la posición que se está analizando.
   * @return La posición corriente.
   */
  public int getOffset() {
    return offset;
  }

  /**
   * Establece la posición a analizar.
   * @param offset La nueva posición.
   */
  public void setOffset(int offset) {
    this.offset = offset;
  }

  /**
   * Verifica si se terminaron de analizar todos los datos.
   * @return true si se terminaron de analizar, false en caso contrario.
   */
  public boolean atEnd() {
    return offset >= length;
  }

  /**
   * Salta len posiciones. 
   * @param len La cantidad de posiciones a saltear.
   */
  public void skip(int len) {
    offset += len;
  }

  /**
   * Parsea una int.
   * @param len El tamaño del dato.
   * @return El int.
   */
  public int parseInt(int len) {
    int val;

    try {
      // A field that is blank, padded with spaces or signed oddly fails to parse and yields 0, yet
      // the offset still advances by len.
      val = Integer.parseInt(new String(data, offset, len));
    } catch (NumberFormatException e) {
      val = 0;
    }

    // The offset moves even on failure, which keeps fixed-width fields aligned with the next
    // field.
    offset += len;

    return val;
  }

  /**
   * Parsea una long.
   * @param len El tamaño del dato.
   * @return La long.
   */
  public long parseLong(int len) {
    long val;

    try {
      val = Long.parseLong(new String(data, offset, len));
    } catch (NumberFormatException e) {
      val = 0;
    }

    offset += len;

    return val;
  }

  /**
   * Parsea un char.
   * @return El char.
   */
  public char parseChar() {
    // The byte is widened without masking, so values above 127 become chars near 0xFFFF rather
    // than Latin-1 characters.
    return (char)data[offset++];
  }

  /**
   * Parsea un boolean.
   * Los boolean se asumen en el formato S(true)/N(false).
   * @return El bool leído.
   */
  public boolean parseBool() {
    // Anything other than an uppercase 'S', including 's' or a blank, reads as false.
    return parseChar() == 'S';
  }

  /**
   * Parsea un double.
   * @param len El tamaño del dato.
   * @param scale La cantidad de dígitos a la derecha del punto decimal.
   * @return El double.
   */
  public double parseDouble(int len, int scale) {
    return parseDouble(len, scale, false);
  }

  /**
   * Parsea un double.
   * @param len El tamaño del dato (sin contar el signo).
   * @param scale La cantidad de dígitos a la derecha del punto decimal.
   * @param signed true si se debe parsear el caracter de signo, 
   *   false en caso contrario.
   * @return El double.
   */
  public double parseDouble(int len, int scale, boolean signed) {
    double val;

    try {
      // The text is taken as an integer of implied decimals. For example "0012345" with scale 2
      // gives 123.45.
      val = Double.valueOf(new String(data, offset, len)).doubleValue();
      val /= Math.pow(10, scale);
    } catch (NumberFormatException e) {
      val = 0;
    }

    offset += len;

    // A sign byte follows the digits and is always consumed when signed is true. Any byte other
    // than '-' counts as positive.
    if (signed && data[offset++] == '-') {
      val = -val;
    }

    return val;
  }

  /**
   * Parsea un double.
   * @param len El tamaño del dato, sin contar el signo.
   * @param scale La cantidad de dígitos a la derecha del punto decimal.
   * @param sig -1: el signo está delante del número.
   *            0: el importe es sin signo.
   *            1: el signo está después del número.
   * @return El double.
   */
  public double parseDouble(int len, int scale, int sig) {
    char signo = ' ';
    boolean signed = false;
    double valor;

    if (sig < 0) {
      // A leading sign is read before the digits and is then applied after parsing, so "-000150"
      // with scale 2 gives -1.50.
      signo = parseChar();
    } else {
      signed = sig > 0;
    }

    valor = parseDouble(len, scale, signed);

    if (signo == '-') {
      valor = -valor;
    }

    return valor;
  }

  /**
   * Parsea un String.
   * @param len El tamaño del dato.
   * @return El String.
   */
  public String parseString(int len) {
    return parseString(len, false);
  }

  /**
   * Parsea un String.
   * @param len El tamaño del dato.
   * @param trim eliminar los blancos de los extremos, o no eliminarlos.
   * @return El String.
   */
  public String parseString(int len, boolean trim) {
    // Trimming happens only on the returned value, and the offset always advances by the full
    // width.
    String val = new String(data, offset, len);

    offset += len;

    return trim ? val.trim() : val;
  }

  /**
   * Parsea una fecha representada como un String "YYYYMMDD".
   * @return La fecha.
   */
  public Date parseDate() {
    return parseDate(false);
  }

  /**
   * Parsea una fecha.
   * @param reversed true si la fecha se representa como "DDMMYYYY",
   *   false si se representa como "YYYYMMDD".
   * @return La fecha.
   */
  public Date parseDate(boolean reversed) {
    // When parsing fails, or the day is 00, the result is the current date and time, not null.
    Date date = new Date();

    try {
      int dd, mm, yyyy;

      if (reversed) {
        dd = Integer.parseInt(new String(data, offset, 2));
        mm = Integer.parseInt(new String(data, offset + 2, 2));
        yyyy = Integer.parseInt(new String(data, offset + 4, 4));
      } else {
        yyyy = Integer.parseInt(new String(data, offset, 4));
        mm = Integer.parseInt(new String(data, offset + 4, 2));
        dd = Integer.parseInt(new String(data, offset + 6, 2));
      }

      // Two-digit years in a four-digit field, such as "0099", are read as 1999.
      if (yyyy < 100) {
        yyyy += 1900;
      }

      if (dd > 0) {
        // The time is set to noon so that a time-zone shift of a few hours keeps the same calendar
        // day. GregorianCalendar is lenient, so month 13 rolls into the next year.
        date = new GregorianCalendar(yyyy, mm - 1, dd, 12, 0, 0).getTime();
      }
    } catch (NumberFormatException e) {
    }

    // Both layouts always take 8 bytes, even when parsing fails.
    offset += 8;

    return date;
  }

  /**
   * Parsea una sola ocurrencia de una variable precedida por un valor
   * indicando su longitud.
   * @param lenLongitud Longitud del campo de Longitud.
   * @param isLongitudIncluida Longitud incluye lenLongitud.
   * @return RequestParser Parser con la ocurrencia.
   */
  public RequestParser parse1OcurrenciaConLongitud(int lenLongitud,
                                                   boolean isLongitudIncluida) {
    RequestParser parserOcur = null;
    byte[] dataOcur = null;
    int longitud = parseInt(lenLongitud);

    if (isLongitudIncluida) {
      // When the prefix counts itself, a value of "0012" with lenLongitud 4 leaves 8 bytes of
      // payload.
      longitud = longitud - lenLongitud;
    }

    // A negative or oversized length, including 0 from an unparseable prefix, throws here or in
    // arraycopy. A length of 0 gives an empty parser without advancing.
    dataOcur = new byte[longitud];
    System.arraycopy(data, offset, dataOcur, 0, longitud);
    offset += longitud;
    // The child parser works on a copy, so reading it never moves this parser.
    parserOcur = new RequestParser(dataOcur);

    return parserOcur;
  }

  /**
   * Parsea una sola ocurrencia de una variable precedida por un valor
   * indicando su longitud. Toma 4 bytes para la longitud de la ocurrencia
   * (No incluye 4 de long de ocurrencia).
   * @return RequestParser Parser con la ocurrencia.
   */
  public RequestParser parse1OcurrenciaConLongitud() {
    return parse1OcurrenciaConLongitud(4, false);
  }

  /**
   * Parsea Ocurrencias de una variable precedida por un valor
   * indicando su longitud.
   * @param lenLongitud Longitud del campo de Longitud.
   * @param isLongitudIncluida Longitud incluye lenLongitud.
   * @return Vector de RequestParser con cada ocurrencia.
   * @see parse1OcurrenciaConLongitud
   */
  public Vector parseOcurrenciasConLongitud(int lenLongitud,
                                            boolean isLongitudIncluida) {
    RequestParser parserOcur = null;
    Vector vecOcur = new Vector();

    // The loop relies on each occurrence consuming at least its prefix. The remaining bytes must
    // be an exact sequence of length-prefixed records.
    while (!atEnd()) {
      parserOcur = parse1OcurrenciaConLongitud(lenLongitud, isLongitudIncluida);
      vecOcur.add(parserOcur);
    }

    return vecOcur;
  }

  /**
   * Parsea Ocurrencias de una variable precedida por un valor
   * indicando su longitud. Toma 4 bytes para la longitud de la ocurrencia
   * (No incluye 4 de long de ocurrencia).
   * @return Vector de RequestParser con cada ocurrencia.
   * @see parse1OcurrenciaConLongitud
   */
  public Vector parseOcurrenciasConLongitud() {
    return parseOcurrenciasConLongitud(4, false);
  }
}
