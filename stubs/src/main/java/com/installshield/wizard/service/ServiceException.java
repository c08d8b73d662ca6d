// Stand-in for the installer runtime's service exception: a service call that cannot be done (a missing registry key or value, a missing product bean, a file error).
package com.installshield.wizard.service;

public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}
}
