// Stand-in for the EJB container: call bracketing for the generated wrappers, deployment, and the in-process ORB that serves the wrappers over IIOP.
package com.ibm.ejs.container;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.SessionBean;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.CORBA.Tie;
import javax.rmi.CORBA.Util;
import javax.rmi.PortableRemoteObject;

import org.omg.CORBA.ORB;

/**
 * One container per JVM. Every wrapper it makes, home or bean, is exported to the ORB, so that
 * PortableRemoteObject.toStub gives its IIOP reference.
 */
public class EJSContainer {

    private static final EJSContainer CONTAINER = new EJSContainer();
    private static ORB orb;

    public Object preInvoke(EJSWrapper wrapper, int methodId, EJSDeployedSupport s) throws RemoteException {
        Object bean = wrapper.bean;
        if (bean == null) {
            throw new NoSuchObjectException("the bean has been removed");
        }
        return bean;
    }

    public void postInvoke(EJSWrapper wrapper, int methodId, EJSDeployedSupport s) throws RemoteException {
        Throwable ex = s.uncheckedException;
        if (ex instanceof RemoteException) {
            throw (RemoteException) ex;
        }
        if (ex != null) {
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
    }

    /**
     * Deploys the session bean whose remote interface is given: in the interface's package it
     * takes EJS<Name>HomeBean, EJSRemote<Name>Home, EJSRemote<Name> and <Name>Bean, makes the home
     * bean and its wrapper, exports the wrapper and binds it under jndiName.
     */
    public static EJBHome deploy(Class<?> remoteInterface, String jndiName, Properties settings) throws Exception {
        ClassLoader loader = remoteInterface.getClassLoader();
        String prefix = remoteInterface.getPackage().getName() + ".";
        String name = remoteInterface.getSimpleName();
        EJSHome homeBean = (EJSHome) loader.loadClass(prefix + "EJS" + name + "HomeBean").getDeclaredConstructor().newInstance();
        EJSWrapper homeWrapper = (EJSWrapper) loader.loadClass(prefix + "EJSRemote" + name + "Home").getDeclaredConstructor().newInstance();
        homeBean.container = CONTAINER;
        homeBean.homeWrapper = homeWrapper;
        homeBean.beanClass = loader.loadClass(prefix + name + "Bean");
        homeBean.wrapperClass = loader.loadClass(prefix + "EJSRemote" + name);
        homeBean.remoteInterface = remoteInterface;
        homeBean.homeInterface = loader.loadClass(prefix + name + "Home");
        homeBean.settings = settings == null ? new Properties() : settings;
        homeWrapper.container = CONTAINER;
        homeWrapper.home = homeWrapper;
        homeWrapper.bean = homeBean;
        CONTAINER.export(homeWrapper);
        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.ejs.ns.jndi.CNInitialContextFactory");
        new InitialContext(env).rebind(jndiName, homeWrapper);
        return (EJBHome) homeWrapper;
    }

    /** The in-process GlassFish ORB, made on first use. */
    public static synchronized ORB getORB() {
        if (orb == null) {
            System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
            Properties props = new Properties();
            props.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.ee.impl.orb.ORBImpl");
            props.setProperty("org.omg.CORBA.ORBSingletonClass", "com.sun.corba.ee.impl.orb.ORBSingleton");
            props.setProperty("com.sun.corba.ee.ORBAllowLocalOptimization", "true");
            props.setProperty("com.sun.corba.ee.ORBUseDynamicStub", "true");
            for (String key : System.getProperties().stringPropertyNames()) {
                if (key.startsWith("com.sun.corba.ee.") || key.startsWith("org.omg.CORBA.")) {
                    props.setProperty(key, System.getProperty(key));
                }
            }
            orb = ORB.init(new String[0], props);
        }
        return orb;
    }

    /** Exports the wrapper and connects its tie to the ORB. */
    void export(EJSWrapper wrapper) throws RemoteException {
        PortableRemoteObject.exportObject(wrapper);
        Tie tie = Util.getTie(wrapper);
        if (tie != null) {
            tie.orb(getORB());
        }
    }

    /** EJBObject.remove(): ejbRemove on the bean, then the wrapper leaves the ORB. */
    void removeBean(EJSWrapper wrapper) throws RemoteException {
        Object bean = wrapper.bean;
        if (!(bean instanceof SessionBean) || wrapper.home == wrapper) {
            throw new NoSuchObjectException("no bean behind this object");
        }
        wrapper.bean = null;
        ((SessionBean) bean).ejbRemove();
        PortableRemoteObject.unexportObject(wrapper);
    }
}
