package com.ibm.b2bi.bfm.ejb;

import com.ibm.ejs.container.EJSHome;

/**
 * Home bean of WWFServices: EJSRemoteWWFServicesHome hands its create() here, and the container
 * base class makes the bean instance and its remote wrapper.
 */
public class EJSWWFServicesHomeBean extends EJSHome {

    public WWFServices create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return (WWFServices) createWrapper();
    }
}
