package com.ibm.b2bi.bfm.ejb;

import java.util.Vector;

/**
 * Remote interface of the workflow query bean: the business methods that EJSRemoteWWFQuery wraps.
 */
public interface WWFQuery extends javax.ejb.EJBObject {

    Vector getWorkItems(String p0, String p1, boolean p2) throws java.rmi.RemoteException;
    Vector getWorkItems(String p0, String p1, String p2, String p3, boolean p4) throws java.rmi.RemoteException;
}
