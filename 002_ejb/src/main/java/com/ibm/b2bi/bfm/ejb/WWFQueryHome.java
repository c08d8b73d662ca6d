package com.ibm.b2bi.bfm.ejb;

/**
 * Home interface of the WWFQuery bean, as EJSRemoteWWFQueryHome implements it.
 */
public interface WWFQueryHome extends javax.ejb.EJBHome {

    WWFQuery create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
