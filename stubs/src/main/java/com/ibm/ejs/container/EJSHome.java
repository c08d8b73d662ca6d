// Stand-in for the EJB container's home base class, which the generated EJS*HomeBean classes extend.
package com.ibm.ejs.container;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.rmi.PortableRemoteObject;

/**
 * Home of one deployed session bean. EJSContainer.deploy fills in the fields; the generated
 * home bean's create() calls createWrapper().
 */
public abstract class EJSHome {

    EJSContainer container;
    EJSWrapper homeWrapper;
    Class<?> beanClass;
    Class<?> wrapperClass;
    Class<?> remoteInterface;
    Class<?> homeInterface;
    Properties settings;

    public EJBMetaData getEJBMetaData() throws RemoteException {
        return new MetaData((EJBHome) PortableRemoteObject.toStub(homeWrapper), homeInterface, remoteInterface);
    }

    public void remove(Object primaryKey) throws RemoteException, RemoveException {
        throw new RemoveException("a session bean has no primary key");
    }

    /** Removes the session bean the handle names, as its own remove() does. */
    public void remove(Handle handle) throws RemoteException, RemoveException {
        handle.getEJBObject().remove();
    }

    /**
     * A new bean instance with a SessionContext on the deployment settings, set up by
     * setSessionContext and ejbCreate, behind a new exported remote wrapper.
     */
    protected EJSWrapper createWrapper() throws CreateException, RemoteException {
        SessionBean instance;
        EJSWrapper wrapper;
        try {
            instance = (SessionBean) beanClass.getDeclaredConstructor().newInstance();
            wrapper = (EJSWrapper) wrapperClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw (CreateException) new CreateException(ex.toString()).initCause(ex);
        }
        wrapper.container = container;
        wrapper.home = homeWrapper;
        instance.setSessionContext(sessionContext(wrapper));
        try {
            beanClass.getMethod("ejbCreate").invoke(instance);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof CreateException) throw (CreateException) cause;
            if (cause instanceof RemoteException) throw (RemoteException) cause;
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw (CreateException) new CreateException(cause.toString()).initCause(cause);
        } catch (ReflectiveOperationException ex) {
            throw (CreateException) new CreateException(ex.toString()).initCause(ex);
        }
        wrapper.bean = instance;
        container.export(wrapper);
        return wrapper;
    }

    /** getEnvironment() answers the deployment settings, getEJBObject/getEJBHome the wrappers. */
    private SessionContext sessionContext(EJSWrapper wrapper) {
        return (SessionContext) Proxy.newProxyInstance(SessionContext.class.getClassLoader(),
            new Class<?>[] {SessionContext.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getEnvironment": return settings;
                    case "getEJBObject": return wrapper;
                    case "getEJBHome": return homeWrapper;
                    case "toString": return "SessionContext[" + beanClass.getName() + "]";
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                    // Any other SessionContext call, such as getCallerPrincipal or isCallerInRole,
                    // throws here, whereas an EJB container's SessionContext answers these in
                    // business methods.
                    default: throw new IllegalStateException(method.getName() + " is not available in this container");
                }
            });
    }

    static class MetaData implements EJBMetaData, Serializable {

        private static final long serialVersionUID = 1L;

        private final EJBHome home;
        private final Class<?> homeInterface;
        private final Class<?> remoteInterface;

        MetaData(EJBHome home, Class<?> homeInterface, Class<?> remoteInterface) {
            this.home = home;
            this.homeInterface = homeInterface;
            this.remoteInterface = remoteInterface;
        }

        public EJBHome getEJBHome() { return home; }
        public Class getHomeInterfaceClass() { return homeInterface; }
        public Class getRemoteInterfaceClass() { return remoteInterface; }
        public Class getPrimaryKeyClass() { throw new RuntimeException("a session bean has no primary key"); }
        public boolean isSession() { return true; }
        /**
         * Every bean deployed here is reported as stateless, whereas EJB metadata answers this
         * from the bean's deployment type.
         */
        public boolean isStatelessSession() { return true; }
    }
}
