// Stand-in for the installer runtime's bean base: what wizard actions and product actions reach through the runtime.
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;

public abstract class WizardBean {
	private WizardServices services;

	/** The runtime hands each bean the services of its run before build. */
	public void setServices(WizardServices services) {
		this.services = services;
	}

	public WizardServices getServices() {
		return services;
	}

	public Object getService(String name) throws ServiceException {
		return services.getService(name);
	}

	public String resolveString(String text) {
		return services.resolveString(text);
	}

	public void logEvent(Object source, String type, Object message) {
		services.logEvent(source, type, message);
	}
}
