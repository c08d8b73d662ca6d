// Stand-in for the application server's naming service: an in-JVM name table behind new InitialContext(env).
package com.ibm.ejs.ns.jndi;

import java.rmi.Remote;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;
import javax.rmi.PortableRemoteObject;

import org.omg.CORBA.portable.ObjectImpl;

/**
 * Every context it makes shares one flat table of names (a name with '/' is one key) and has
 * only the calls made on it, lookup and rebind by a string name; the environment is not used. A
 * lookup of an object exported to the container's ORB whose remote interface has a stub class
 * _<Interface>_Stub beside it hands out that stub on the object's IIOP reference; any other
 * object is handed out as it is.
 */
public class CNInitialContextFactory implements InitialContextFactory {

    private static final Map<String, Object> NAMES = new ConcurrentHashMap<>();

    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        return new NameTable();
    }

    static Object handOut(Object obj) throws NamingException {
        if (!(obj instanceof Remote) || obj instanceof Stub || Util.getTie((Remote) obj) == null) {
            return obj;
        }
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> iface : c.getInterfaces()) {
                if (!Remote.class.isAssignableFrom(iface) || iface.getPackage() == null) {
                    continue;
                }
                Class<?> stubClass;
                try {
                    stubClass = Class.forName(iface.getPackage().getName() + "._" + iface.getSimpleName() + "_Stub",
                        true, iface.getClassLoader());
                } catch (ClassNotFoundException ex) {
                    continue;
                }
                try {
                    ObjectImpl ref = (ObjectImpl) PortableRemoteObject.toStub((Remote) obj);
                    Stub stub = (Stub) stubClass.getDeclaredConstructor().newInstance();
                    stub._set_delegate(ref._get_delegate());
                    return stub;
                } catch (Exception ex) {
                    NamingException ne = new NamingException("no stub for " + iface.getName());
                    ne.setRootCause(ex);
                    throw ne;
                }
            }
        }
        return obj;
    }

    static class NameTable implements Context {

        public Object lookup(String name) throws NamingException {
            Object obj = NAMES.get(name);
            if (obj == null) {
                throw new NameNotFoundException(name);
            }
            return handOut(obj);
        }

        public void rebind(String name, Object obj) throws NamingException {
            // A null object throws NullPointerException here, since ConcurrentHashMap takes no
            // null values, whereas the JNDI Context contract lets rebind bind null.
            NAMES.put(name, obj);
        }

        public void close() { }

        public Object lookup(Name name) throws NamingException { throw unsupported(); }
        public void bind(Name name, Object obj) throws NamingException { throw unsupported(); }
        public void bind(String name, Object obj) throws NamingException { throw unsupported(); }
        public void rebind(Name name, Object obj) throws NamingException { throw unsupported(); }
        public void unbind(Name name) throws NamingException { throw unsupported(); }
        public void unbind(String name) throws NamingException { throw unsupported(); }
        public void rename(Name oldName, Name newName) throws NamingException { throw unsupported(); }
        public void rename(String oldName, String newName) throws NamingException { throw unsupported(); }
        public Object lookupLink(Name name) throws NamingException { throw unsupported(); }
        public Object lookupLink(String name) throws NamingException { throw unsupported(); }
        public NamingEnumeration<NameClassPair> list(Name name) throws NamingException { throw unsupported(); }
        public NamingEnumeration<NameClassPair> list(String name) throws NamingException { throw unsupported(); }
        public NamingEnumeration<javax.naming.Binding> listBindings(Name name) throws NamingException { throw unsupported(); }
        public NamingEnumeration<javax.naming.Binding> listBindings(String name) throws NamingException { throw unsupported(); }
        public void destroySubcontext(Name name) throws NamingException { throw unsupported(); }
        public void destroySubcontext(String name) throws NamingException { throw unsupported(); }
        public Context createSubcontext(Name name) throws NamingException { throw unsupported(); }
        public Context createSubcontext(String name) throws NamingException { throw unsupported(); }
        public NameParser getNameParser(Name name) throws NamingException { throw unsupported(); }
        public NameParser getNameParser(String name) throws NamingException { throw unsupported(); }
        public Name composeName(Name name, Name prefix) throws NamingException { throw unsupported(); }
        public String composeName(String name, String prefix) throws NamingException { throw unsupported(); }
        public Object addToEnvironment(String propName, Object propVal) throws NamingException { throw unsupported(); }
        public Object removeFromEnvironment(String propName) throws NamingException { throw unsupported(); }
        public Hashtable<?, ?> getEnvironment() throws NamingException { throw unsupported(); }
        public String getNameInNamespace() throws NamingException { throw unsupported(); }

        private static OperationNotSupportedException unsupported() {
            return new OperationNotSupportedException("the name table has only lookup and rebind by a string name");
        }
    }
}
