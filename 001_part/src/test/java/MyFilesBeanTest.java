/*
 * Tests MyFilesBean. install copies the source tree into the install location, backs up each file
 * it replaces under backup/ and writes one log line per copied file. uninstall restores the
 * backups and deletes copied files that had none. The second test makes the file service fail so
 * that it can check the error logged for a failed restore.
 */
import static org.junit.Assert.*;

import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardServices;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class MyFilesBeanTest extends BeanTestBase {
	@Test
	public void installBacksUpAndUninstallRestores() throws Exception {
		File inst = tmp.newFolder("inst"), src = tmp.newFolder("src"), log = new File(tmp.getRoot(), "files.log");
		write(new File(inst, "lib/a.jar"), "old");
		write(new File(src, "lib/a.jar"), "new");
		write(new File(src, "b.txt"), "b");
		state("", "[product]\ninstallLocation=" + inst + "\n");
		MyFilesBean bean = new MyFilesBean();
		bean.setServices(services);
		bean.setSource(src.toString());
		bean.setLogFile(log.toString());
		bean.build(new ProductBuilderSupport());

		bean.install();
		assertEquals("new", Files.readString(new File(inst, "lib/a.jar").toPath()));
		assertEquals("old", Files.readString(new File(inst, "backup/lib/a.jar").toPath()));
		// The log lists each copied file as the install folder plus a forward-slash relative path,
		// in this order.
		assertEquals(List.of(inst + "/b.txt", inst + "/lib/a.jar"), Files.readAllLines(log.toPath()));

		bean.uninstall();
		assertEquals("old", Files.readString(new File(inst, "lib/a.jar").toPath()));
		// b.txt replaced nothing, so there was no backup of it and uninstall removes it.
		assertFalse(new File(inst, "b.txt").exists());
	}

	@Test
	public void failedRestoreLogsBackupFile() throws Exception {
		File inst = tmp.newFolder("inst");
		// Every service except fileService comes from the normal services; its fileExists always
		// throws, so deleteWithFile cannot go ahead.
		WizardServices broken = new WizardServices() {
			public Object getService(String name) throws ServiceException {
				return !name.equals("fileService") ? super.getService(name) : new FileService() {
					public boolean fileExists(String file) throws ServiceException {
						throw new ServiceException("down");
					}
				};
			}
		};
		((ProductService) broken.getService("productService")).load(Files.writeString(tmp.newFile().toPath(), "[product]\ninstallLocation=" + inst + "\n"));
		MyFilesBean bean = new MyFilesBean();
		bean.setServices(broken);
		// deleteWithFile answers false and logs both the file and the backup/ path it would have
		// been restored from.
		assertFalse(bean.deleteWithFile(new File(inst, "a.jar")));
		assertTrue(broken.getEvents().contains("err: Source file=" + new File(inst, "a.jar") + ", target file=" + new File(inst, "backup/a.jar")));
	}

	static void write(File file, String text) throws Exception {
		// mkdirs lets nested paths such as lib/a.jar be written.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}
}
