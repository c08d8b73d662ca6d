/*
 * Tests NTregistryWA actions on one registry and product state, loaded before each test. FEATURES
 * activates the beans named in a key. PATH and CLASSPATH edit the environment values without
 * adding duplicates. INSTpath, WASpath, WPpath and HTTPpath copy locations from the registry into
 * beans. SETvalue, DELETEvalue, CREATEkey and DELETEkey edit the registry itself.
 */
import static org.junit.Assert.*;

import com.installshield.wizard.WizardBeanEvent;
import org.junit.Before;
import org.junit.Test;

public class NTregistryWATest extends BeanTestBase {
	static final String ENV = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
	static final String MGR = "SOFTWARE\\IBM\\BtoBi Managers";

	@Before
	public void load() throws Exception {
		// The registry holds the environment values, a Components key naming http, an install
		// path, two application server version subkeys and an HTTP server key with no values. The
		// product holds WASlib, WPlib, HTTPconf and an inactive HTTP bean.
		state("[HKEY_LOCAL_MACHINE\\" + ENV + "]\nPATH=C:\\Windows;C:\\bin\nCLASSPATH=C:\\lib\\a.jar\n"
				+ "[HKEY_LOCAL_MACHINE\\" + MGR + "\\Components]\nhttp=1\n"
				+ "[HKEY_LOCAL_MACHINE\\" + MGR + "\\Install]\nPath=D:\\btobi\n"
				+ "[HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\WebSphere Application Server\\4.0]\nAPPSERVER_ROOT=C:\\WAS4\n"
				+ "[HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\WebSphere Application Server\\5.0]\nAPPSERVER_ROOT=C:\\WAS5\n"
				+ "[HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\HTTP Server\\1.3]\n",
			"[product]\ninstallLocation=C:\\btobi\nproductNumber=5.1.7\n[WAS]\nparent=product\n"
				+ "[WASlib]\nparent=WAS\ninstallLocation=WASpath\\lib\n[WPlib]\nparent=WAS\ninstallLocation=WPpath\n"
				+ "[HTTPconf]\nparent=WAS\ninstallLocation=HTTPpath\n[HTTP]\nparent=product\nactive=false\n");
	}

	/**
	 * The registry key is the action's argument: either a key path or, for PATH and CLASSPATH, a
	 * mode prefix plus an entry such as pre:C:\tools.
	 */
	NTregistryWA run(String action, String key) {
		NTregistryWA bean = new NTregistryWA();
		bean.setExeAction(action);
		bean.setRegistryKey(key);
		return run(bean);
	}

	@Test
	public void featuresActivatesBeansNamedInRegistry() throws Exception {
		run("FEATURES", MGR + "\\Components");
		// The Components value is named http and the bean HTTP becomes active, so names are
		// matched regardless of case.
		assertEquals("true", property("HTTP", "active"));
	}

	@Test
	public void pathPrependsAndClasspathAppends() throws Exception {
		run("PATH", "pre:C:\\tools");
		// pre: puts the entry first, followed by a semicolon.
		assertEquals("C:\\tools;C:\\Windows;C:\\bin", value(ENV, "PATH"));
		run("CLASSPATH", "append:C:\\lib\\b.jar;");
		// append: adds the entry at the end, and the argument's trailing semicolon does not carry
		// over: a.jar;b.jar with no ; after it.
		assertEquals("C:\\lib\\a.jar;C:\\lib\\b.jar", value(ENV, "CLASSPATH"));
	}

	@Test
	public void entryAlreadyPresentIsNotAdded() throws Exception {
		run("PATH", "pre:c:\\BIN");
		// c:\BIN matches C:\bin regardless of case, so PATH is unchanged and the duplicate is
		// logged.
		assertEquals("C:\\Windows;C:\\bin", value(ENV, "PATH"));
		assertTrue(logged("c:\\BIN already exists in PATH"));
	}

	@Test
	public void pathActionRunTwiceAddsOnce() throws Exception {
		NTregistryWA bean = run("PATH", "pre:C:\\tools");
		// Executing the same bean again finds its own entry and adds nothing.
		bean.execute(new WizardBeanEvent());
		assertEquals("C:\\tools;C:\\Windows;C:\\bin", value(ENV, "PATH"));
		assertTrue(logged("C:\\tools already exists in PATH"));
	}

	@Test
	public void instPathSetsProductInstallLocation() throws Exception {
		run("INSTpath", MGR + "\\Install\\Path");
		assertEquals("D:\\btobi", property("product", "installLocation"));
	}

	@Test
	public void wasAndWpPathRedirectFromLastSubkey() throws Exception {
		run("WASpath", "SOFTWARE\\IBM\\WebSphere Application Server");
		// Of the subkeys 4.0 and 5.0, the last one wins, and its APPSERVER_ROOT becomes WASlib's
		// location.
		assertEquals("C:\\WAS5", property("WASlib", "installLocation"));
		run("WPpath", "SOFTWARE\\IBM\\WebSphere Application Server");
		// WPpath adds \Personalization to the same root.
		assertEquals("C:\\WAS5\\Personalization", property("WPlib", "installLocation"));
	}

	@Test
	public void wpPathWithoutSubkeysLeavesBeans() throws Exception {
		// HTTP Server\1.3 has no subkeys, so nothing is redirected and WPlib keeps its location.
		run("WPpath", "SOFTWARE\\IBM\\HTTP Server\\1.3");
		assertTrue(logged("Websphere Application Server not detected."));
		assertEquals("WPpath", property("WPlib", "installLocation"));
	}

	@Test
	public void httpPathWithoutServerRootDeactivates() throws Exception {
		run("HTTPpath", "SOFTWARE\\IBM\\HTTP Server");
		// No server root is found, so HTTPconf is deactivated but keeps its location.
		assertEquals("false", property("HTTPconf", "active"));
		assertEquals("HTTPpath", property("HTTPconf", "installLocation"));
	}

	@Test
	public void setAndDeleteValue() throws Exception {
		// The last path part is the value to write, and $P(productNumber) resolves to 5.1.7; the
		// part before it is the value name, so the key is \Install and the name is Version.
		run("SETvalue", MGR + "\\Install\\Version\\$P(productNumber)");
		assertEquals("5.1.7", value(MGR + "\\Install", "Version"));
		run("DELETEvalue", MGR + "\\Install\\Path");
		// Only Version is left once Path is deleted.
		assertArrayEquals(new String[] {"Version"}, registry().getKeyValueNames(4, MGR + "\\Install"));
	}

	@Test
	public void createAndDeleteKey() throws Exception {
		run("CREATEkey", MGR + "\\Logs");
		assertTrue(registry().keyExists(4, MGR + "\\Logs"));
		run("DELETEkey", MGR + "\\Logs");
		assertFalse(registry().keyExists(4, MGR + "\\Logs"));
	}

	@Test
	public void managersKeyDeletedOnlyWithEmptyComponents() throws Exception {
		// While Components still holds a value, the managers key is kept and the refusal is
		// logged.
		run("DELETEkey", MGR);
		assertTrue(registry().keyExists(4, MGR));
		assertTrue(logged("NOT deleting"));

		// Once Components is empty, the same delete goes through.
		registry().deleteValue(4, MGR + "\\Components", "http", false);
		run("DELETEkey", MGR);
		assertFalse(registry().keyExists(4, MGR));
	}
}
