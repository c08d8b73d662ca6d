package com.ibm.b2bi.bfm.ejb;

/**
 * Home interface of the WWFServices bean, as EJSRemoteWWFServicesHome implements it.
 */
public interface WWFServicesHome extends javax.ejb.EJBHome {

    WWFServices create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
