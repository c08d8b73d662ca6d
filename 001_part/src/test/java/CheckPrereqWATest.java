/*
 * Tests CheckPrereqWA against registry and product states. BASEinst checks that the base key
 * exists. CSDver compares the installed CSDVersion with the product number, or with an explicit
 * prereq when one is given. Every failure sets exit code 600. loadInstallPath redirects or
 * deactivates beans whose install location lies under the action path.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CheckPrereqWATest extends BeanTestBase {
	static final String REG = "[HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\BtoBi]\nCSDVersion=5.1.3\n";
	static final String CSD = "SOFTWARE\\IBM\\BtoBi\\CSDVersion";

	CheckPrereqWA bean(String action, String key, String prereq) {
		CheckPrereqWA bean = new CheckPrereqWA();
		bean.setExeAction(action);
		bean.setRegistryKey(key);
		bean.setPrereqVersion(prereq);
		return bean;
	}

	@Test
	public void baseInstalled() throws Exception {
		state(REG, "[product]\n");
		// The action name is matched regardless of case: BASEinst here, baseinst in the next test.
		assertTrue(run(bean("BASEinst", "SOFTWARE\\IBM\\BtoBi", "")).isSuccessFlag());
		assertEquals(0, exitCode());
	}

	@Test
	public void baseMissingSetsExitCode600() throws Exception {
		state("", "[product]\n");
		assertFalse(run(bean("baseinst", "SOFTWARE\\IBM\\BtoBi", "")).isSuccessFlag());
		assertEquals(600, exitCode());
	}

	@Test
	public void csdVersionNewerPasses() throws Exception {
		// Product 5.1.7 is newer than the installed 5.1.3 and passes; an equal product number
		// fails in the next test.
		state(REG, "[product]\nproductNumber=5.1.7\n");
		assertTrue(run(bean("CSDver", CSD, "")).isSuccessFlag());
		assertEquals(0, exitCode());
	}

	@Test
	public void csdVersionNotNewerSetsExitCode600() throws Exception {
		state(REG, "[product]\nproductNumber=5.1.3\n");
		assertFalse(run(bean("CSDver", CSD, "")).isSuccessFlag());
		assertEquals(600, exitCode());
	}

	@Test
	public void prereqExactMatchDecides() throws Exception {
		state(REG, "[product]\nproductNumber=5.1.3\n");
		// With a prereq given, an exact match decides: installed 5.1.3 against prereq 5.1.3
		// passes, although the same numbers without a prereq fail above.
		assertTrue(run(bean("CSDver", CSD, "5.1.3")).isSuccessFlag());
		assertTrue(logged("Prereq check Ok"));

		// Cleared so that the log check below sees only the second run.
		services.getEvents().clear();
		state(REG, "[product]\nproductNumber=5.1.7\n");
		run(bean("CSDver", CSD, "5.1.4"));
		// The message reports the last version part: installed 5.1.3 against prereq 5.1.4 gives
		// actual=3 and expected=4.
		assertTrue(logged("Prereq check FAILED, actual=3 and expected=4"));
		assertEquals(600, exitCode());
	}

	@Test
	public void noInstalledVersionPassesOnlyWithoutPrereq() throws Exception {
		// The base key exists but has no CSDVersion value.
		state("[HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\BtoBi]\n", "[product]\nproductNumber=5.1.7\n");
		assertTrue(run(bean("CSDver", CSD, "")).isSuccessFlag());
		assertFalse(run(bean("CSDver", CSD, "5.1.3")).isSuccessFlag());
		assertTrue(logged("no previous CSD detected"));
	}

	@Test
	public void loadInstallPathRedirectsOrDeactivates() throws Exception {
		state("", "[product]\n[WAS]\nparent=product\n[lib]\nparent=WAS\ninstallLocation=C:\\WAS\\lib\n"
				+ "[conf]\nparent=WAS\ninstallLocation=C:\\HTTP\\conf\n");
		CheckPrereqWA bean = bean("C:\\WAS", "", "");
		bean.setServices(services);
		// lib's location C:\WAS\lib lies under the action path C:\WAS and becomes D:\WAS; conf
		// under C:\HTTP keeps its location.
		bean.loadInstallPath("D:\\WAS");
		assertEquals("D:\\WAS", property("lib", "installLocation"));
		assertEquals("C:\\HTTP\\conf", property("conf", "installLocation"));

		bean.setExeAction("D:\\WAS");
		// An empty path deactivates the matching beans: lib gets active=false, while conf never
		// gets the property and reads back as "null".
		bean.loadInstallPath("");
		assertEquals("false", property("lib", "active"));
		assertEquals("null", property("conf", "active"));
	}
}
