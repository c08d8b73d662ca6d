package com.ibm.bpip.dao;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import javax.ejb.EJBMetaData;
import javax.ejb.Handle;

/**
 * Container wrapper for the home. Method indices are 0 create, 1 getEJBMetaData, 2
 * remove(primaryKey) and 3 remove(handle). Each method passes its index to both preInvoke and
 * postInvoke, so the numbers have to stay paired.
 */
public class EJSRemoteB2BIDataAccessHome extends EJSWrapper implements B2BIDataAccessHome
{

  // A public no-arg constructor.
public EJSRemoteB2BIDataAccessHome()
                          throws java.rmi.RemoteException
  {
  super(); // Invoke no-arg constructor in super class.
  } //----------------------------------------------------------------------

// This method corresponds to a method in the bean's home interface.
public B2BIDataAccess create()
                          throws javax.ejb.CreateException,
                                 java.rmi.RemoteException
  {
    EJSDeployedSupport s = new EJSDeployedSupport();
    B2BIDataAccess result = null;

    try {
       // Call preInvoke on superclass to set up operation.
       // Use the method index that corresponds to the create() method.
       EJSB2BIDataAccessHomeBean bean = (EJSB2BIDataAccessHomeBean)super.container.preInvoke(this, 0, s);
       // CreateException is recorded with setCheckedException and rethrown unchanged. Other
       // Throwables are recorded as unchecked and wrapped in RemoteException.
       result = bean.create();
     }
    catch(javax.ejb.CreateException ex)   {  s.setCheckedException(ex); throw ex; }
    catch(java.rmi.RemoteException rex) {  s.setUncheckedException(rex);
    }
    catch(Throwable ex)  {  s.setUncheckedException(ex);
                            // The wrapping keeps the original as the cause, so callers can still
                            // reach it.
                            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex); }

    finally   {   // Call postInvoke on superclass to clean up operation.
                  // Use the method index that corresponds to the create() method.
                  super.container.postInvoke(this, 0, s);
              }

    return result;
  }

// This method corresponds to a method in the bean home interface.
public EJBMetaData getEJBMetaData()
                           throws java.rmi.RemoteException
  {
    EJSDeployedSupport s = new EJSDeployedSupport();
    EJBMetaData result = null;

    try                   {
                               // Call preInvoke on superclass to set up operation.
                               // Use the method index that corresponds to the getEJBMetaData() method.
                               EJSB2BIDataAccessHomeBean bean = (EJSB2BIDataAccessHomeBean)super.container.preInvoke(this, 1, s);
                                result = bean.getEJBMetaData();
                          }
    catch(java.rmi.RemoteException rex) {  s.setUncheckedException(rex);
    }
    catch(Throwable ex)  {  s.setUncheckedException(ex);
                            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex); }

    finally   {   // Call postInvoke on superclass to clean up operation.
                  // Use the method index that corresponds to the getEJBMetaData() method.
                  super.container.postInvoke(this, 1, s);
              }

    return result;
  }

// This method corresponds to a method in the bean home interface.
public void remove(Object primaryKey)
                           throws java.rmi.RemoteException,
                                  javax.ejb.RemoveException
  {
    EJSDeployedSupport s = new EJSDeployedSupport();
    
    // RemoveException passes through unchanged after being recorded as checked. RemoteException
    // and RemoveException are unrelated types, so their order among the catches is free. Both must
    // come before the Throwable catch, or they would be unreachable and fail to compile.
    try                   {
                               // Call preInvoke on superclass to set up operation.
                               // Use the method index that corresponds to the remove(primaryKey) method.
                               EJSB2BIDataAccessHomeBean bean = (EJSB2BIDataAccessHomeBean)super.container.preInvoke(this, 2, s);
                               bean.remove(primaryKey);
                          }
    catch(java.rmi.RemoteException rex) {  s.setUncheckedException(rex);
    }
    catch(javax.ejb.RemoveException ex) {  s.setCheckedException(ex); throw ex; }
    catch(Throwable ex)  {  s.setUncheckedException(ex);
                            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex); }

    finally   {   // Call postInvoke on superclass to clean up operation.
                  // Use the method index that corresponds to the remove(primaryKey) method.
                  super.container.postInvoke(this, 2, s);
              }
  }

// This method corresponds to a method in the bean home interface.
public void remove(Handle handle)
                           throws java.rmi.RemoteException,
                                  javax.ejb.RemoveException
  {
    EJSDeployedSupport s = new EJSDeployedSupport();
    
    // Same pattern as remove(primaryKey), under index 3. The finally block runs postInvoke on
    // every path, rethrows included.
    try                   {
                               // Call preInvoke on superclass to set up operation.
                               // Use the method index that corresponds to the remove(javax.ejb.Handle) method.
                               EJSB2BIDataAccessHomeBean bean = (EJSB2BIDataAccessHomeBean)super.container.preInvoke(this, 3, s);
                               bean.remove(handle);
                          }
    catch(java.rmi.RemoteException rex) {  s.setUncheckedException(rex);
    }
    catch(javax.ejb.RemoveException ex) {  s.setCheckedException(ex); throw ex; }
    catch(Throwable ex)  {  s.setUncheckedException(ex);
                            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex); }

    finally   {   // Call postInvoke on superclass to clean up operation.
                  // Use the method index that corresponds to the remove(javax.ejb.Handle) method.
                  super.container.postInvoke(this, 3, s);
              }
  }

}
