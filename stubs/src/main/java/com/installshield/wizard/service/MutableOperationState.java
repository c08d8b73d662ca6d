// Stand-in for the installer runtime's operation state: handed to each file copy of a files action; it carries nothing here.
package com.installshield.wizard.service;

public class MutableOperationState {
}
