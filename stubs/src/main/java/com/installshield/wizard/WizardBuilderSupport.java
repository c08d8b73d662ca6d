// Stand-in for the installer runtime's wizard build support: build declares the services a bean needs.
package com.installshield.wizard;

public class WizardBuilderSupport {
	/** The stand-in starts every service for every run, so a declaration changes nothing. */
	public void putRequiredService(String name) {
	}
}
