package com.ibm.bpip.dao;

import com.ibm.ejs.container.EJSHome;

/**
 * Deployed home bean of B2BIDataAccess. EJSRemoteB2BIDataAccessHome reaches it through the
 * container's preInvoke; create() hands back a new remote wrapper on a new bean instance.
 */
public class EJSB2BIDataAccessHomeBean extends EJSHome
{
// This method corresponds to the create() method in the bean's home interface.
public B2BIDataAccess create()
                          throws javax.ejb.CreateException,
                                 java.rmi.RemoteException
  {
    return (B2BIDataAccess) super.createWrapper();
  }

}
