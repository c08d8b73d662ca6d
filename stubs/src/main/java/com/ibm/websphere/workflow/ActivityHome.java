// Stand-in for the workflow server's home of Activity objects.
package com.ibm.websphere.workflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.FinderException;

public interface ActivityHome extends Remote {

    Activity findByPrimaryKey(ExecutionObjectKey key) throws FinderException, RemoteException;
}
