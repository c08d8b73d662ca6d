/*
 * Remote home wrapper offering create, getEJBMetaData and two remove overloads. Each method gets
 * the home bean from preInvoke under its own index, 0 to 3, delegates the call, and ends with
 * postInvoke under that same index in a finally block. The declared checked exceptions,
 * CreateException and RemoveException, are recorded as checked and rethrown unchanged. A
 * RemoteException is recorded as unchecked. Every other Throwable is recorded and rethrown inside
 * a RemoteException that keeps it as the cause.
 */
package com.ibm.b2bi.bfm.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.RemoveException;

public class EJSRemoteWWFQueryHome extends EJSWrapper implements WWFQueryHome
{
    // Methods
    public WWFQuery create() throws javax.ejb.CreateException, java.rmi.RemoteException
    {
        // Holds whatever the catch blocks record, so postInvoke can see how the call ended.
        EJSDeployedSupport support = new EJSDeployedSupport();
        WWFQuery result = null;

        try
        {
            EJSWWFQueryHomeBean ejb = (EJSWWFQueryHomeBean) super.container.preInvoke(this, 0, support);
            result = ejb.create();
        }
        catch (CreateException ex)
        {
            // Marked as checked before the rethrow, so postInvoke in the finally block sees it
            // recorded that way.
            support.setCheckedException(ex);
            throw ex;
        }
        catch (RemoteException ex)
        {
            support.setUncheckedException(ex);
        }
        catch (Throwable ex)
        {
            support.setUncheckedException(ex);
            // Wrapping keeps the original throwable as the cause while callers still receive only
            // the exception types this method declares.
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            super.container.postInvoke(this, 0, support);
        }
        return result;
    }

    public EJBMetaData getEJBMetaData() throws java.rmi.RemoteException
    {
        EJSDeployedSupport support = new EJSDeployedSupport();
        EJBMetaData result = null;

        try
        {
            EJSWWFQueryHomeBean ejb = (EJSWWFQueryHomeBean) super.container.preInvoke(this, 1, support);
            // The metadata comes from the home, not from a WWFQuery method.
            result = ejb.getEJBMetaData();
        }
        catch (RemoteException ex)
        {
            support.setUncheckedException(ex);
        }
        catch (Throwable ex)
        {
            support.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            super.container.postInvoke(this, 1, support);
        }
        return result;
    }

    public void remove(Object p0) throws java.rmi.RemoteException, javax.ejb.RemoveException
    {
        EJSDeployedSupport support = new EJSDeployedSupport();
        try
        {
            // Index 2 is the Object-key overload and the Handle overload below uses 3. PreInvoke
            // and postInvoke within each method must agree.
            EJSWWFQueryHomeBean ejb = (EJSWWFQueryHomeBean) super.container.preInvoke(this, 2, support);
            ejb.remove(p0);
        }
        catch (RemoteException ex)
        {
            support.setUncheckedException(ex);
        }
        catch (RemoveException ex)
        {
            // Same pattern as create: the declared RemoveException passes through unchanged after
            // being marked checked.
            support.setCheckedException(ex);
            throw ex;
        }
        catch (Throwable ex)
        {
            support.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            super.container.postInvoke(this, 2, support);
        }
    }

    public void remove(javax.ejb.Handle p0) throws java.rmi.RemoteException, javax.ejb.RemoveException
    {
        EJSDeployedSupport support = new EJSDeployedSupport();
        try
        {
            EJSWWFQueryHomeBean ejb = (EJSWWFQueryHomeBean) super.container.preInvoke(this, 3, support);
            ejb.remove(p0);
        }
        catch (RemoteException ex)
        {
            support.setUncheckedException(ex);
        }
        catch (RemoveException ex)
        {
            support.setCheckedException(ex);
            throw ex;
        }
        catch (Throwable ex)
        {
            support.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            // Runs even when an exception leaves the method, pairing with the preInvoke at index
            // 3.
            super.container.postInvoke(this, 3, support);
        }
    }

   // Constructor
    public EJSRemoteWWFQueryHome() throws RemoteException
    {
    }
}
