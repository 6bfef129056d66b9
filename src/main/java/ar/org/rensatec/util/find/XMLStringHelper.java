package ar.org.rensatec.util.find;

import java.util.Iterator;

/**
 * Clase con metodos estaticos para operar con string xml, para ser usada
 *cuando no se conoce un DOM para el str
 */
public class XMLStringHelper
{
    // Reemplaza solo la primera aparicion del campo
    public static String replaceXML(String xml, String nombreCampo, String tagReemplazo, StringBuffer tagAnterior)
    {
        // Only the first occurrence of the field is replaced; with no match the xml is rebuilt
        // unchanged.
        Matchs mat = new Matchs();
        Iterator it = mat.parse(xml,nombreCampo);

        if (it.hasNext())
        {
            Match matActual = (Match)it.next();
            if (tagAnterior != null)
            {
                // tagAnterior receives the replaced tag's original text, overwriting any previous
                // contents.
                tagAnterior.setLength(0);
                tagAnterior.append(matActual.toString());
            }
            matActual.replace(tagReemplazo);
        }
        return mat.toString();
    }
//---------------------------------------------------------------------------------------
    public static int indexOfOpenCampo(String xml, String campo, int offset)
    {
        String openTag = "<" + campo;
        return indexOfOpenTag(xml, openTag, offset);
    }
//---------------------------------------------------------------------------------------
    public static int indexOfOpenCampo(StringBuffer xml, String campo, int offset)
    {
        String openTag = "<" + campo;
        return indexOfOpenTag(xml, openTag, offset);
    }
//---------------------------------------------------------------------------------------
    public static int indexOfOpenTag(String xml, String openTag, int offset)
    {
        // A match must be followed by '/', '>' or whitespace, so searching "<ab" skips "<abc>" and
        // keeps looking from the next character.
        int openTagOffset = xml.indexOf(openTag, offset);
        boolean encontrado = false;
        while (!encontrado && openTagOffset >= 0)
        {
            // A tag prefix at the very end of the string makes charAt throw
            // StringIndexOutOfBoundsException.
            char siguiente = xml.charAt(openTagOffset + openTag.length());
            if (siguiente == '/' || siguiente == '>' || Character.isWhitespace(siguiente))
                encontrado = true;
            else
                openTagOffset = xml.indexOf(openTag, openTagOffset + 1);
        }
        return openTagOffset;
    }
//---------------------------------------------------------------------------------------
    // Igual que el anterior, pero sobre un StringBuffer
    public static int indexOfOpenTag(StringBuffer xml, String openTag, int offset)
    {
        int openTagOffset = xml.indexOf(openTag, offset);
        boolean encontrado = false;
        while (!encontrado && openTagOffset >= 0)
        {
            // ok.. es feo... prefiero anotar '<aaa>' en lugar de '<aaaa>' si puedo...
            char siguiente = xml.charAt(openTagOffset + openTag.length());
            if (siguiente == '/' || siguiente == '>' || Character.isWhitespace(siguiente))
                encontrado = true;
            else
                openTagOffset = xml.indexOf(openTag, openTagOffset + 1);
        }
        return openTagOffset;
    }
//---------------------------------------------------------------------------------------
    public static String buscarYReemplazar(String xml, String campo)
    {
        return buscarYReemplazar(xml, campo, null, null);
    }
//---------------------------------------------------------------------------------------
    /*Si reemplazo es null se reemplaza con <campo></campo>*/
    public static String buscarYReemplazar(String xml, String campo, String reemplazo, StringBuffer tagAnterior)
    {
        String res = xml;
        String openTag = "<" + campo;
        String closeTag = "</" + campo + ">";
        String tagReemplazo = reemplazo != null ? reemplazo : openTag + ">" + closeTag;
        // Example: "<a><b x='1'/></a>" with campo "b" finds pos 3 and, with the default
        // replacement, yields "<a><b></b></a>".
        int pos = indexOfOpenTag(xml, openTag, 0);
        int posCierre = -1;

        if (pos >= 0)
        {
            //El tag que encontramos puede o no estar cerrado
            posCierre = xml.indexOf('>', pos);
            if (posCierre != -1)
            {
                //<campo echo/>
                if (xml.charAt(posCierre - 1) == '/')
                    posCierre++;
                //<campo echo>afsdfsfs</campo>
                else
                {
                    // The element ends at the closing tag that Matchs pairs with it, so inner
                    // fields of the same name stay inside and repeated fields after it stay out.
                    posCierre = ((Match) new Matchs().parse(xml, campo).next()).getHasta();
                    if (posCierre == pos)
                        posCierre = -1;
                }
            }

            // If no end is found the input is returned unchanged and tagAnterior is left
            // untouched.
            if (posCierre >= 0)
            {
                if (tagAnterior != null)
                {
                    tagAnterior.setLength(0);
                    tagAnterior.append(xml.substring(pos, posCierre));
                }

                res = xml.substring(0, pos) + tagReemplazo + xml.substring(posCierre);
            }
        }
        return res;
    }
}
