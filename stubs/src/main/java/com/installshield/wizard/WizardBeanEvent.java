// Stand-in for the installer runtime's wizard bean event: handed to execute; it carries nothing here.
package com.installshield.wizard;

public class WizardBeanEvent {
}
