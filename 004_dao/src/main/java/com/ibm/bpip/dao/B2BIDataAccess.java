package com.ibm.bpip.dao;

/**
 * Remote interface of the data-access bean: the business methods that EJSRemoteB2BIDataAccess wraps.
 */
public interface B2BIDataAccess extends javax.ejb.EJBObject {

    int insertDBRequest(String requestName, java.util.Hashtable queryParms) throws java.rmi.RemoteException;
    java.util.Vector selectDBRequest(String requestName, java.util.Hashtable queryParms) throws java.rmi.RemoteException;
}
