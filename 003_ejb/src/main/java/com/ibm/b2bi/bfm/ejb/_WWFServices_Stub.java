/*
 * Client-side proxy for the remote WWFServices bean: each public method either routes its call
 * through a WLM client to a target stub that the client supplies, or, when no WLM session exists,
 * calls the inherited base-stub version directly. Every public method starts with initializeOnce,
 * which obtains the WLM client by reflection, registers this stub together with the WWFServices
 * interface class, and stores the returned session id in _WLM_sid. A non-null _WLM_sid selects the
 * routed path, a loop that asks getNextTarget for a target, makes the same call on it, reports
 * success through postInvoke, and on any exception lets handleRemoteException choose between
 * another pass and rethrowing. finalize hands the session id back to the WLM client before the
 * base finalizer runs.
 */
package com.ibm.b2bi.bfm.ejb;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.RemoveException;

/**
 * Final subclass of the base stub that overrides each remote method only to wrap it in this
 * routing; every routed call is made on another _WWFServices_Stub instance returned by the WLM
 * client, never on this one.
 */
public final class _WWFServices_Stub extends _WWFServices_BaseStub
{
    public static final int __wlmsgMarkerField__ = 0;
    /**
     * Set inside the synchronized initializeOnce before setup is attempted, so setup runs at most
     * once per instance even when it fails; because the field is transient, a copy made by
     * serializing and restoring this stub starts at false again and repeats setup.
     */
    private transient boolean initialized = false;
    /**
     * Session id handed back by the WLM client's initialize; it stays null when setup throws or
     * initialize returns null, and a null value is what sends every public method to the base-stub
     * path.
     */
    private transient String _WLM_sid = null;
    /**
     * WLM client held as a plain Object; each routed method casts it back to WLMClient, and that
     * cast is reached only when _WLM_sid is non-null, which requires that the same cast in
     * initializeOnce already succeeded.
     */
    transient Object wlmClient = null;

    /**
     * One-shot lazy setup called at the top of each public method. Being synchronized, it makes
     * concurrent first callers wait for a single attempt, and since every caller takes the same
     * lock, each later caller sees the values already written to _WLM_sid and wlmClient.
     */
    private synchronized void initializeOnce()
    {
        if (!initialized)
        {
            // Marked before the attempt rather than after success: a failed setup is not retried,
            // and this instance then stays on the base-stub path from that point on.
            initialized = true;
            try
            {
                // The implementation class is looked up by name at run time; if it cannot be
                // loaded, the ClassNotFoundException lands in the empty catch below and _WLM_sid
                // stays null, so the stub keeps working through the base stub.
                Class wlmClass = Class.forName("com.ibm.ejs.wlm.client.WLMClientImpl");
                // A null parameter-type array selects the no-argument getInstance, and invoking it
                // with a null receiver and null arguments works only because it is called as a
                // static method.
                java.lang.reflect.Method m = wlmClass.getMethod("getInstance", null);
                // The field is filled before initialize runs, so it can hold a client even when
                // initialize later throws; in that case _WLM_sid is still null and the field is
                // not used by the public methods.
                wlmClient = m.invoke(null, null);
                com.ibm.ejs.wlm.client.WLMClient wlmClient = (com.ibm.ejs.wlm.client.WLMClient)this.wlmClient;

                // The interface class is cached in the static field, so only the first stub of
                // this class has to look it up by name; later stubs reuse the stored Class object.
                Class c = wwfServicesClass;
                if (null == c)
                {
                    try
                    {
                        c = Class.forName("com.ibm.b2bi.bfm.ejb.WWFServices");
                    }
                    catch (ClassNotFoundException e)
                    {
                        // Turned into an Error, which the catch (Exception) below does not catch,
                        // so a missing WWFServices interface escapes this call and the public
                        // method that triggered it; initialized is already true, so later calls
                        // skip setup instead of failing the same way again.
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    wwfServicesClass = c;
                }
                // Registers this stub together with its remote interface class; only a non-null
                // return value here enables the routed path in the public methods.
                _WLM_sid = wlmClient.initialize(this, c);
            }
            catch (Exception e)
            {
            }
        } // if initialized
    }

    /**
     * Template followed by every remote method below: run setup, then either route through the WLM
     * client or fall back to the inherited call. Example: getNextTarget returns stub A, A throws,
     * handleRemoteException answers true, the loop asks again and receives stub B, B returns a
     * home, postInvoke is told about B only, and B's home is returned.
     */
    public EJBHome getEJBHome() throws RemoteException
    {
        initializeOnce();
        // A null session id means setup produced no session, so the call goes straight to the base
        // stub and wlmClient is never touched.
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            // Each pass takes a fresh target from the WLM client; the loop ends only by returning,
            // by rethrowing, or when getNextTarget returns null. The target is itself a
            // _WWFServices_Stub, so the call below runs that stub's own copy of this method, with
            // its own initializeOnce and its own _WLM_sid.
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    EJBHome result = s.getEJBHome();
                    // postInvoke runs only after the target call returns normally and before the
                    // result is handed back; because it sits inside the try, an exception from
                    // postInvoke is handled below exactly like a failure of the target.
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    // Every Exception, checked or runtime, is offered to the WLM client together
                    // with the failing target; a true answer falls through to the next loop pass,
                    // which asks for another target.
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    // On a false answer a RemoteException is rethrown unchanged, while any other
                    // exception is replaced by a new RemoteException with no message or cause,
                    // which keeps what escapes within the declared throws clause.
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            // Reached when getNextTarget returns null, whether on the first pass or after retries;
            // NoSuchObjectException is itself a RemoteException, so callers catching
            // RemoteException also see the case where targets have run out, here with an empty
            // message.
            throw new NoSuchObjectException("");
        }
        else
            return super.getEJBHome();
    }

    /**
     * Same routing as getEJBHome; the key object returned by whichever target succeeds is passed
     * back as received, after postInvoke has been told which target answered.
     */
    public Object getPrimaryKey() throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    Object result = s.getPrimaryKey();
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            // If the WLM client offers no target at all, no call is made on any stub and this
            // exception is thrown straight away.
            throw new NoSuchObjectException("");
        }
        else
            return super.getPrimaryKey();
    }

    /**
     * Routed like the others, except that RemoveException is part of the declared throws clause,
     * so it can be rethrown as itself instead of being replaced by a RemoteException.
     */
    public void remove() throws RemoteException, RemoveException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    // A void call signals success only by returning normally, after which
                    // postInvoke runs and the method returns with no value.
                    s.remove();
                    wlm.postInvoke(_WLM_sid, this, s);
                    return;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    // Checked in order: RemoteException first, then RemoveException, and anything
                    // else, for example a runtime exception from the target, becomes a bare
                    // RemoteException. A RemoveException for which handleRemoteException answers
                    // true is retried on the next target like any other failure.
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else if (e instanceof RemoveException)
                            throw (RemoveException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
        {
            super.remove();
        }
    }

    /**
     * Routes getHandle through the same loop; the handle returned comes from the target stub that
     * answered, not from this stub.
     */
    public javax.ejb.Handle getHandle() throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    javax.ejb.Handle result = s.getHandle();
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.getHandle();
    }

    /**
     * The argument is passed unchanged to each target tried, so a retry repeats the same
     * comparison with the same _arg0 on the next target.
     */
    public boolean isIdentical(javax.ejb.EJBObject _arg0) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    boolean result = s.isIdentical(_arg0);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.isIdentical(_arg0);
    }

    /**
     * Five-argument overload of complete; it calls the five-argument complete on each target and,
     * without a session, the matching five-argument super method, so the four- and five-argument
     * overloads never cross.
     */
    public void complete(String _arg0, String _arg1, String _arg2, String _arg3, java.util.Hashtable _arg4) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    // If a target throws after doing part of its work and handleRemoteException
                    // answers true, the same five arguments are sent again to the next target.
                    s.complete(_arg0, _arg1, _arg2, _arg3, _arg4);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
        {
            super.complete(_arg0, _arg1, _arg2, _arg3, _arg4);
        }
    }

    /**
     * Returns the Hashtable produced by the target that succeeded; both String arguments are
     * resent unchanged on every retry.
     */
    public java.util.Hashtable createCollabProcessPBS(String _arg0, String _arg1) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Hashtable result = s.createCollabProcessPBS(_arg0, _arg1);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.createCollabProcessPBS(_arg0, _arg1);
    }

    /**
     * Five-argument completePBS; the four-argument overload further down follows the same steps
     * with one String fewer, and each calls its own arity on the target and on the base stub.
     */
    public java.util.Hashtable completePBS(String _arg0, String _arg1, String _arg2, String _arg3, java.util.Hashtable _arg4) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Hashtable result = s.completePBS(_arg0, _arg1, _arg2, _arg3, _arg4);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.completePBS(_arg0, _arg1, _arg2, _arg3, _arg4);
    }

    /**
     * Four-argument unclaimPBS. Example: with two targets that both throw and
     * handleRemoteException answering true twice, the third getNextTarget returns null, and the
     * caller receives NoSuchObjectException rather than either target's exception.
     */
    public java.util.Hashtable unclaimPBS(String _arg0, String _arg1, String _arg2, java.util.Hashtable _arg3) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Hashtable result = s.unclaimPBS(_arg0, _arg1, _arg2, _arg3);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.unclaimPBS(_arg0, _arg1, _arg2, _arg3);
    }

    /**
     * Returns the Vector from the target that answered; on the fallback path the Vector comes from
     * the base stub instead.
     */
    public java.util.Vector getActivitiesByUser(String _arg0) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Vector result = s.getActivitiesByUser(_arg0);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.getActivitiesByUser(_arg0);
    }

    /**
     * Returns the String produced by the target's create; because a retry calls create on another
     * target, a call that failed after partial work is sent a second time with identical
     * arguments.
     */
    public String create(String _arg0, String _arg1, String _arg2, java.util.Hashtable _arg3) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    String result = s.create(_arg0, _arg1, _arg2, _arg3);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.create(_arg0, _arg1, _arg2, _arg3);
    }

    /**
     * Single-argument query; postInvoke receives the session id, this stub as the registered one,
     * and the target that returned the Vector.
     */
    public java.util.Vector getProcesses(String _arg0) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Vector result = s.getProcesses(_arg0);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.getProcesses(_arg0);
    }

    /**
     * Both String arguments are forwarded in the same order to the target and, without a session,
     * to the base stub.
     */
    public java.util.Vector getActivitiesByUserActivityName(String _arg0, String _arg1) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Vector result = s.getActivitiesByUserActivityName(_arg0, _arg1);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.getActivitiesByUserActivityName(_arg0, _arg1);
    }

    /**
     * Any exception, whether thrown by the target's getActivityDetails or by postInvoke, goes
     * through handleRemoteException before this method either retries or rethrows.
     */
    public java.util.Vector getActivityDetails(String _arg0, String _arg1) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Vector result = s.getActivityDetails(_arg0, _arg1);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.getActivityDetails(_arg0, _arg1);
    }

    /**
     * Four-string query; without a session this method does not consult the WLM client at all and
     * makes exactly one call on the base stub.
     */
    public java.util.Vector getActivities(String _arg0, String _arg1, String _arg2, String _arg3) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Vector result = s.getActivities(_arg0, _arg1, _arg2, _arg3);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.getActivities(_arg0, _arg1, _arg2, _arg3);
    }

    /**
     * Four-argument overload of completePBS; it differs from the five-argument one above only in
     * arity, and each passes its arguments straight through to the same overload on the target.
     */
    public java.util.Hashtable completePBS(String _arg0, String _arg1, String _arg2, java.util.Hashtable _arg3) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Hashtable result = s.completePBS(_arg0, _arg1, _arg2, _arg3);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.completePBS(_arg0, _arg1, _arg2, _arg3);
    }

    /**
     * Four-argument claimPBS; the five-argument overload below follows the same loop and returns
     * its own target's Hashtable.
     */
    public java.util.Hashtable claimPBS(String _arg0, String _arg1, String _arg2, java.util.Hashtable _arg3) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Hashtable result = s.claimPBS(_arg0, _arg1, _arg2, _arg3);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.claimPBS(_arg0, _arg1, _arg2, _arg3);
    }

    /**
     * Four-argument void complete; its outcome shows only as a normal return, a RemoteException,
     * or NoSuchObjectException once getNextTarget has no target left.
     */
    public void complete(String _arg0, String _arg1, String _arg2, java.util.Hashtable _arg3) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    s.complete(_arg0, _arg1, _arg2, _arg3);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
        {
            super.complete(_arg0, _arg1, _arg2, _arg3);
        }
    }

    /**
     * Five-argument void unclaim; it is routed to the five-argument unclaim on each target and,
     * without a session, to the five-argument super method.
     */
    public void unclaim(String _arg0, String _arg1, String _arg2, String _arg3, java.util.Hashtable _arg4) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    s.unclaim(_arg0, _arg1, _arg2, _arg3, _arg4);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
        {
            super.unclaim(_arg0, _arg1, _arg2, _arg3, _arg4);
        }
    }

    /**
     * Single-argument lookup returning the target's Vector; with no session the base stub's result
     * is returned without any retry logic.
     */
    public java.util.Vector getProcessByBizId(String _arg0) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Vector result = s.getProcessByBizId(_arg0);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.getProcessByBizId(_arg0);
    }

    /**
     * Takes no arguments, so a retry on another target repeats an identical call; the Vector from
     * the first target that returns normally is the one handed back.
     */
    public java.util.Vector getProcessTemplates() throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Vector result = s.getProcessTemplates();
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.getProcessTemplates();
    }

    /**
     * Four-argument void claim; a true answer from handleRemoteException sends the same four
     * arguments to the next target, and a false one ends the call with an exception.
     */
    public void claim(String _arg0, String _arg1, String _arg2, java.util.Hashtable _arg3) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    s.claim(_arg0, _arg1, _arg2, _arg3);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
        {
            super.claim(_arg0, _arg1, _arg2, _arg3);
        }
    }

    /**
     * Returns the Hashtable from the target's createPBS; each retry passes the same three Strings
     * and the same Hashtable reference to the next target.
     */
    public java.util.Hashtable createPBS(String _arg0, String _arg1, String _arg2, java.util.Hashtable _arg3) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Hashtable result = s.createPBS(_arg0, _arg1, _arg2, _arg3);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.createPBS(_arg0, _arg1, _arg2, _arg3);
    }

    /**
     * Five-argument claimPBS, calling the five-argument overload on the target and on the base
     * stub, never the four-argument one above.
     */
    public java.util.Hashtable claimPBS(String _arg0, String _arg1, String _arg2, String _arg3, java.util.Hashtable _arg4) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Hashtable result = s.claimPBS(_arg0, _arg1, _arg2, _arg3, _arg4);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.claimPBS(_arg0, _arg1, _arg2, _arg3, _arg4);
    }

    /**
     * Four-argument void unclaim, the counterpart of the five-argument version above; postInvoke
     * runs before the method returns normally.
     */
    public void unclaim(String _arg0, String _arg1, String _arg2, java.util.Hashtable _arg3) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    s.unclaim(_arg0, _arg1, _arg2, _arg3);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
        {
            super.unclaim(_arg0, _arg1, _arg2, _arg3);
        }
    }

    /**
     * Single-argument query whose Vector result comes from the first target that returns without
     * an exception.
     */
    public java.util.Vector getProcessDetails(String _arg0) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Vector result = s.getProcessDetails(_arg0);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.getProcessDetails(_arg0);
    }

    /**
     * Two-argument query forwarded in the same argument order to each target tried and, without a
     * session, to the base stub.
     */
    public java.util.Vector getActivitiesByUserActivityState(String _arg0, String _arg1) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Vector result = s.getActivitiesByUserActivityState(_arg0, _arg1);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.getActivitiesByUserActivityState(_arg0, _arg1);
    }

    /**
     * Five-argument void claim; it goes to the five-argument claim on the target, and exhausting
     * targets ends in NoSuchObjectException.
     */
    public void claim(String _arg0, String _arg1, String _arg2, String _arg3, java.util.Hashtable _arg4) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    s.claim(_arg0, _arg1, _arg2, _arg3, _arg4);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
        {
            super.claim(_arg0, _arg1, _arg2, _arg3, _arg4);
        }
    }

    /**
     * Three-argument call returning the target's Hashtable; a non-RemoteException failure that is
     * not retried reaches the caller as a RemoteException without the original exception attached.
     */
    public java.util.Hashtable terminatePBS(String _arg0, String _arg1, String _arg2) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Hashtable result = s.terminatePBS(_arg0, _arg1, _arg2);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.terminatePBS(_arg0, _arg1, _arg2);
    }

    /**
     * Void three-argument terminate; like the other void methods it returns right after postInvoke
     * once one target call succeeds.
     */
    public void terminate(String _arg0, String _arg1, String _arg2) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    s.terminate(_arg0, _arg1, _arg2);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
        {
            super.terminate(_arg0, _arg1, _arg2);
        }
    }

    /**
     * Five-argument unclaimPBS, routed to the five-argument overload on the target; the
     * four-argument version earlier follows the same steps.
     */
    public java.util.Hashtable unclaimPBS(String _arg0, String _arg1, String _arg2, String _arg3, java.util.Hashtable _arg4) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Hashtable result = s.unclaimPBS(_arg0, _arg1, _arg2, _arg3, _arg4);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.unclaimPBS(_arg0, _arg1, _arg2, _arg3, _arg4);
    }

    /**
     * Returns the Hashtable from the target's forceFinishPBS; with no session the call goes once
     * to the base stub and any exception passes through unchanged.
     */
    public java.util.Hashtable forceFinishPBS(String _arg0, String _arg1, String _arg2, String _arg3, java.util.Hashtable _arg4) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Hashtable result = s.forceFinishPBS(_arg0, _arg1, _arg2, _arg3, _arg4);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.forceFinishPBS(_arg0, _arg1, _arg2, _arg3, _arg4);
    }

    /**
     * The boolean from the target is returned as received; a failed attempt never turns into false
     * here, because failures end either in an exception or in another loop pass.
     */
    public boolean logOff(String _arg0) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    boolean result = s.logOff(_arg0);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.logOff(_arg0);
    }

    /**
     * Three-argument query; the Vector comes from the target that answered, or from the base stub
     * when no session exists.
     */
    public java.util.Vector getActivitiesByRole(String _arg0, String _arg1, String _arg2) throws RemoteException
    {
        initializeOnce();
        if (_WLM_sid != null)
        {
            com.ibm.ejs.wlm.client.WLMClient wlm = (com.ibm.ejs.wlm.client.WLMClient)wlmClient;
            for (_WWFServices_Stub s; ((s = (_WWFServices_Stub)wlm.getNextTarget(_WLM_sid, this)) != null);)
            {
                try
                {
                    java.util.Vector result = s.getActivitiesByRole(_arg0, _arg1, _arg2);
                    wlm.postInvoke(_WLM_sid, this, s);
                    return result;
                }
                catch (Exception e)
                {
                    boolean tryAgain = wlm.handleRemoteException(_WLM_sid, this, s, e);
                    if (tryAgain == false)
                        if (e instanceof RemoteException)
                            throw (RemoteException)e;
                        else
                            throw new RemoteException();
                }
            }
            throw new NoSuchObjectException("");
        }
        else
            return super.getActivitiesByRole(_arg0, _arg1, _arg2);
    }

    /**
     * Run by the garbage collector when the stub becomes unreachable; it releases the WLM session
     * only if setup produced one, then runs the base finalizer.
     */
    protected void finalize() throws Throwable
    {
        // Stubs that never got a session skip the WLM client here, so the cast is reached only
        // when wlmClient holds the client that issued _WLM_sid.
        if (_WLM_sid != null)
            ((com.ibm.ejs.wlm.client.WLMClient)wlmClient).finalize(_WLM_sid, this);
        super.finalize();
    }

    // Cached remote interface class, registered with the WLM client on first use
    static Class wwfServicesClass;
}
