// Stand-in for the workflow server's extended activity: the claim of a work item.
package com.ibm.websphere.workflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ExtendedActivity extends Remote {

    void claim() throws RemoteException;
}
