/*
 * Drives installer beans the way the runtime does. state() writes the given registry and product
 * texts to temporary files and loads them into the shared WizardServices. run() gives a bean those
 * services, builds it and executes it. The other helpers read back registry values, product bean
 * properties, the exit code and logged events. Call state() before run() whenever a bean needs
 * that state.
 */
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardServices;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.exitcode.ExitCodeService;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.nio.file.Path;

/** Runs beans as the installer runtime does, on state given as the text of the two state files. */
public abstract class BeanTestBase {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * One services object per test instance, shared by every helper, so what state() loads is what
	 * beans from run() see and what the readers inspect.
	 */
	protected final WizardServices services = new WizardServices();

	protected void state(String registry, String product) throws Exception {
		Path r = tmp.newFile().toPath(), p = tmp.newFile().toPath();
		registry().load(Files.writeString(r, registry));
		product().load(Files.writeString(p, product));
	}

	protected <T extends WizardAction> T run(T bean) {
		bean.setServices(services);
		bean.build(new WizardBuilderSupport());
		bean.execute(new WizardBeanEvent());
		return bean;
	}

	protected Win32RegistryService registry() throws Exception {
		return (Win32RegistryService) services.getService("win32RegistryService");
	}

	protected ProductService product() throws Exception {
		return (ProductService) services.getService("productService");
	}

	protected String value(String key, String name) throws Exception {
		// Reads under root 4, the same root the tests pass to their direct registry calls.
		return registry().getStringValue(4, key, name, false);
	}

	protected String property(String bean, String name) throws Exception {
		// String.valueOf turns a property that was never set into the text "null", which tests
		// compare against, as with conf's active in CheckPrereqWATest.
		return String.valueOf(product().getProductBeanProperty("/product.xml", bean, name));
	}

	protected int exitCode() throws Exception {
		return ((ExitCodeService) services.getService("exitCodeService")).getExitCode();
	}

	protected boolean logged(String text) {
		// Matches by substring, so a test can check part of a message; events pile up across runs
		// until a test clears them.
		return services.getEvents().stream().anyMatch(e -> e.contains(text));
	}
}
