package com.ibm.b2bi.bfm.ejb;

import com.ibm.ejs.container.EJSHome;

/**
 * Home bean of WWFQuery: EJSRemoteWWFQueryHome hands its create() here, and the container base
 * class makes the bean instance and its remote wrapper.
 */
public class EJSWWFQueryHomeBean extends EJSHome {

    public WWFQuery create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return (WWFQuery) createWrapper();
    }
}
