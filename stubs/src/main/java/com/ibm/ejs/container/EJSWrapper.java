// Stand-in for the EJB container's wrapper base: the EJBObject and EJBHome methods the generated wrappers inherit.
package com.ibm.ejs.container;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.rmi.PortableRemoteObject;

/**
 * Base of the generated EJSRemote* classes. A wrapper stands either for one bean instance or for
 * a home; the container sets the fields when it makes the wrapper and exports it to its ORB.
 * It has the EJBObject and EJBHome methods but implements neither interface: the ORB makes a
 * wrapper's IIOP operations from the remote interfaces its class implements, and a bean wrapper
 * that were also an EJBHome would serve its remove() as "remove__" instead of "remove".
 */
public abstract class EJSWrapper implements java.rmi.Remote {

    protected EJSContainer container;

    /** The bean instance, or for a home wrapper the home bean; null once removed. */
    Object bean;

    /** The home wrapper that made this bean wrapper; for a home wrapper, itself. */
    EJSWrapper home;

    public EJBHome getEJBHome() throws RemoteException {
        return (EJBHome) PortableRemoteObject.toStub(home);
    }

    public Object getPrimaryKey() throws RemoteException {
        throw new RemoteException("a session bean has no primary key");
    }

    public void remove() throws RemoteException, RemoveException {
        container.removeBean(this);
    }

    public Handle getHandle() throws RemoteException {
        return new WrapperHandle(PortableRemoteObject.toStub(this));
    }

    public boolean isIdentical(EJBObject other) throws RemoteException {
        if (other == this) {
            return true;
        }
        Object self = PortableRemoteObject.toStub(this);
        return other instanceof org.omg.CORBA.Object
            && ((org.omg.CORBA.Object) self)._is_equivalent((org.omg.CORBA.Object) other);
    }

    public EJBMetaData getEJBMetaData() throws RemoteException {
        return ((EJSHome) home.bean).getEJBMetaData();
    }

    public HomeHandle getHomeHandle() throws RemoteException {
        return new WrapperHandle(PortableRemoteObject.toStub(home));
    }

    public void remove(Object primaryKey) throws RemoteException, RemoveException {
        ((EJSHome) home.bean).remove(primaryKey);
    }

    public void remove(Handle handle) throws RemoteException, RemoveException {
        ((EJSHome) home.bean).remove(handle);
    }

    /** A handle on the IIOP reference of a bean or of a home. */
    static class WrapperHandle implements Handle, HomeHandle, Serializable {

        private static final long serialVersionUID = 1L;

        private final java.rmi.Remote ref;

        WrapperHandle(java.rmi.Remote ref) {
            this.ref = ref;
        }

        public EJBObject getEJBObject() throws RemoteException {
            return (EJBObject) PortableRemoteObject.narrow(ref, EJBObject.class);
        }

        public EJBHome getEJBHome() throws RemoteException {
            return (EJBHome) PortableRemoteObject.narrow(ref, EJBHome.class);
        }
    }
}
