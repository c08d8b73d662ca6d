package example;

import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.actions.Files;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardServices;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.exitcode.ExitCodeService;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Runs one installer bean the way the installer runtime does:
 * Installer REGISTRY-FILE PRODUCT-FILE BEAN [CALL] [name=value ...]
 * The state files are loaded, the bean's properties are set through its setters, then build and
 * CALL run: execute for a wizard action, install or uninstall for a files bean, or "method:arg"
 * for a public method of the bean that takes one string. The log, the exit code and the state
 * follow; the state is saved back into the two files.
 */
public class Installer {
	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("usage: Installer REGISTRY-FILE PRODUCT-FILE BEAN [execute|install|uninstall|method:arg] [name=value ...]");
			return;
		}
		Path registryFile = Paths.get(args[0]), productFile = Paths.get(args[1]);
		WizardServices services = new WizardServices();
		Win32RegistryService registry = (Win32RegistryService) services.getService("win32RegistryService");
		ProductService product = (ProductService) services.getService("productService");
		registry.load(registryFile);
		product.load(productFile);

		WizardBean bean = (WizardBean) Class.forName(args[2]).getDeclaredConstructor().newInstance();
		bean.setServices(services);
		String call = bean instanceof Files ? "install" : "execute";
		for (int i = 3; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq < 0) {
				call = args[i];
				continue;
			}
			String setter = "set" + Character.toUpperCase(args[i].charAt(0)) + args[i].substring(1, eq);
			Method m = null;
			for (Method each : bean.getClass().getMethods())
				if (each.getName().equals(setter) && each.getParameterCount() == 1)
					m = each;
			if (m == null)
				throw new IllegalArgumentException(args[2] + " has no property " + args[i].substring(0, eq));
			m.invoke(bean, m.getParameterTypes()[0] == boolean.class
				? (Object) Boolean.valueOf(args[i].substring(eq + 1)) : args[i].substring(eq + 1));
		}

		if (bean instanceof Files)
			((Files) bean).build(new ProductBuilderSupport());
		else
			((WizardAction) bean).build(new WizardBuilderSupport());
		if (call.equals("execute"))
			((WizardAction) bean).execute(new WizardBeanEvent());
		else if (call.equals("install"))
			((Files) bean).install();
		else if (call.equals("uninstall"))
			((Files) bean).uninstall();
		else {
			String[] method = call.split(":", 2);
			bean.getClass().getMethod(method[0], String.class).invoke(bean, method.length > 1 ? method[1] : "");
		}

		System.out.println("--- log");
		services.getEvents().forEach(System.out::println);
		System.out.println("--- exit code " + ((ExitCodeService) services.getService("exitCodeService")).getExitCode());
		registry.save(registryFile);
		product.save(productFile);
		System.out.println("--- registry (" + registryFile + ")");
		System.out.print(java.nio.file.Files.readString(registryFile));
		System.out.println("--- product (" + productFile + ")");
		System.out.print(java.nio.file.Files.readString(productFile));
	}
}
