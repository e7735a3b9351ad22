/*
 * Host-side stand-in for dex loading, which Robolectric lacks: it runs no dex, so this shadow of
 * dalvik.system.BaseDexClassLoader (registered in robolectric.properties, for the tests and the
 * start) loads the classes of the given jar or zip with a URLClassLoader inside the sandbox.
 */
package host;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.BaseDexClassLoader;

@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {

  private URLClassLoader loader;

  @Implementation
  protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent)
      throws MalformedURLException {
    loader = new URLClassLoader(new URL[] {new File(dexPath).toURI().toURL()}, ShadowBaseDexClassLoader.class.getClassLoader());
  }

  @Implementation
  protected Class<?> findClass(String name) throws ClassNotFoundException {
    return loader.loadClass(name);
  }
}
