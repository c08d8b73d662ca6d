package com.ibm.bpip.dao;

/**
 * Home interface of the data-access bean, as EJSRemoteB2BIDataAccessHome implements it.
 */
public interface B2BIDataAccessHome extends javax.ejb.EJBHome {

    B2BIDataAccess create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
