// Stand-in for the installer runtime's exit code service: records the code the run ends with.
package com.installshield.wizard.service.exitcode;

public class ExitCodeService {
	private int exitCode;

	public void setExitCode(int code) {
		exitCode = code;
	}

	public int getExitCode() {
		return exitCode;
	}
}
