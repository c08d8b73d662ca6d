// Stand-in for the workflow server's process manager (a process template).
package com.ibm.websphere.workflow;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface ProcessManager extends Remote {

    String getName() throws RemoteException;

    /** The template's processes, each as "key|name". */
    Vector getProcesses() throws RemoteException;
}
