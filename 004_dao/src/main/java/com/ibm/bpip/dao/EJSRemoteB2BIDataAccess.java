package com.ibm.bpip.dao;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

/**
 * Container wrapper for the bean. Each business method brackets the bean call with preInvoke and
 * postInvoke under a fixed method index (0 insert, 1 select), and both calls must use the same
 * index.
 */
public class EJSRemoteB2BIDataAccess extends EJSWrapper implements B2BIDataAccess
{
// A public no-arg constructor.
public EJSRemoteB2BIDataAccess()
                          throws java.rmi.RemoteException
  {
    super(); // Invoke no-arg constructor in super class.
  } //----------------------------------------------------------------------

// Business method that corresponds to the return insertDBRequest(java.lang.String, java.util.Hashtable) throws java.rmi.RemoteException method in the bean class.
public int insertDBRequest(String requestName,java.util.Hashtable queryParms)
                      throws java.rmi.RemoteException
  {
    EJSDeployedSupport s = new EJSDeployedSupport();
  int result = 0;

  try{
      // Call preInvoke on superclass to set up operation.
      // Use the method index that corresponds to insertDBRequest(java.lang.String, java.util.Hashtable).
      B2BIDataAccessBean bean = (B2BIDataAccessBean)super.container.preInvoke(this, 0, s);
      result = bean.insertDBRequest(requestName, queryParms);
     }

    catch(java.rmi.RemoteException rex)  {  s.setUncheckedException(rex);
    }
    catch(Throwable ex)                     {  s.setUncheckedException(ex);
    // Any other Throwable is recorded on s and rethrown as a RemoteException wrapping the cause.
    // postInvoke still runs in finally.
    throw new java.rmi.RemoteException("bean method raised unchecked exception", ex); }

    finally
    {
      // Call postInvoke on superclass to clean up operation.
      // Use the method index that corresponds to insertDBRequest(java.lang.String, java.util.Hashtable).
      super.container.postInvoke(this, 0, s);
    }

    return result;
  }

// Business method that corresponds to the return  selectDBRequest(java.lang.String, java.util.Hashtable) throws java.rmi.RemoteException method in the bean class.
public java.util.Vector  selectDBRequest(String requestName,java.util.Hashtable queryParms)
                      throws java.rmi.RemoteException
  {
    EJSDeployedSupport s = new EJSDeployedSupport();
  java.util.Vector result = null;

  try{
      // Call preInvoke on superclass to set up operation.
      // Use the method index that corresponds to selectDBRequest(java.lang.String, java.util.Hashtable)
      B2BIDataAccessBean bean = (B2BIDataAccessBean)super.container.preInvoke(this, 1, s);
      result = bean.selectDBRequest(requestName, queryParms);
     }

    catch(java.rmi.RemoteException rex)  {  s.setUncheckedException(rex);
    }
    catch(Throwable ex)                     {  s.setUncheckedException(ex);
    throw new java.rmi.RemoteException("bean method raised unchecked exception", ex); }

    finally
    {
      // Call postInvoke on superclass to clean up operation.
      // Use the method index that corresponds to selectDBRequest(java.lang.String, java.util.Hashtable).
      super.container.postInvoke(this, 1, s);
    }

    return result;
  }

}
