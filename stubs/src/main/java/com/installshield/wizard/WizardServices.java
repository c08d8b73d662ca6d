// Stand-in for the installer runtime's services: the services by name, $P(name) resolution from the product root bean, and the event log.
package com.installshield.wizard;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.exitcode.ExitCodeService;
import com.installshield.wizard.service.file.FileService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WizardServices {
	private static final Pattern PROPERTY = Pattern.compile("\\$P\\(([^)]*)\\)");

	private final Map<String, Object> services = new HashMap<>();
	private final List<String> events = new ArrayList<>();

	public WizardServices() {
		services.put("win32RegistryService", new Win32RegistryService());
		services.put("productService", new ProductService());
		services.put("fileService", new FileService());
		services.put("exitCodeService", new ExitCodeService());
	}

	public Object getService(String name) throws ServiceException {
		Object service = services.get(name);
		if (service == null)
			throw new ServiceException("no service " + name);
		return service;
	}

	/**
	 * Replaces each $P(name) by that property of the product root bean; absoluteInstallLocation is
	 * the root's installLocation. A property the root does not have is left as written.
	 */
	public String resolveString(String text) {
		if (text == null)
			return null;
		ProductService product = (ProductService) services.get("productService");
		Matcher m = PROPERTY.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String name = m.group(1).equals("absoluteInstallLocation") ? "installLocation" : m.group(1);
			Object value = null;
			try {
				value = product.getProductBeanProperty(null, product.getProductTreeRoot(null), name);
			} catch (ServiceException e) {
			}
			m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value.toString()));
		}
		m.appendTail(out);
		return out.toString();
	}

	/** Records "type: message" for the run to report. */
	public void logEvent(Object source, String type, Object message) {
		events.add(type + ": " + String.valueOf(message).strip());
	}

	public List<String> getEvents() {
		return events;
	}
}
