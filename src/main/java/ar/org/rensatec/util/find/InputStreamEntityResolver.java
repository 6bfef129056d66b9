/*
 * Every external entity a SAX parser asks for is resolved to the one InputStream held here,
 * whatever its public and system ids; the setter swaps that stream between parses.
 */
package ar.org.rensatec.util.find;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class InputStreamEntityResolver implements EntityResolver
{
  private InputStream inputStream;

  public InputStreamEntityResolver(InputStream theInputStream)
  {
    inputStream = theInputStream;
  }

  @Override
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException 
    {
      // Each call wraps the same stream object, and nothing resets or reopens it between calls.
      return new InputSource(getInputStream());
    }

  public InputStream getInputStream() 
  {
    return inputStream;
  }

  public void setInputStream(InputStream inputStream) 
  {
    this.inputStream = inputStream;
  }
}
