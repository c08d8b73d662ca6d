/*
 * Client-side RMI-IIOP stub for the WWFServices remote interface: each method either calls a
 * servant living in the same ORB or turns the call into a CORBA request. Every method first asks
 * Util.isLocal. On the local path it gets the servant from _servant_preinvoke, routes mutable
 * arguments, results and exceptions through Util.copyObject so caller and bean share no objects,
 * and releases the servant in finally. On the remote path it writes the arguments in declaration
 * order, sends them with _invoke, decodes the typed reply and releases it in finally. Remarshal
 * requests restart the method by recursion, CORBA system exceptions are mapped to RMI exceptions,
 * and the static Class fields are lazily filled caches that every method shares.
 */
package com.ibm.b2bi.bfm.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Base RMI-IIOP stub of WWFServices, in the form of _WWFQueryHome_BaseStub: a co-located servant
 * is called through _servant_preinvoke with arguments and results copied, otherwise the request
 * is marshalled through _request/_invoke. Operation names are the Java-to-IDL names the ORB's tie
 * dispatches on: overloads carry their mangled parameter types, getters without arguments are
 * _get_ attributes. Strings are immutable and are not copied on the local path.
 */
public abstract class _WWFServices_BaseStub extends Stub implements WWFServices {
	/**
	 * Repository ids returned by _ids(): WWFServices first, then javax.ejb.EJBObject, whose
	 * operations (getEJBHome, getHandle, remove, isIdentical, getPrimaryKey) this stub also
	 * serves; the ORB compares a target's type against these ids, for example when a reference is
	 * narrowed.
	 */
	private static final String[] _type_ids = {
		"RMI:com.ibm.b2bi.bfm.ejb.WWFServices:0000000000000000",
		"RMI:javax.ejb.EJBObject:0000000000000000" };

	/**
	 * Lazily filled Class caches: each use site runs "field == null ? field = X.class : field", so
	 * the first caller stores the Class and later calls reuse it. Two threads racing can each
	 * store the same Class object, which is harmless, and nothing ever clears the fields.
	 */
	static Class servicesClass;
	/**
	 * Marshalling type for every String argument and String result sent or read with
	 * write_value/read_value.
	 */
	static Class stringClass;
	/**
	 * Marshalling type for every Hashtable argument and every Hashtable result.
	 */
	static Class hashtableClass;
	/**
	 * Decoding type for the Vector results of the query-style methods.
	 */
	static Class vectorClass;
	/**
	 * Target type for the narrow in the remote branch of getEJBHome.
	 */
	static Class ejbHomeClass;
	/**
	 * Expected type for read_abstract_interface in the remote branch of getHandle.
	 */
	static Class handleClass;
	/**
	 * Decoding type used only in remove, when the reply carries a RemoveException.
	 */
	static Class removeExceptionClass;

	/**
	 * Returns the shared static array itself, not a copy, so writing into it would change the ids
	 * for every stub instance.
	 */
	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Reads the bean's home as the IDL attribute _get_EJBHome, following the same local and remote
	 * pattern as every other method below.
	 */
	public EJBHome getEJBHome() throws RemoteException {
		// Util.isLocal is true when the target object lives in this ORB, so a direct Java call can
		// replace a network round trip.
		if (Util.isLocal(this)) {
			// _servant_preinvoke looks up the servant for this operation and checks it against
			// WWFServices; a null result means no local servant can be used for this call.
			ServantObject so = _servant_preinvoke("_get_EJBHome", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			// The method calls itself, which repeats the Util.isLocal check from the beginning
			// instead of jumping straight to the remote branch.
			if (so == null) { // Remote
				return getEJBHome();
			}
			try { // Local
				EJBHome res = ((WWFServices)so.servant).getEJBHome();
				// The home reference is passed through the ORB's copy so the caller gets what a
				// remote call would give, not the servant's own object.
				return (EJBHome)Util.copyObject(res, _orb());
			}
			catch (Throwable ex) {
				// The bean's exception is copied before wrapping, so the caller never holds the
				// servant's exception object, just as a remote caller would receive a fresh copy.
				ex = (Throwable)Util.copyObject(ex, _orb());
				throw Util.wrapException(ex);
			}
			finally {
				// Sits in finally so that a successful _servant_preinvoke is paired with its
				// release whether the call returns or throws.
				_servant_postinvoke(so);
			}
		}
		else { // Remote
			// This outer try exists only to map CORBA SystemExceptions, including any raised while
			// handling the cases below.
			try {
				// Declared before the inner try so the finally can release whichever reply was
				// obtained, the normal one or the one inside an ApplicationException; it stays
				// null if _invoke throws first.
				InputStream in = null;
				try { //marshal
					// The true flag requests a reply, so _invoke waits for it before returning.
					OutputStream out = (OutputStream)_request("_get_EJBHome", true);
					in = (InputStream)_invoke(out);
					// Read by the reference's own type and narrowed, as the ORB's marshaller reads remote types:
					// read_Object(EJBHome.class) gives no usable stub for the javax.ejb type.
					return (EJBHome)javax.rmi.PortableRemoteObject.narrow(in.read_Object(), ejbHomeClass==null? ejbHomeClass=EJBHome.class: ejbHomeClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					// An ApplicationException reply starts with the repository id of the exception
					// the servant threw; getEJBHome declares none, so any id becomes an
					// UnexpectedException carrying it as its message.
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					// A RemarshalException is the ORB asking for the request to be sent again, for
					// example after a location forward; the method restarts from the top, so
					// repeated remarshals nest recursive calls.
					return getEJBHome();
				}
				finally {
					// Hands the reply buffer back to the ORB; it is reached with null when no
					// reply stream was ever obtained.
					_releaseReply(in);
				}
			}
			catch (SystemException ex) {
				// Util.mapSystemException converts the CORBA exception to its RMI counterpart, for
				// instance OBJECT_NOT_EXIST to NoSuchObjectException, and other system exceptions
				// to a suitable RemoteException.
				throw Util.mapSystemException(ex);
			}
		}
	}

	/**
	 * Reads the bean's primary key as the attribute _get_primaryKey; because the return type is
	 * Object, both paths treat the key as an untyped value.
	 */
	public Object getPrimaryKey() throws RemoteException {
		if (Util.isLocal(this)) {
			// The attribute name has a lowercase first letter: getPrimaryKey maps to
			// _get_primaryKey, the same rule that turns getProcessTemplates into
			// _get_processTemplates.
			ServantObject so = _servant_preinvoke("_get_primaryKey", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return getPrimaryKey();
			}
			try { // Local
				Object res = ((WWFServices)so.servant).getPrimaryKey();
				// Util.copyObject handles whatever runtime type the key has, so no cast is needed
				// on the way out.
				return Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("_get_primaryKey", true);
					in = (InputStream)_invoke(out);
					// Object-typed values travel as a CORBA any; Util.readAny unpacks it into the
					// Java value that it holds.
					return Util.readAny(in);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getPrimaryKey();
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

	/**
	 * Removes the bean; it is the only method here that declares an application exception, so both
	 * branches let RemoveException through unwrapped.
	 */
	public void remove() throws RemoteException, RemoveException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("remove", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				// The recursive call does the work, and the following return stops control from
				// falling into the local block with a null servant.
				this.remove();
				return;
			}
			try { // Local
				((WWFServices)so.servant).remove();
			}
			catch (Throwable ex) {
				ex = (Throwable)Util.copyObject(ex, _orb());
				// The test is made on the copy, so the caller receives a copy of the bean's
				// RemoveException as declared instead of the RemoteException wrapping applied to
				// every other throwable.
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
					OutputStream out = (OutputStream)_request("remove", true);
					// No value comes back, so the reply stream is not kept and in stays null on
					// success.
					_invoke(out);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					// Only this repository id causes the body to be decoded as a RemoveException
					// value; any other id still ends in UnexpectedException below.
					if (id.equals("IDL:javax/ejb/RemoveEx:1.0")) { //demarshal exception
						throw (RemoveException)in.read_value(removeExceptionClass==null? removeExceptionClass=RemoveException.class: removeExceptionClass);
					}
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					// When the retried call returns, nothing follows the try, so this invocation
					// ends normally as well.
					this.remove();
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

	/**
	 * Returns the bean's Handle through the attribute _get_handle.
	 */
	public Handle getHandle() throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("_get_handle", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return getHandle();
			}
			try { // Local
				Handle res = ((WWFServices)so.servant).getHandle();
				// The servant's Handle is copied, so the caller gets an independent object rather
				// than the servant's instance.
				return (Handle)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("_get_handle", true);
					in = (InputStream)_invoke(out);
					// Handle is mapped as an abstract interface: read_abstract_interface first
					// reads a discriminator, then decodes either an object reference or a value,
					// and the result is cast to Handle.
					return (Handle)in.read_abstract_interface(handleClass==null? handleClass=Handle.class: handleClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getHandle();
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

	/**
	 * Asks whether arg0 refers to the same bean as this stub; arg0 is a remote object, so it is
	 * sent as a reference rather than by value.
	 */
	public boolean isIdentical(EJBObject arg0) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("isIdentical", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return isIdentical(arg0);
			}
			try { // Local
				// The argument goes through the ORB's copy so that the servant receives what it
				// would get over the wire.
				arg0 = (EJBObject)Util.copyObject(arg0, _orb());
				return ((WWFServices)so.servant).isIdentical(arg0);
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
					OutputStream out = (OutputStream)_request("isIdentical", true);
					// Util.writeRemoteObject writes arg0 as a CORBA object reference, connecting
					// an exported RMI-IIOP object to its tie first if needed; write_value would
					// instead try to send it by value.
					Util.writeRemoteObject(out, arg0);
					in = (InputStream)_invoke(out);
					// The answer comes back as a bare CORBA boolean with no value header.
					return in.read_boolean();
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return isIdentical(arg0);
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

	/**
	 * Sends one String and returns the servant's boolean; nothing on the local path needs copying
	 * apart from a thrown exception.
	 */
	public boolean logOff(String arg0) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("logOff", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return logOff(arg0);
			}
			try { // Local
				return ((WWFServices)so.servant).logOff(arg0);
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
					OutputStream out = (OutputStream)_request("logOff", true);
					// Strings are written as value types, the WStringValue form, so a null String
					// is sent as a null value instead of failing.
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					in = (InputStream)_invoke(out);
					return in.read_boolean();
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return logOff(arg0);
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

	/**
	 * Three Strings and a Hashtable go out and a String comes back; of the arguments, only the
	 * Hashtable is copied on the local path.
	 */
	public String create(String arg0, String arg1, String arg2, Hashtable arg3) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("create", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return create(arg0, arg1, arg2, arg3);
			}
			try { // Local
				// Copying before the call keeps changes the servant makes to the table away from
				// the caller's instance, matching the by-value behaviour of a remote call.
				arg3 = (Hashtable)Util.copyObject(arg3, _orb());
				return ((WWFServices)so.servant).create(arg0, arg1, arg2, arg3);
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
					// Operation name without parameter types, so the dispatcher finds it by the
					// plain method name.
					OutputStream out = (OutputStream)_request("create", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					// Arguments are positional on the wire: the receiving side decodes them in
					// this same sequence, so reordering these writes would hand values to the
					// wrong parameters.
					out.write_value(arg3, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					in = (InputStream)_invoke(out);
					// The String result is decoded as a WStringValue, so a null return arrives as
					// null.
					return (String)in.read_value(stringClass==null? stringClass=String.class: stringClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return create(arg0, arg1, arg2, arg3);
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

	/**
	 * Five-argument claimPBS overload. Its name comes from the parameter types: claimPBS + four
	 * "__CORBA_WStringValue" (one per String) + "__java_util_Hashtable", which separates it from
	 * the four-argument overload that has only three WStringValue parts.
	 */
	public Hashtable claimPBS(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws RemoteException {
		if (Util.isLocal(this)) {
			// preinvoke must receive the same mangled name that the remote branch sends, or the
			// local lookup would address a different operation than the remote one.
			ServantObject so = _servant_preinvoke("claimPBS__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return claimPBS(arg0, arg1, arg2, arg3, arg4);
			}
			try { // Local
				// The argument table and the result table are both copied, so neither side can see
				// changes the other makes later.
				arg4 = (Hashtable)Util.copyObject(arg4, _orb());
				Hashtable res = ((WWFServices)so.servant).claimPBS(arg0, arg1, arg2, arg3, arg4);
				return (Hashtable)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("claimPBS__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg4, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					in = (InputStream)_invoke(out);
					// The reply is decoded as a Hashtable value, so the caller gets a new table
					// built from the wire data.
					return (Hashtable)in.read_value(hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return claimPBS(arg0, arg1, arg2, arg3, arg4);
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

	/**
	 * Four-argument claimPBS overload: three Strings and a Hashtable, so its mangled name has
	 * three WStringValue parts; a name edited on one side only would no longer match.
	 */
	public Hashtable claimPBS(String arg0, String arg1, String arg2, Hashtable arg3) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("claimPBS__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return claimPBS(arg0, arg1, arg2, arg3);
			}
			try { // Local
				// The argument table is copied in, and the returned table is copied out on the
				// next line.
				arg3 = (Hashtable)Util.copyObject(arg3, _orb());
				Hashtable res = ((WWFServices)so.servant).claimPBS(arg0, arg1, arg2, arg3);
				return (Hashtable)Util.copyObject(res, _orb());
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
					// Must stay identical to the preinvoke name above; the two branches address
					// the same operation.
					OutputStream out = (OutputStream)_request("claimPBS__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					in = (InputStream)_invoke(out);
					return (Hashtable)in.read_value(hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return claimPBS(arg0, arg1, arg2, arg3);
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

	/**
	 * Five-argument completePBS overload under its own mangled name; the flow matches the
	 * five-argument claimPBS: copy the table in, call, copy the result out.
	 */
	public Hashtable completePBS(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("completePBS__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return completePBS(arg0, arg1, arg2, arg3, arg4);
			}
			try { // Local
				// Only the Hashtable is copied; the four Strings are passed as they are.
				arg4 = (Hashtable)Util.copyObject(arg4, _orb());
				Hashtable res = ((WWFServices)so.servant).completePBS(arg0, arg1, arg2, arg3, arg4);
				return (Hashtable)Util.copyObject(res, _orb());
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
					// Four WStringValue parts plus the Hashtable part mark this as the
					// five-argument completePBS.
					OutputStream out = (OutputStream)_request("completePBS__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg4, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					in = (InputStream)_invoke(out);
					return (Hashtable)in.read_value(hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return completePBS(arg0, arg1, arg2, arg3, arg4);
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

	/**
	 * Four-argument completePBS: three Strings and a Hashtable, told apart from the five-argument
	 * form only by the mangled name.
	 */
	public Hashtable completePBS(String arg0, String arg1, String arg2, Hashtable arg3) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("completePBS__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return completePBS(arg0, arg1, arg2, arg3);
			}
			try { // Local
				// The caller's table is copied before the servant can change it.
				arg3 = (Hashtable)Util.copyObject(arg3, _orb());
				Hashtable res = ((WWFServices)so.servant).completePBS(arg0, arg1, arg2, arg3);
				return (Hashtable)Util.copyObject(res, _orb());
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
					// Three WStringValue parts: the four-argument completePBS.
					OutputStream out = (OutputStream)_request("completePBS__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					in = (InputStream)_invoke(out);
					return (Hashtable)in.read_value(hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return completePBS(arg0, arg1, arg2, arg3);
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

	/**
	 * Sends two Strings and returns a Hashtable; with no mutable argument, the local path copies
	 * only the returned table.
	 */
	public Hashtable createCollabProcessPBS(String arg0, String arg1) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("createCollabProcessPBS", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return createCollabProcessPBS(arg0, arg1);
			}
			try { // Local
				Hashtable res = ((WWFServices)so.servant).createCollabProcessPBS(arg0, arg1);
				// The result is copied so that the caller and the servant do not share one table.
				return (Hashtable)Util.copyObject(res, _orb());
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
					// The name has no parameter types, so this operation is dispatched by its
					// plain method name.
					OutputStream out = (OutputStream)_request("createCollabProcessPBS", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					in = (InputStream)_invoke(out);
					return (Hashtable)in.read_value(hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return createCollabProcessPBS(arg0, arg1);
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

	/**
	 * Sends three Strings and a Hashtable under a plain name; mangling follows from overloading,
	 * not from the parameter types, so a Hashtable argument alone does not cause it.
	 */
	public Hashtable createPBS(String arg0, String arg1, String arg2, Hashtable arg3) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("createPBS", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return createPBS(arg0, arg1, arg2, arg3);
			}
			try { // Local
				// The table copy happens inside the try, so a failure while copying still reaches
				// the catch and the finally.
				arg3 = (Hashtable)Util.copyObject(arg3, _orb());
				Hashtable res = ((WWFServices)so.servant).createPBS(arg0, arg1, arg2, arg3);
				return (Hashtable)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("createPBS", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					in = (InputStream)_invoke(out);
					// A new Hashtable decoded from the reply is returned to the caller.
					return (Hashtable)in.read_value(hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return createPBS(arg0, arg1, arg2, arg3);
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

	/**
	 * Same five-argument shape as the PBS overloads above, but sent under a plain name, so only
	 * the method name identifies it to the dispatcher.
	 */
	public Hashtable forceFinishPBS(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("forceFinishPBS", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return forceFinishPBS(arg0, arg1, arg2, arg3, arg4);
			}
			try { // Local
				// The argument table is copied in and the result table is copied out, as in the
				// other PBS methods.
				arg4 = (Hashtable)Util.copyObject(arg4, _orb());
				Hashtable res = ((WWFServices)so.servant).forceFinishPBS(arg0, arg1, arg2, arg3, arg4);
				return (Hashtable)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("forceFinishPBS", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, stringClass==null? stringClass=String.class: stringClass);
					// The Hashtable is written last, after the four Strings, matching the
					// parameter order.
					out.write_value(arg4, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					in = (InputStream)_invoke(out);
					return (Hashtable)in.read_value(hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return forceFinishPBS(arg0, arg1, arg2, arg3, arg4);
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

	/**
	 * Sends three Strings and returns a Hashtable; the void method terminate further down is a
	 * separate operation with its own name.
	 */
	public Hashtable terminatePBS(String arg0, String arg1, String arg2) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("terminatePBS", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return terminatePBS(arg0, arg1, arg2);
			}
			try { // Local
				Hashtable res = ((WWFServices)so.servant).terminatePBS(arg0, arg1, arg2);
				// The only copy on this path is of the returned table.
				return (Hashtable)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("terminatePBS", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					in = (InputStream)_invoke(out);
					// The returned table is decoded from the reply.
					return (Hashtable)in.read_value(hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return terminatePBS(arg0, arg1, arg2);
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

	/**
	 * Five-argument unclaimPBS overload; its mangled name has four WStringValue parts, like the
	 * matching claimPBS and completePBS overloads.
	 */
	public Hashtable unclaimPBS(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("unclaimPBS__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return unclaimPBS(arg0, arg1, arg2, arg3, arg4);
			}
			try { // Local
				// The caller's table is copied before the call.
				arg4 = (Hashtable)Util.copyObject(arg4, _orb());
				Hashtable res = ((WWFServices)so.servant).unclaimPBS(arg0, arg1, arg2, arg3, arg4);
				return (Hashtable)Util.copyObject(res, _orb());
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
					// Same mangled name as in the preinvoke call above.
					OutputStream out = (OutputStream)_request("unclaimPBS__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg4, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					in = (InputStream)_invoke(out);
					return (Hashtable)in.read_value(hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return unclaimPBS(arg0, arg1, arg2, arg3, arg4);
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

	/**
	 * Four-argument unclaimPBS overload: three Strings and a Hashtable.
	 */
	public Hashtable unclaimPBS(String arg0, String arg1, String arg2, Hashtable arg3) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("unclaimPBS__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return unclaimPBS(arg0, arg1, arg2, arg3);
			}
			try { // Local
				// Argument in and result out are both copied.
				arg3 = (Hashtable)Util.copyObject(arg3, _orb());
				Hashtable res = ((WWFServices)so.servant).unclaimPBS(arg0, arg1, arg2, arg3);
				return (Hashtable)Util.copyObject(res, _orb());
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
					// Three WStringValue parts identify the four-argument overload.
					OutputStream out = (OutputStream)_request("unclaimPBS__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					in = (InputStream)_invoke(out);
					return (Hashtable)in.read_value(hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return unclaimPBS(arg0, arg1, arg2, arg3);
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

	/**
	 * Sends four Strings and returns a Vector; the Vector is copied on the local path and freshly
	 * decoded on the remote path, so the caller's edits do not reach the servant's list.
	 */
	public Vector getActivities(String arg0, String arg1, String arg2, String arg3) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("getActivities", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return getActivities(arg0, arg1, arg2, arg3);
			}
			try { // Local
				Vector res = ((WWFServices)so.servant).getActivities(arg0, arg1, arg2, arg3);
				// The copy is made with the ORB's rules, so the elements are copied along with the
				// Vector itself.
				return (Vector)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("getActivities", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, stringClass==null? stringClass=String.class: stringClass);
					in = (InputStream)_invoke(out);
					// The Vector result is decoded as a value of type Vector.
					return (Vector)in.read_value(vectorClass==null? vectorClass=Vector.class: vectorClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getActivities(arg0, arg1, arg2, arg3);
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

	/**
	 * Sends three Strings and returns a Vector, following the same pattern as getActivities.
	 */
	public Vector getActivitiesByRole(String arg0, String arg1, String arg2) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("getActivitiesByRole", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return getActivitiesByRole(arg0, arg1, arg2);
			}
			try { // Local
				Vector res = ((WWFServices)so.servant).getActivitiesByRole(arg0, arg1, arg2);
				// The servant's Vector is copied before it is returned.
				return (Vector)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("getActivitiesByRole", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					in = (InputStream)_invoke(out);
					// The Vector is decoded from the reply.
					return (Vector)in.read_value(vectorClass==null? vectorClass=Vector.class: vectorClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getActivitiesByRole(arg0, arg1, arg2);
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

	/**
	 * Sends one String and returns a Vector.
	 */
	public Vector getActivitiesByUser(String arg0) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("getActivitiesByUser", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return getActivitiesByUser(arg0);
			}
			try { // Local
				Vector res = ((WWFServices)so.servant).getActivitiesByUser(arg0);
				// The result Vector is copied for the caller.
				return (Vector)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("getActivitiesByUser", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					in = (InputStream)_invoke(out);
					// The Vector is decoded from the reply.
					return (Vector)in.read_value(vectorClass==null? vectorClass=Vector.class: vectorClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getActivitiesByUser(arg0);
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

	/**
	 * Sends two Strings and returns a Vector.
	 */
	public Vector getActivitiesByUserActivityName(String arg0, String arg1) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("getActivitiesByUserActivityName", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return getActivitiesByUserActivityName(arg0, arg1);
			}
			try { // Local
				Vector res = ((WWFServices)so.servant).getActivitiesByUserActivityName(arg0, arg1);
				// The result Vector is copied for the caller.
				return (Vector)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("getActivitiesByUserActivityName", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					in = (InputStream)_invoke(out);
					// The Vector is decoded from the reply.
					return (Vector)in.read_value(vectorClass==null? vectorClass=Vector.class: vectorClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getActivitiesByUserActivityName(arg0, arg1);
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

	/**
	 * Sends two Strings and returns a Vector, in the same form as getActivitiesByUserActivityName.
	 */
	public Vector getActivitiesByUserActivityState(String arg0, String arg1) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("getActivitiesByUserActivityState", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return getActivitiesByUserActivityState(arg0, arg1);
			}
			try { // Local
				Vector res = ((WWFServices)so.servant).getActivitiesByUserActivityState(arg0, arg1);
				// The result Vector is copied for the caller.
				return (Vector)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("getActivitiesByUserActivityState", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					in = (InputStream)_invoke(out);
					return (Vector)in.read_value(vectorClass==null? vectorClass=Vector.class: vectorClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getActivitiesByUserActivityState(arg0, arg1);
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

	/**
	 * Sends two Strings and returns a Vector.
	 */
	public Vector getActivityDetails(String arg0, String arg1) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("getActivityDetails", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return getActivityDetails(arg0, arg1);
			}
			try { // Local
				Vector res = ((WWFServices)so.servant).getActivityDetails(arg0, arg1);
				// The result Vector is copied for the caller.
				return (Vector)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("getActivityDetails", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					in = (InputStream)_invoke(out);
					return (Vector)in.read_value(vectorClass==null? vectorClass=Vector.class: vectorClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getActivityDetails(arg0, arg1);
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

	/**
	 * Sends one String and returns a Vector.
	 */
	public Vector getProcessByBizId(String arg0) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("getProcessByBizId", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return getProcessByBizId(arg0);
			}
			try { // Local
				Vector res = ((WWFServices)so.servant).getProcessByBizId(arg0);
				// The result Vector is copied for the caller.
				return (Vector)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("getProcessByBizId", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					in = (InputStream)_invoke(out);
					return (Vector)in.read_value(vectorClass==null? vectorClass=Vector.class: vectorClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getProcessByBizId(arg0);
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

	/**
	 * Sends one String and returns a Vector.
	 */
	public Vector getProcessDetails(String arg0) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("getProcessDetails", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return getProcessDetails(arg0);
			}
			try { // Local
				Vector res = ((WWFServices)so.servant).getProcessDetails(arg0);
				// The result Vector is copied for the caller.
				return (Vector)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("getProcessDetails", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					in = (InputStream)_invoke(out);
					return (Vector)in.read_value(vectorClass==null? vectorClass=Vector.class: vectorClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getProcessDetails(arg0);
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

	/**
	 * A getter with no arguments maps to an attribute read: getProcessTemplates becomes
	 * _get_processTemplates, with the "get" dropped and the next letter lowercased.
	 */
	public Vector getProcessTemplates() throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("_get_processTemplates", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return getProcessTemplates();
			}
			try { // Local
				Vector res = ((WWFServices)so.servant).getProcessTemplates();
				return (Vector)Util.copyObject(res, _orb());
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
					// Nothing is written before _invoke because an attribute read has no
					// arguments.
					OutputStream out = (OutputStream)_request("_get_processTemplates", true);
					in = (InputStream)_invoke(out);
					return (Vector)in.read_value(vectorClass==null? vectorClass=Vector.class: vectorClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getProcessTemplates();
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

	/**
	 * Sends one String and returns a Vector.
	 */
	public Vector getProcesses(String arg0) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("getProcesses", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				return getProcesses(arg0);
			}
			try { // Local
				Vector res = ((WWFServices)so.servant).getProcesses(arg0);
				// The result Vector is copied for the caller.
				return (Vector)Util.copyObject(res, _orb());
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
					OutputStream out = (OutputStream)_request("getProcesses", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					in = (InputStream)_invoke(out);
					return (Vector)in.read_value(vectorClass==null? vectorClass=Vector.class: vectorClass);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					return getProcesses(arg0);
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

	/**
	 * Void five-argument claim overload: nothing is read from the reply, and the mangled name
	 * keeps it apart from the four-argument claim and from claimPBS.
	 */
	public void claim(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("claim__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				// The return after the recursive call keeps the local block from running with a
				// null servant.
				this.claim(arg0, arg1, arg2, arg3, arg4);
				return;
			}
			try { // Local
				// Only the table is copied; a void call has no result to copy.
				arg4 = (Hashtable)Util.copyObject(arg4, _orb());
				((WWFServices)so.servant).claim(arg0, arg1, arg2, arg3, arg4);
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
					OutputStream out = (OutputStream)_request("claim__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg4, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					// _invoke still waits for the reply, so a failure on the server surfaces here
					// even though no value comes back.
					_invoke(out);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					// The retry returns normally once it succeeds, and this call then ends without
					// doing anything else.
					this.claim(arg0, arg1, arg2, arg3, arg4);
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

	/**
	 * Void four-argument claim overload: three Strings and a Hashtable.
	 */
	public void claim(String arg0, String arg1, String arg2, Hashtable arg3) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("claim__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				this.claim(arg0, arg1, arg2, arg3);
				return;
			}
			try { // Local
				// The caller's table is copied before the servant sees it.
				arg3 = (Hashtable)Util.copyObject(arg3, _orb());
				((WWFServices)so.servant).claim(arg0, arg1, arg2, arg3);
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
					OutputStream out = (OutputStream)_request("claim__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					// The reply is waited for but not read; in stays null and the finally releases
					// null.
					_invoke(out);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					this.claim(arg0, arg1, arg2, arg3);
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

	/**
	 * Void five-argument complete overload, under its own mangled name.
	 */
	public void complete(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("complete__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				this.complete(arg0, arg1, arg2, arg3, arg4);
				return;
			}
			try { // Local
				// The table is copied before the call.
				arg4 = (Hashtable)Util.copyObject(arg4, _orb());
				((WWFServices)so.servant).complete(arg0, arg1, arg2, arg3, arg4);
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
					OutputStream out = (OutputStream)_request("complete__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg4, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					// The reply is awaited only so that exceptions can be reported.
					_invoke(out);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					this.complete(arg0, arg1, arg2, arg3, arg4);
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

	/**
	 * Void four-argument complete overload.
	 */
	public void complete(String arg0, String arg1, String arg2, Hashtable arg3) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("complete__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				this.complete(arg0, arg1, arg2, arg3);
				return;
			}
			try { // Local
				// The caller's table is copied before the servant sees it.
				arg3 = (Hashtable)Util.copyObject(arg3, _orb());
				((WWFServices)so.servant).complete(arg0, arg1, arg2, arg3);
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
					OutputStream out = (OutputStream)_request("complete__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					// No result is expected, so the reply stream is not kept.
					_invoke(out);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					this.complete(arg0, arg1, arg2, arg3);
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

	/**
	 * Void call that sends three Strings under the plain name terminate, which is separate from
	 * terminatePBS.
	 */
	public void terminate(String arg0, String arg1, String arg2) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("terminate", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				// The return after the recursive call keeps control out of the local block.
				this.terminate(arg0, arg1, arg2);
				return;
			}
			try { // Local
				((WWFServices)so.servant).terminate(arg0, arg1, arg2);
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
					OutputStream out = (OutputStream)_request("terminate", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					// Three String values are written and no result is read back.
					_invoke(out);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					this.terminate(arg0, arg1, arg2);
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

	/**
	 * Void five-argument unclaim overload, identified by its mangled name.
	 */
	public void unclaim(String arg0, String arg1, String arg2, String arg3, Hashtable arg4) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("unclaim__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				this.unclaim(arg0, arg1, arg2, arg3, arg4);
				return;
			}
			try { // Local
				// The table is copied before the call.
				arg4 = (Hashtable)Util.copyObject(arg4, _orb());
				((WWFServices)so.servant).unclaim(arg0, arg1, arg2, arg3, arg4);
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
					OutputStream out = (OutputStream)_request("unclaim__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg4, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					// The reply is awaited only so that exceptions can be reported.
					_invoke(out);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					this.unclaim(arg0, arg1, arg2, arg3, arg4);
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

	/**
	 * Void four-argument unclaim overload: three Strings and a Hashtable.
	 */
	public void unclaim(String arg0, String arg1, String arg2, Hashtable arg3) throws RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke("unclaim__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", servicesClass==null? servicesClass=WWFServices.class: servicesClass);
			if (so == null) { // Remote
				this.unclaim(arg0, arg1, arg2, arg3);
				return;
			}
			try { // Local
				// The caller's table is copied before the servant sees it.
				arg3 = (Hashtable)Util.copyObject(arg3, _orb());
				((WWFServices)so.servant).unclaim(arg0, arg1, arg2, arg3);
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
					OutputStream out = (OutputStream)_request("unclaim__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Hashtable", true);
					out.write_value(arg0, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg1, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg2, stringClass==null? stringClass=String.class: stringClass);
					out.write_value(arg3, hashtableClass==null? hashtableClass=Hashtable.class: hashtableClass);
					// No result is read, so in stays null on success.
					_invoke(out);
				}
				catch (ApplicationException ex) {
					in = (InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch (RemarshalException ex) { //marshal
					this.unclaim(arg0, arg1, arg2, arg3);
				}
				finally {
					_releaseReply(in);
				}
			}
			catch (SystemException ex) {
				// CORBA system exceptions leave as RMI exceptions here too, so callers only deal
				// with RemoteException types.
				throw Util.mapSystemException(ex);
			}
		}
	}
}
