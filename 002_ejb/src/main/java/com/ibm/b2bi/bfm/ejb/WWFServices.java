/*
 * Remote interface of the workflow services bean. The test calls these methods with the template
 * name first, then the process name, an optional activity name, the user and an optional
 * Hashtable. The *PBS forms return a Hashtable keyed by the operation, such as Claim, holding a
 * Vector of activity tables. The plain forms return nothing, and the list methods return Vectors.
 */
package com.ibm.b2bi.bfm.ejb;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Remote interface of the workflow services bean: the business methods that EJSRemoteWWFServices wraps.
 */
public interface WWFServices extends javax.ejb.EJBObject {

    /**
     * The test expects true, with the user's cached logon gone afterwards.
     */
    boolean logOff(String arg0) throws java.rmi.RemoteException;
    /**
     * Returns the process name; the table may carry DESCRIPTION, which getProcessByBizId later
     * searches.
     */
    String create(String arg0, String arg1, String arg2, Hashtable arg3) throws java.rmi.RemoteException;
    Hashtable claimPBS(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws java.rmi.RemoteException;
    /**
     * Forms without the activity name act on the user's own item: in the test, USER2's Review item
     * is claimed this way.
     */
    Hashtable claimPBS(String arg0, String arg1, String arg2, Hashtable arg3) throws java.rmi.RemoteException;
    Hashtable completePBS(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws java.rmi.RemoteException;
    Hashtable completePBS(String arg0, String arg1, String arg2, Hashtable arg3) throws java.rmi.RemoteException;
    Hashtable createCollabProcessPBS(String arg0, String arg1) throws java.rmi.RemoteException;
    Hashtable createPBS(String arg0, String arg1, String arg2, Hashtable arg3) throws java.rmi.RemoteException;
    Hashtable forceFinishPBS(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws java.rmi.RemoteException;
    /**
     * Reports the process's items as they stood when it was ended, as CHECKED_OUT and DISABLED in
     * the test.
     */
    Hashtable terminatePBS(String arg0, String arg1, String arg2) throws java.rmi.RemoteException;
    Hashtable unclaimPBS(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws java.rmi.RemoteException;
    Hashtable unclaimPBS(String arg0, String arg1, String arg2, Hashtable arg3) throws java.rmi.RemoteException;
    Vector getActivities(String arg0, String arg1, String arg2, String arg3) throws java.rmi.RemoteException;
    Vector getActivitiesByRole(String arg0, String arg1, String arg2) throws java.rmi.RemoteException;
    Vector getActivitiesByUser(String arg0) throws java.rmi.RemoteException;
    Vector getActivitiesByUserActivityName(String arg0, String arg1) throws java.rmi.RemoteException;
    Vector getActivitiesByUserActivityState(String arg0, String arg1) throws java.rmi.RemoteException;
    Vector getActivityDetails(String arg0, String arg1) throws java.rmi.RemoteException;
    /**
     * Matches the business id with % as a wildcard, so PO-471% finds both PO-4711 and PO-4712.
     */
    Vector getProcessByBizId(String arg0) throws java.rmi.RemoteException;
    Vector getProcessDetails(String arg0) throws java.rmi.RemoteException;
    /**
     * The test receives the template names in the order of its templates file.
     */
    Vector getProcessTemplates() throws java.rmi.RemoteException;
    Vector getProcesses(String arg0) throws java.rmi.RemoteException;
    void claim(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws java.rmi.RemoteException;
    void claim(String arg0, String arg1, String arg2, Hashtable arg3) throws java.rmi.RemoteException;
    void complete(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws java.rmi.RemoteException;
    void complete(String arg0, String arg1, String arg2, Hashtable arg3) throws java.rmi.RemoteException;
    void terminate(String arg0, String arg1, String arg2) throws java.rmi.RemoteException;
    void unclaim(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws java.rmi.RemoteException;
    void unclaim(String arg0, String arg1, String arg2, Hashtable arg3) throws java.rmi.RemoteException;
}
