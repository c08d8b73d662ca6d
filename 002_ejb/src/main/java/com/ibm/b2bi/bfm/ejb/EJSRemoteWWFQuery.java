/*
 * Remote wrapper for the query bean. Each getWorkItems overload gets the bean instance from the
 * container through preInvoke and forwards its arguments unchanged. It then ends the call with
 * postInvoke, passing the same method index and support object. Before postInvoke runs, a
 * RemoteException from the bean is recorded as unchecked, and any other Throwable is recorded and
 * rethrown wrapped in a RemoteException.
 */
package com.ibm.b2bi.bfm.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;

public class EJSRemoteWWFQuery extends EJSWrapper implements WWFQuery
{
    // Methods
    public java.util.Vector getWorkItems(String p0, String p1, boolean p2) throws java.rmi.RemoteException
    {
        // A new support object for each call carries what the catch blocks record to postInvoke.
        EJSDeployedSupport support = new EJSDeployedSupport();
        java.util.Vector result = null;

        try
        {
            // Index 0 identifies this three-argument overload, and postInvoke below must receive
            // the same index.
            WWFQueryBean ejb = (WWFQueryBean) super.container.preInvoke(this, 0, support);
            result = ejb.getWorkItems(p0, p1, p2);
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
            // Runs on every path, including the rethrow, so each preInvoke is matched by a
            // postInvoke.
            super.container.postInvoke(this, 0, support);
        }
        return result;
    }

    public java.util.Vector getWorkItems(String p0, String p1, String p2, String p3, boolean p4) throws java.rmi.RemoteException
    {
        EJSDeployedSupport support = new EJSDeployedSupport();
        java.util.Vector result = null;

        try
        {
            // Index 1 separates the five-argument overload from the three-argument one at index 0.
            WWFQueryBean ejb = (WWFQueryBean) super.container.preInvoke(this, 1, support);
            result = ejb.getWorkItems(p0, p1, p2, p3, p4);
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

   // Constructor
    public EJSRemoteWWFQuery() throws RemoteException
    {
    }
}
