/*
 * Routes creation, metadata lookup and removal requests through the container to
 * EJSWWFServicesHomeBean. Each method brackets its delegated call between container.preInvoke and
 * container.postInvoke under its own index from 0 to 3, using a fresh EJSDeployedSupport. The
 * declared checked exceptions, CreateException and RemoveException, are recorded as checked and
 * rethrown unchanged. A RemoteException is only recorded, and any other throwable becomes a
 * RemoteException with the original as its cause.
 */
package com.ibm.b2bi.bfm.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import javax.ejb.EJBMetaData;

public class EJSRemoteWWFServicesHome extends EJSWrapper implements WWFServicesHome {

    public EJSRemoteWWFServicesHome() throws java.rmi.RemoteException {
        super();
    }

    public WWFServices create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        WWFServices returnValue = null;
        try {
            // The home indices are counted within this wrapper, 0 for create through 3 for the
            // Handle form of remove.
            EJSWWFServicesHomeBean homeBeanVar
                    = (EJSWWFServicesHomeBean) container.preInvoke(this, 0, s);
            returnValue = homeBeanVar.create();
        } catch (javax.ejb.CreateException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            // Only recorded and not rethrown, so create returns null if postInvoke then completes
            // normally.
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 0, s );
        }

        return returnValue;
    }

    public javax.ejb.EJBMetaData getEJBMetaData() throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        EJBMetaData returnValue = null;
        try {
            EJSWWFServicesHomeBean homeBeanVar
                    = (EJSWWFServicesHomeBean) container.preInvoke(this, 1, s);
            returnValue = homeBeanVar.getEJBMetaData();
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 1, s );
        }

        return returnValue;
    }

    public void remove(java.lang.Object arg0) throws java.rmi.RemoteException, javax.ejb.RemoveException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        try {
            EJSWWFServicesHomeBean homeBeanVar
                    = (EJSWWFServicesHomeBean) container.preInvoke(this, 2, s);
            homeBeanVar.remove(arg0);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (javax.ejb.RemoveException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 2, s );
        }

    }

    /**
     * The Handle overload of remove under index 3 uses the same exception mapping as the Object
     * overload at index 2.
     */
    public void remove(javax.ejb.Handle arg0) throws java.rmi.RemoteException, javax.ejb.RemoveException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        try {
            EJSWWFServicesHomeBean homeBeanVar
                    = (EJSWWFServicesHomeBean) container.preInvoke(this, 3, s);
            homeBeanVar.remove(arg0);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (javax.ejb.RemoveException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 3, s );
        }

    }
}
