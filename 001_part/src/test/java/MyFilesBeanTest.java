import static org.junit.Assert.*;

import com.installshield.product.ProductBuilderSupport;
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
		assertEquals(List.of(inst + "/b.txt", inst + "/lib/a.jar"), Files.readAllLines(log.toPath()));

		bean.uninstall();
		assertEquals("old", Files.readString(new File(inst, "lib/a.jar").toPath()));
		assertFalse(new File(inst, "b.txt").exists());
	}

	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}
}
