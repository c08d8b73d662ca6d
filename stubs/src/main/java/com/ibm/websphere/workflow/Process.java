// Stand-in for the workflow server's process instance.
package com.ibm.websphere.workflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Process extends Remote {

    ProcessManager getManager() throws RemoteException;
}
