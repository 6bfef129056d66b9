package ar.org.rensatec.util.find;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

/**
 * Permite realizar parseos de XML de manera rapida para obtener los inicios y fines de elemento,
 * Luego el resultado se accede a travez de un iterador.
 */
public class Matchs
{
  /**
   * Matches kept in document order; replace relies on this to shift every later match.
   */
  private List listaMatch = new ArrayList();
  private StringBuffer xmlStr;

  public Matchs()
  {
    this(new StringBuffer());
  }

  public Matchs(StringBuffer buffer)
  {
    xmlStr = buffer;
  }

  public void replace(Match match, String tagNuevo)
  {
    // Lookup uses Match.equals, and a match not in the list is ignored.
    int indice = listaMatch.indexOf(match);
    if (indice >= 0)
    {
      int desde = match.getDesde();
      int hasta = match.getHasta();
      int lon = (hasta - desde);
      int diff = tagNuevo.length() - lon;
      if (diff != 0)
      {
        // The replaced match grows by diff and every later one moves by diff, so stored offsets
        // keep pointing into the edited buffer.
        ListIterator itActualizar = listaMatch.listIterator(indice);
        Match actual = (Match) itActualizar.next();
        actual.setHasta(actual.getHasta() + diff);
        while (itActualizar.hasNext())
        {
          actual = (Match) itActualizar.next();
          // Desplazo los match siguientes
          actual.setDesde(actual.getDesde() + diff);
          actual.setHasta(actual.getHasta() + diff);
        }
      }
      // The buffer is edited after the offsets, using the original desde and hasta saved above.
      xmlStr.replace(desde, hasta, tagNuevo);
    }
  }

  public String toString(Match match)
  {
    String res = xmlStr.substring(match.getDesde(), match.getHasta());
    return res;
  }

  /**
   * Parsea el xml y va devolviendo los match.
   * @param xml String
   * @param field String nombre del tag
   * @return Iterator
   */
  public Iterator parse(String xml, String field)
  {
    StringBuffer sb = new StringBuffer(xml);
    return parse(sb, field);
  }

  /**
   * Parsea el xml y va devolviendo los match.
   * @param xml StringBuffer que contiene el xml entero.
   * @param campo String nombre del tag
   * @return Iterator
   */
  public Iterator parse(StringBuffer xml, String campo)
  {
    // Parsing takes over the caller's buffer; later replace calls edit that same object.
    xmlStr = xml;
    List openTags = new ArrayList();
    List autoCloseTags = new ArrayList();
    List closeTags = new ArrayList();

    getTags(openTags, autoCloseTags, closeTags, campo);

    Iterator itOpenTags = openTags.iterator();
    Iterator itCloseTags = closeTags.iterator();

    // Close positions are offsets just after each "</campo>", in ascending order.
    int lastClose = itCloseTags.hasNext() ? ((Integer) itCloseTags.next()).intValue() : -1;
    Stack st = new Stack();
    if (itOpenTags.hasNext())
      st.push(itOpenTags.next());

    Match actual = null;

    // Pairs open and close tags like brackets: opens before the next close are stacked, and each
    // close ends the most recent open still on the stack.
    while ((st.size() > 0 || itOpenTags.hasNext() || actual != null))
    {
      if (itOpenTags.hasNext() && actual == null)
        actual = (Match) itOpenTags.next();
      // With no close tags left, the remaining opens keep hasta equal to desde.
      if (lastClose == -1)
        break;
      if (actual != null && actual.getDesde() < lastClose)
      {
        st.push(actual);
        actual = null;
      }
      else
      {
        Match ultimo = (Match) st.pop();
        ultimo.setHasta(lastClose);
        // An element closed while others are still open lies inside another and is marked nested.
        ultimo.setAnidado(st.size()>0);
        lastClose = itCloseTags.hasNext() ? ((Integer) itCloseTags.next()).intValue() : -1;
      }
    }

    listaMatch = merge(openTags, autoCloseTags);
    // merge never returns null, so this always yields an iterator.
    return listaMatch == null ? null : listaMatch.listIterator();
  }

  private void getTags(List openTags, List autoCloseTags, List closeTags, String campo)
  {
    String openTag = "<" + campo;
    String closeTag = ">";
    String closeCompleteTag = "</" + campo + ">";

    int openTagOffset = XMLStringHelper.indexOfOpenTag(xmlStr, openTag, 0);
    while (openTagOffset >= 0)
    {
      // Assumes a '>' follows each opening tag; without one closeTagOffset is -1 and charAt
      // throws.
      int closeTagOffset = xmlStr.indexOf(closeTag, openTagOffset + 1);
      // Tengo el open <a ... hasta el >
      // Fijarme si es autocerrado (/ antes del >)
      char anterior = xmlStr.charAt(closeTagOffset - 1);
      // "<campo .../>" is complete already, its range ending just after the '>'.
      if (anterior == '/')
        autoCloseTags.add(new Match(this, openTagOffset, closeTagOffset + 1)); // Incluye el >
      else
        openTags.add(new Match(this, openTagOffset, openTagOffset));

      openTagOffset = XMLStringHelper.indexOfOpenTag(xmlStr, openTag, openTagOffset + 1);
    }
    int closeTagOffset = xmlStr.indexOf(closeCompleteTag, 0);
    while (closeTagOffset >= 0)
    {
      closeTags.add(new Integer(closeTagOffset + closeCompleteTag.length()));
      // Search resumes one past the last hit, so every occurrence is listed in order.
      closeTagOffset = xmlStr.indexOf(closeCompleteTag, closeTagOffset + 1);
    }
  }

  public String toString()
  {
    return xmlStr.toString();
  }

  private Match siguienteNoAnidado(Iterator it)
  {
    Match res = it.hasNext() ? (Match) it.next() : null;
    // Skips matches already marked nested, so only outermost elements are returned.
    while (res != null && res.isAnidado())
      res = it.hasNext() ? (Match) it.next() : null;
    return res;
  }

  /**
   * Merges the two position-sorted lists, keeping only outermost elements; one that overlaps
   * another is marked nested and dropped.
   */
  private List merge(List openCloseTags, List autoCloseTags)
  {
    List res = null;
    // With no paired elements the self-closing ones, none of them nested, are returned as they
    // are; with no self-closing ones the loop below still drops the paired ones marked nested.
    if (openCloseTags.size() == 0)
      return autoCloseTags;

    res = new ArrayList();
    Iterator itList1 = openCloseTags.iterator();
    Iterator itList2 = autoCloseTags.iterator();

    Match elem1 = siguienteNoAnidado(itList1);
    Match elem2 = siguienteNoAnidado(itList2);

    while (elem1 != null || elem2 != null)
    {
      if (elem2 == null)
      {
        res.add(elem1);
        elem1 = null;
      }
      else if (elem1 == null)
      {
        res.add(elem2);
        elem2 = null;
      }
      else
      {
        if (elem1.getDesde() < elem2.getDesde())
        {
          // El elem1 esta a la izquierda
          if (elem1.getHasta() <= elem2.getDesde())
          {
            // El elem1 esta a la izquierda
            res.add(elem1);
            elem1 = null;
          }
          else
          {
            // Lo debo balancear
            elem2.setAnidado(true);
            elem2 = null;
          }
        }
        else
        if (elem2.getHasta() <= elem1.getDesde())
        {
          // El elem2 esta a la izquierda
          res.add(elem2);
          elem2 = null;
        }
        else
        {
          // Lo debo balancear
          elem1.setAnidado(true);
          elem1 = null;
        }
      }
      if (elem1 == null)
        elem1 = siguienteNoAnidado(itList1);
      if (elem2 == null)
        elem2 = siguienteNoAnidado(itList2);
    }

    return res;
  }
}
