package ar.org.rensatec.util;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Generic class to utility when loading resources from ClassLoader(s).
 */
public class ResourceUtils {

  private static final Log log = LogFactory.getLog(ResourceUtils.class);

  /**
   * This list is shared across the whole class and is mutated through the list returned by
   * getResourceLoaders(). Order matters because the first loader that returns non-null wins.
   */
  private static List resourceLoaders = new Vector();


  /*
   * Get read from an InputStream the resource identified by a String
   * The exception list contains all the exceptions thrown by: resourceLoader.getResourceAsStream(...)
   *
   * It ask to all instances resourceLoader if it can return a valid InputStream
   * If none does, it falls back to
   *  the context class loader of the current thread
   *  or the SystemClassLoader
   */
  public static InputStream getConfigResource(String resource) throws RuntimeException 
  {    
    InputStream stream = null;
    List exceptions = null;
    Iterator iter = resourceLoaders.iterator();
    ClassLoader ctxt_classloader;

    log.debug("Cargando el recurso=" + resource);
    // A loader that throws does not stop the search. Its exception is kept and is logged only if
    // no source finds the resource.
    while (iter.hasNext() && stream == null) 
    {
      IResourceLoader loader = (IResourceLoader) iter.next();
      
      try 
      {
        log.debug("Intentando con el Loader: "+loader.getClass().getName());
        stream = loader.getResourceAsStream(resource);
      } catch (Exception e) 
      {
        log.debug("ERROR del Loader: "+loader.getClass().getName()+": "+e.getMessage());
        exceptions = addException(exceptions, e);
      }
    } // while

    /*
     Finally, check if is there a context class loader for this thread.
     */
    ctxt_classloader = (ClassLoader) AccessController.doPrivileged(new PrivilegedAction() 
    {
      public Object run() {
        // This is run in a privileged block so that a security manager denying the context-loader
        // lookup does not fail the whole search.
        return getContextClassLoader();
      }
    });
    
    if (stream==null) 
     try
     {
        // When there is no context class loader, the system class loader is used.
        stream = ctxt_classloader == null ? ClassLoader.getSystemResourceAsStream(resource)
                                          : ctxt_classloader.getResourceAsStream(resource);  
     } catch (Exception e) 
     {
       log.debug("ERROR del "+(ctxt_classloader!=null ? "contextClassLoader:"+ctxt_classloader.getClass().getName() : "ClassLoader")+": "+e.getMessage());
       exceptions = addException(exceptions, e);
     }  // catch
    
    if (stream==null)
     printExceptions(exceptions,"Cargando el recurso="+resource);
     
    return stream;
  }




  /**
   * Get a list of the defined resource loaders.
   */
  public static List getResourceLoaders() {
    return resourceLoaders;
  }


  /**
   * Get the URL of the resource identified by a String, asking first to the
   * resource loaders and then to the context or system class loader.
   */
  public static URL getResourceURL(String resource) throws RuntimeException 
  {  
    URL url = null;
    Iterator iter = resourceLoaders.iterator();
    List exceptions = null;
    ClassLoader ctxt_classloader;

    log.debug("Buscando la URL del recurso="+resource);
    while (iter.hasNext() && url == null) 
    {
      IResourceLoader loader = (IResourceLoader) iter.next();
      try 
      {
        log.debug("Intentando con el Loader: "+loader.getClass().getName());
        url = loader.getResource(resource);
      } catch (Exception e) 
      {
          log.debug("ERROR del Loader: "+loader.getClass().getName()+": "+e.getMessage());
          exceptions = addException(exceptions, e);
      }
    }


    /*
     Finally, check if is there a context class loader for this thread.
     */
    
    ctxt_classloader = (ClassLoader) AccessController.doPrivileged(new PrivilegedAction() 
    {
      public Object run() {
        return getContextClassLoader();
      }
    });

    if (url==null)
     try
     {
       url = ctxt_classloader == null ? ClassLoader.getSystemResource(resource)
                                      : ctxt_classloader.getResource(resource);  
     } catch (Exception e) 
     {
        log.debug("ERROR del "+(ctxt_classloader!=null ? "contextClassLoader:"+ctxt_classloader.getClass().getName() : "ClassLoader")+": "+e.getMessage());
        exceptions = addException(exceptions, e);
     }  // catch  

    if (url==null)
     printExceptions(exceptions,"Buscando la URL del recurso="+resource);
    
    return url;
  }


  /**
   * Static call to utility in order to add a Resource Loader
   */
  public static void addResourceLoader(IResourceLoader resourceLoader)
  {
    // Deduplication depends on the loader's equals(). The call is not atomic, so concurrent
    // additions can still duplicate a loader.
    if (!resourceLoaders.contains(resourceLoader)) {
      resourceLoaders.add(resourceLoader);
    }
  }




  protected static ClassLoader getContextClassLoader() throws RuntimeException
  {
    ClassLoader theClassLoader = null;
    try
    {
      /**
       * Call the java.lang.Thread.getContextClassLoader() method if it exists
       */

      Method method = Thread.class.getMethod("getContextClassLoader", null);
      try
      {
        // Invoked reflectively. A SecurityException from the target is swallowed, which leaves the
        // result null, and callers then fall back to the system loader.
        theClassLoader = (ClassLoader) method.invoke(Thread.currentThread(), null);
      } catch (IllegalAccessException e)
      {
        /* should not happen */
        throw new RuntimeException("Unexpected IllegalAccessException", e);
      } catch (InvocationTargetException e)
      {
        // Should not happen unless SecurityException is thrown
        if (!(e.getTargetException() instanceof SecurityException))
        {
          // should not happen
          throw new RuntimeException("Unexpected InvocationTargetException", e.getTargetException());
        } //if
      } //catch
    } catch (NoSuchMethodException e)
    {
      /* Fall back to the class loader of this class */
      theClassLoader = ResourceUtils.class.getClassLoader();
    } //catch

    return theClassLoader;
  } //getContextClassLoader



  private static List addException(List exceptions, Exception e) {
    if (exceptions == null) {
      // The list is created lazily, so callers must handle a null list when nothing failed.
      exceptions = new Vector();
    }
    exceptions.add(e);
    return exceptions;
  }

  private static void printExceptions(List exceptions, String titulo) {
    if (exceptions != null) {
      for (int i = 0; i < exceptions.size(); i++) {
        Exception exc = (Exception) exceptions.get(i);
        log.error(titulo+": "+exc.getMessage() , exc);
      }
    }
  }




  
    
}
