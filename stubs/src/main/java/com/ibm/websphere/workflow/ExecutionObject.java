// Stand-in for the workflow server's execution object: what a process and an activity share.
package com.ibm.websphere.workflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ExecutionObject extends Remote {

    String getName() throws RemoteException;

    void terminate() throws RemoteException;

    void changeState(String state) throws RemoteException;
}
