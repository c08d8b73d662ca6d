// Stand-in for the workflow server's worklist handler home: the logon.
package com.ibm.websphere.workflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface WorklistHandlerHome extends Remote {

    WorklistHandler create(String userId, String password) throws CreateException, RemoteException;
}
