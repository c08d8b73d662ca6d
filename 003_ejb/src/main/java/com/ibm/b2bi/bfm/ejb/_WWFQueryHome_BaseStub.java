/*
 * Client stub that lets callers use the WWFQueryHome bean home through CORBA, either in-process or
 * over the wire. Each method first asks Util.isLocal which path to take. On the local path it gets
 * the servant with _servant_preinvoke, copies arguments, results and exceptions through the ORB,
 * and releases the servant with _servant_postinvoke. On the remote path it writes a request named
 * for the operation, invokes it and reads the reply, rebuilding declared exceptions from their
 * repository ids. The static Class fields are shared by all methods and filled in lazily on first
 * use.
 */
package com.ibm.b2bi.bfm.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

public abstract class _WWFQueryHome_BaseStub extends Stub implements WWFQueryHome {
	/**
	 * Repository ids returned by _ids(), one for WWFQueryHome and one for its EJBHome parent, so
	 * the ORB can match this stub to either type.
	 */
	private static final String[] _type_ids = {
		"RMI:com.ibm.b2bi.bfm.ejb.WWFQueryHome:0000000000000000",
		"RMI:javax.ejb.EJBHome:0000000000000000" };

	/**
	 * Null until first needed, then cached by the ternary expressions below; homeClass is the
	 * cookie given to _servant_preinvoke, and the others tell the input stream which type to
	 * build.
	 */
	static Class removeExceptionClass;
	static Class homeClass;
	static Class ejbMetaDataClass;
	static Class wwfQueryClass;
	static Class createExceptionClass;

	public String[] _ids() {
		return _type_ids;
	}


	public void remove(Handle ejbHandle) throws RemoteException, RemoveException {
		if (Util.isLocal(this)) {
			final Class classCookie = homeClass==null? homeClass=WWFQueryHome.class: homeClass;
			// The operation name must equal the one used in the remote branch; its suffix tells
			// the two overloaded remove methods apart.
			ServantObject so = _servant_preinvoke("remove__javax_ejb_Handle", classCookie);
			if (so == null) { // Remote
				this.remove(ejbHandle);
				return;
			}
			try { // Local
				// The handle is copied before the local call, so the servant gets its own copy as
				// a remote call would give it, not the caller's object.
				ejbHandle = (Handle)Util.copyObject(ejbHandle, _orb());				
				((WWFQueryHome)so.servant).remove(ejbHandle);
			}
			catch (Throwable ex) {
				// The exception is copied as well, then rethrown as is when it is the declared
				// RemoveException; anything else is turned into an exception by Util.wrapException
				// and thrown.
				ex = (Throwable)Util.copyObject(ex, _orb());
				if (ex instanceof RemoveException) {
					throw (RemoveException)ex;
				}
				throw Util.wrapException(ex);
			}
			finally {
				// In finally, so the servant taken by preinvoke is released even when the call
				// throws.
				_servant_postinvoke(so);
			}
		}
		else { // Remote
			try {
				InputStream in = null;
				try { //marshal
					OutputStream out = _request("remove__javax_ejb_Handle", true);
					
					// The Handle goes out as an abstract interface, while the key-based remove
					// below writes its argument with writeAny.
					Util.writeAbstractObject(out, ejbHandle);
					
					_invoke(out);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					// The reply stream of an ApplicationException starts with the exception's
					// repository id; only the RemoveException id is decoded, and any other id
					// becomes an UnexpectedException.
					String id = in.read_string();
					if (id.equals("IDL:javax/ejb/RemoveEx:1.0")) { //demarshal exception
						throw (RemoveException)in.read_value(removeExceptionClass==null? removeExceptionClass=RemoveException.class: removeExceptionClass);
					}
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					// A RemarshalException asks for the request to be sent again, so the method
					// calls itself and marshals the handle anew.
					this.remove(ejbHandle);
				}
				finally {
					// The input stream is set only after a reply has been read, and it is released
					// here on every exit.
					_releaseReply(in);
				}
			}
			catch (SystemException ex) {
				// CORBA system exceptions leave this method as the RemoteException that
				// Util.mapSystemException returns.
				throw Util.mapSystemException(ex);
			}
		}
	}

	public void remove(Object pk) throws RemoteException, RemoveException {
		if (Util.isLocal(this)) {
			final Class classCookie = homeClass==null? homeClass=WWFQueryHome.class: homeClass;
			ServantObject so = _servant_preinvoke("remove__java_lang_Object", classCookie);
			if (so == null) { // Remote
				this.remove(pk);
				return;
			}
			try { // Local
				pk = Util.copyObject(pk, _orb());				
				((WWFQueryHome)so.servant).remove(pk);
			}
			catch (Throwable ex) {
				ex = (Throwable)Util.copyObject(ex, _orb());
				if (ex instanceof RemoveException) {
					throw (RemoveException)ex;
				}
				throw Util.wrapException(ex);
			}
			finally {
				_servant_postinvoke(so);
			}
		}
		else { // Remote
			try {
				InputStream in = null;
				try { //marshal
					OutputStream out = _request("remove__java_lang_Object", true);
					
					Util.writeAny(out, pk);
					
					_invoke(out);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					if (id.equals("IDL:javax/ejb/RemoveEx:1.0")) { //demarshal exception
						throw (RemoveException)in.read_value(removeExceptionClass==null? removeExceptionClass=RemoveException.class: removeExceptionClass);
					}
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					this.remove(pk);
				}
				finally {
					_releaseReply(in);
				}
			}
			catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		}
	}

	public EJBMetaData getEJBMetaData() throws RemoteException {
		if (Util.isLocal(this)) {
			final Class classCookie = homeClass==null? homeClass=WWFQueryHome.class: homeClass;
			ServantObject so = _servant_preinvoke("_get_EJBMetaData", classCookie);
			if (so == null) { // Remote
				return getEJBMetaData();
			}
			try { // Local
				EJBMetaData res = ((WWFQueryHome)so.servant).getEJBMetaData();
				// The result is copied before it is returned, so the caller does not share the
				// servant's object.
				return (EJBMetaData)Util.copyObject(res, _orb());				
			}
			catch (Throwable ex) {
				ex = (Throwable)Util.copyObject(ex, _orb());
				// getEJBMetaData declares no application exception, so every failure goes through
				// wrapException.
				throw Util.wrapException(ex);
			}
			finally {
				_servant_postinvoke(so);
			}
		}
		else { // Remote
			try {
				InputStream in = null;
				try { //marshal
					OutputStream out = _request("_get_EJBMetaData", true);
					
					in = (InputStream)_invoke(out);					
					// The metadata comes back as a value type of the cached EJBMetaData class.
					return (EJBMetaData)in.read_value(ejbMetaDataClass==null? ejbMetaDataClass=EJBMetaData.class: ejbMetaDataClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					// No exception ids are expected for this operation, so any id read here is
					// unexpected.
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getEJBMetaData();
				}
				finally {
					_releaseReply(in);
				}
			}
			catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		}
	}

	// EJBHome of the served EJB API also declares getHomeHandle, so the stub carries it too.
	public HomeHandle getHomeHandle() throws RemoteException {
		if (Util.isLocal(this)) {
			final Class classCookie = homeClass==null? homeClass=WWFQueryHome.class: homeClass;
			ServantObject so = _servant_preinvoke("_get_homeHandle", classCookie);
			if (so == null) { // Remote
				return getHomeHandle();
			}
			try { // Local
				HomeHandle res = ((WWFQueryHome)so.servant).getHomeHandle();
				return (HomeHandle)Util.copyObject(res, _orb());
			}
			catch (Throwable ex) {
				ex = (Throwable)Util.copyObject(ex, _orb());
				throw Util.wrapException(ex);
			}
			finally {
				_servant_postinvoke(so);
			}
		}
		else { // Remote
			try {
				InputStream in = null;
				try { //marshal
					OutputStream out = _request("_get_homeHandle", true);
					in = (InputStream)_invoke(out);
					// The home handle is read as an abstract interface, which may arrive as either
					// a value or an object reference.
					return (HomeHandle)in.read_abstract_interface(HomeHandle.class);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getHomeHandle();
				}
				finally {
					_releaseReply(in);
				}
			}
			catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		}
	}

	public WWFQuery create() throws CreateException, RemoteException {
		if (Util.isLocal(this)) {
			final Class classCookie = homeClass==null? homeClass=WWFQueryHome.class: homeClass;
			ServantObject so = _servant_preinvoke("create", classCookie);
			if (so == null) { // Remote
				return create();
			}
			try { // Local
				WWFQuery res = ((WWFQueryHome)so.servant).create();
				return (WWFQuery)Util.copyObject(res, _orb());				
			}
			catch (Throwable ex) {
				ex = (Throwable)Util.copyObject(ex, _orb());
				// CreateException is the only declared exception kept as is; the rest are wrapped.
				if (ex instanceof CreateException) {
					throw (CreateException)ex;
				}
				throw Util.wrapException(ex);
			}
			finally {
				_servant_postinvoke(so);
			}
		}
		else { // Remote
			try {
				InputStream in = null;
				try { //marshal
					OutputStream out = _request("create", true);
					
					in = (InputStream)_invoke(out);					
					// The new bean is read as an object reference of the cached WWFQuery class,
					// not as a copied value.
					return (WWFQuery)in.read_Object(wwfQueryClass==null? wwfQueryClass=WWFQuery.class: wwfQueryClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					if (id.equals("IDL:javax/ejb/CreateEx:1.0")) { //demarshal exception
						// Rebuilds the CreateException the server sent, using its repository id.
						throw (CreateException)in.read_value(createExceptionClass==null? createExceptionClass=CreateException.class: createExceptionClass);
					}
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return create();
				}
				finally {
					_releaseReply(in);
				}
			}
			catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		}
	}

}
