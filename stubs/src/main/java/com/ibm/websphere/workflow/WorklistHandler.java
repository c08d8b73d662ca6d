// Stand-in for the workflow server's worklist handler: a user's logon session with the queries and the process start.
package com.ibm.websphere.workflow;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.EJBObject;

public interface WorklistHandler extends EJBObject {

    Vector getActivities(String query, int maxRows) throws RemoteException;

    Vector getProcesses(String query, int maxRows) throws RemoteException;

    Vector getProcessManagers(String query, int maxRows) throws RemoteException;

    Process createAndStartProcess(String processManagerKey, String name, Hashtable inputData) throws RemoteException;
}
