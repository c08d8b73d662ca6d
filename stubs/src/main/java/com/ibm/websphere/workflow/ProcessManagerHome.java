// Stand-in for the workflow server's home of process managers.
package com.ibm.websphere.workflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.FinderException;

public interface ProcessManagerHome extends Remote {

    ProcessManager findByPrimaryKey(ProcessManagerKey key) throws FinderException, RemoteException;
}
