// Stand-in for the workflow server's home of ExtendedActivity objects.
package com.ibm.websphere.workflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.FinderException;

public interface ExtendedActivityHome extends Remote {

    ExtendedActivity findByPrimaryKey(ExecutionObjectKey key) throws FinderException, RemoteException;
}
