/*
 * Checks how PropertiesUtils names and loads a pair of files, syscfg/<name>.sys.properties and
 * cfg/<name>.properties, with values in cfg winning. Also checks the typed getters, masked dumps,
 * loader registration in ResourceUtils and context paths from PathUtils.
 */
package ar.org.rensatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesResourcesTest {

	@Test
	void propertyFileNamesByFolder() {
		// The folder decides the file name: under syscfg the suffix is .sys.properties, and under
		// cfg it is just .properties.
		assertEquals("/home/x/syscfg/app.sys.properties", PropertiesUtils.armarNombreProperty("app", "/home/x/syscfg/"));
		assertEquals("/home/x/cfg/app.properties", PropertiesUtils.armarNombreProperty("app", "/home/x/cfg/"));
		// a name that holds its folder keeps it
		assertEquals("/etc/app.sys.properties", PropertiesUtils.armarNombreProperty("/etc/app", "/home/x/syscfg/"));
		// Given a home folder, both names are built, syscfg first, and each one ends with ";".
		assertEquals("/h/syscfg/app.sys.properties;/h/cfg/app.properties;", PropertiesUtils.armarNombresProperties("app", "/h/", null));
	}

	@Test
	void cfgOverridesSyscfgAndValuesAreReadWithPrefixesAndDefaults(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve("syscfg"));
		Files.createDirectories(home.resolve("cfg"));
		// b is defined in both files, and the value 3 from cfg must win over the value 2 from
		// syscfg.
		Files.write(home.resolve("syscfg/app.sys.properties"), "a=1\nb=2\ndb.url=x\ndb.pass=secreto\nhosts=h1,h2\n".getBytes());
		Files.write(home.resolve("cfg/app.properties"), "b=3\nactivo=TRUE\n".getBytes());

		Properties props = PropertiesUtils.cargarProperties("app", home.toString());

		assertEquals("1", props.getProperty("a"));
		assertEquals("3", props.getProperty("b"));
		// Loading also adds HOMECFG, which is the cfg folder with a trailing slash.
		assertEquals(home + "/cfg/", props.getProperty("HOMECFG"));
		// getStringProp tries prefix.key first (db.url), then the bare key (a), then the default
		// (d).
		assertEquals("x", PropertiesUtils.getStringProp(props, "db", "url", "d"));
		assertEquals("1", PropertiesUtils.getStringProp(props, "db", "a", "d"));
		assertEquals("d", PropertiesUtils.getStringProp(props, "db", "z", "d"));
		// The typed getters read TRUE as true and fall back to their defaults. getLongProp sees b
		// after the override, so it returns 3.
		assertTrue(PropertiesUtils.getBooleanProp(props, "activo", "false"));
		assertEquals(7, PropertiesUtils.getIntProp(props, "z", 7));
		assertEquals(3L, PropertiesUtils.getLongProp(props, "b"));
		String dump = PropertiesUtils.dumpProperties(props, "app");
		// db.pass is shown as asterisks in the dump while db.url is printed as is.
		assertTrue(dump.contains("db.pass = ********"), dump);
		assertTrue(dump.contains("db.url = x"), dump);

		// loadPropertiesCC reads one file by its path, and hosts keeps its comma-separated value
		// whole.
		Properties cc = PropertiesUtils.loadPropertiesCC(home.resolve("syscfg/app.sys.properties").toString());
		assertEquals("x", cc.getProperty("db.url"));
		assertEquals("h1,h2", cc.getProperty("hosts"));
		// A missing file gives an empty set, not an exception.
		assertEquals(0, PropertiesUtils.loadProperties(home.resolve("no.properties").toString()).size());
	}

	@Test
	void registeredLoaderIsAskedBeforeTheClassLoader() throws Exception {
		// Before any loader is registered, this resource is not found.
		assertNull(ResourceUtils.getConfigResource("memoria/dato.txt"));
		// This loader serves any memoria/ name from memory, using the name's own bytes as content,
		// and throws on every URL request.
		ResourceUtils.addResourceLoader(new IResourceLoader() {
			public InputStream getResourceAsStream(String resource) {
				return resource.startsWith("memoria/") ? new ByteArrayInputStream(resource.getBytes()) : null;
			}

			public URL getResource(String resource) {
				throw new IllegalStateException("sin URL");
			}
		});

		assertEquals("memoria/dato.txt", new String(ResourceUtils.getConfigResource("memoria/dato.txt").readAllBytes()));
		// a failing loader leaves the search to the class loader
		assertTrue(ResourceUtils.getResourceURL("java/lang/String.class").toString().endsWith("java/lang/String.class"));
		// The memory-only name has no URL anywhere, so the result is null.
		assertNull(ResourceUtils.getResourceURL("memoria/dato.txt"));
	}

	@Test
	void contextPathOfADeployFolder() {
		// The context path is the last folder name with .war removed, wrapped in slashes. A ".war"
		// inside an earlier folder name does not count.
		assertEquals("/app/", PathUtils.calcContextPath("/srv/app.war/"));
		assertEquals("/app/", PathUtils.calcContextPath("/srv/my.warehouse/app.war"));
		assertEquals("/app/", PathUtils.calcContextPath("/srv/app"));
	}
}
