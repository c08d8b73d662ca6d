/*
 * Checks that DeleteDirectoryAction resolves $P(absoluteInstallLocation) from the product state
 * and deletes the logs folder. While onlyIfEmpty is true and the folder holds a file, the folder
 * is left in place.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import java.io.File;

public class DeleteDirectoryActionTest extends BeanTestBase {
	@Test
	public void deletesResolvedDirectoryUnlessOnlyIfEmpty() throws Exception {
		File logs = new File(tmp.newFolder("inst", "logs", "old"), "a.log");
		assertTrue(logs.createNewFile());
		state("", "[product]\ninstallLocation=" + tmp.getRoot() + File.separator + "inst\n");
		DeleteDirectoryAction bean = new DeleteDirectoryAction();
		bean.setDirectoryName("$P(absoluteInstallLocation)\\logs");

		bean.setOnlyIfEmpty("true");
		run(bean);
		assertTrue(logs.exists());

		bean.setOnlyIfEmpty("false");
		run(bean);
		assertFalse(new File(tmp.getRoot(), "inst/logs").exists());
	}
}
