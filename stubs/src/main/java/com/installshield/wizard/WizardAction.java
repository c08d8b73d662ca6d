// Stand-in for the installer runtime's wizard action: the runtime calls build, then execute.
package com.installshield.wizard;

public abstract class WizardAction extends WizardBean {
	public void build(WizardBuilderSupport support) {
	}

	public void execute(WizardBeanEvent event) {
	}
}
