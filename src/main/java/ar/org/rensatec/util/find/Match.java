package ar.org.rensatec.util.find;

/**
 * Rango [desde, hasta) de un elemento dentro del xml de su Matchs.
 * Usa la igualdad por identidad: Matchs.replace lo busca con indexOf.
 */
public class Match
{
  private Matchs owner;
  private int desde;
  private int hasta;
  private boolean anidado;

  public Match(Matchs owner, int desde, int hasta)
  {
    this.owner = owner;
    this.desde = desde;
    this.hasta = hasta;
  }

  public int getDesde()
  {
    return desde;
  }

  public void setDesde(int desde)
  {
    this.desde = desde;
  }

  public int getHasta()
  {
    return hasta;
  }

  public void setHasta(int hasta)
  {
    this.hasta = hasta;
  }

  public boolean isAnidado()
  {
    return anidado;
  }

  public void setAnidado(boolean anidado)
  {
    this.anidado = anidado;
  }

  /**
   * The owner rewrites its xml. Later matches of the same owner still read their own element
   * afterwards.
   */
  public void replace(String tag)
  {
    owner.replace(this, tag);
  }

  public String toString()
  {
    return owner.toString(this);
  }
}
