// Stand-in for the workflow server's home of Process objects.
package com.ibm.websphere.workflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.FinderException;

public interface ProcessHome extends Remote {

    Process findByPrimaryKey(ExecutionObjectKey key) throws FinderException, RemoteException;
}
