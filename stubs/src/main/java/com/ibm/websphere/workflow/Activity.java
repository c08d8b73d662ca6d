// Stand-in for the workflow server's activity (one work item).
package com.ibm.websphere.workflow;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

public interface Activity extends Remote {

    void setResult(Hashtable result) throws RemoteException;

    Process getContainer() throws RemoteException;

    void complete() throws RemoteException;
}
