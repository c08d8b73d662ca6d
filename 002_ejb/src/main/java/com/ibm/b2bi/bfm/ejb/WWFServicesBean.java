/*
 * Exposes workflow operations as a session bean in front of a remote workflow server: creating and
 * terminating processes, claiming, unclaiming and completing activities, and querying worklists
 * and processes. A typical operation validates its arguments, maps the caller's id to workflow
 * credentials with getGSOUserPwd, gets a WorklistHandler through logon, runs a passthrough query
 * or acts on the activity or process found, and calls logOff(WorklistHandler) in a finally block.
 * Static fields shared by every instance hold the configuration read by the first ejbCreate, the
 * lazily looked-up home interfaces and the query bean. The MarshalException handlers call
 * resetHomeRef, which clears the homes and the per-user handler cache so the next call looks them
 * up and logs on again. The PBS variants return the affected activities in a Hashtable keyed by
 * the action name, while the plain variants publish the same information as events when _EVENTS is
 * on.
 */
package com.ibm.b2bi.bfm.ejb;

import com.ibm.b2bi.bfm.base.WWFEventPublisher;
import com.ibm.b2bi.bfm.base.WWFResources;
import com.ibm.epic.ams.EpicAMSException;
import com.ibm.epic.ams.GSO.GSOAccessBean;
import com.ibm.websphere.workflow.Activity;
import com.ibm.websphere.workflow.ActivityHome;
import com.ibm.websphere.workflow.ExecutionObject;
import com.ibm.websphere.workflow.ExecutionObjectKey;
import com.ibm.websphere.workflow.ExtendedActivity;
import com.ibm.websphere.workflow.ExtendedActivityHome;
import com.ibm.websphere.workflow.ProcessHome;
import com.ibm.websphere.workflow.ProcessManager;
import com.ibm.websphere.workflow.ProcessManagerHome;
import com.ibm.websphere.workflow.ProcessManagerKey;
import com.ibm.websphere.workflow.WorklistHandler;
import com.ibm.websphere.workflow.WorklistHandlerHome;
import com.ibm.websphere.workflow.WorklistHandlerKey;

import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Keeps no per-client state apart from the session context; the configuration, the home
 * references, the GSO access bean and the query bean are static, so every instance in the JVM sees
 * and overwrites the same values.
 */
public class WWFServicesBean implements SessionBean
{
	/**
	 * Set by the container through setSessionContext before ejbCreate runs; ejbCreate reads the
	 * CACHE environment entry through it, so it must not be null at that point or the cache switch
	 * keeps its current value.
	 */
	private SessionContext mySessionCtx = null;
	static final long serialVersionUID = 3206093459760846163L;

	// Trace switch; replaced by the WWFResources setting on the first ejbCreate().
	private static boolean _DEBUG = true;
	// Event switch; replaced by the WWFResources setting on the first ejbCreate().
	private static boolean _EVENTS = false;

    /**
     * JNDI initial context factory class used by both doLookUp and getWWFQueryHome; the provider
     * URL differs between the two, but this factory is shared.
     */
    private static String contextFactory = "com.ibm.ejs.ns.jndi.CNInitialContextFactory";

	
	/**
	* The 'complete' method call performs a given activity on workflow using WebSphere Business Integration Server Foundation.
	* @param  procDef = 	Process Name
	* @param  instanceName = Primary Object Key - unique name for the process
	* @param  activityName = It specifies the name of the activity you want to perform.
	* @param  user = 		Activity owner's user ID
	* @param  activityVars = A Hashtable that contains the names and values of the input data items for the activity.
	* @throws java.rmi.RemoteException
	*/
	public void complete(String procDef,
							 String instanceName,
							 String activityName,
							 String user,
							 Hashtable activityVars) 	
		   throws java.rmi.RemoteException 
	{
		// Only this overload insists on an activity name; the four-argument complete passes null,
		// and createActivity then matches any activity of the user in the process that is
		// CHECKED_OUT.
		validateParam(activityName, "Activity Name");
		// All of the work, including logon, lookup, setting the result, completion, event
		// publishing and logoff, happens in completePvt.
		completePvt(procDef, instanceName, activityName, user, activityVars);
	} // END method  complete()

	// Looks up and caches the worklist handler home interface.
	private WorklistHandlerHome createWorklistHandlerHome() throws RemoteException 
	{
		// Used only as the tag and argument of the trace calls; it has no effect on the lookup.
		final String METHOD_NAME = "createWorklistHandlerHome()";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
			"WWF_ENTER_METHOD", new Object[] {METHOD_NAME});

		try {
			// The home is cached in a static field, so the JNDI lookup happens only on the first
			// call or after resetHomeRef has cleared it following a marshalling failure.
			if (worklistHandlerHome == null) {

				// The lookup goes to the server named by WASWFProviderURL, which is read by the
				// first ejbCreate, so this cannot succeed before a bean instance has been created.
				Object obj = doLookUp("com/ibm/websphere/workflow/WorklistHandler");

				if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
					"WWF_NARROW_OBJ", new Object[] { });

				// The looked-up object is a remote stub and must be narrowed to the home interface
				// before it is cast; a plain cast is not enough for remote references reached
				// through RMI-IIOP.
				worklistHandlerHome = (WorklistHandlerHome) PortableRemoteObject.narrow(obj, WorklistHandlerHome.class);

				if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
					"WWF_END_METHOD", new Object[] {METHOD_NAME});
			}
	
			return worklistHandlerHome; // END method
		}
		catch(MarshalException me) {
            if (_DEBUG) WWFResources.getSingleton().writeTrace(4L, CLASS_NAME, METHOD_NAME,
				"WWF_CAUSED_EXCEPTION", new Object[] {me.getClass().getName(), METHOD_NAME, me.getMessage()});
            me.printStackTrace(System.err);
			resetHomeRef();
			throw me;
		}
		catch(RemoteException re) {
			// Other remote failures propagate unchanged, without resetting the cached home
			// reference.
			throw re; // allow java.rmi exceptions through
		}
		catch (Throwable e) {
			// Anything else becomes a RemoteException carrying only the message text; the original
			// type and stack trace are not kept.
			throw new RemoteException(e.getMessage());
		}
	} // END method createWorklistHandlerHome()

	/* 
		----------- Helper Methods ---------------
	*/


	private Object doLookUp(String jndiName) throws NamingException, RemoteException
	{
		// Each lookup creates its own environment and InitialContext; nothing is cached here, and
		// the callers cache the narrowed home instead.
		final String METHOD_NAME = "doLookUp(String)";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
			"WWF_ENTER_METHOD", new Object [] {
				METHOD_NAME
			});

		try {
			// A fresh Hashtable is used on every call because it is handed to the InitialContext
			// constructor.
			Hashtable env = new Hashtable();
			// Hashtable rejects null values, so if WASWFProviderURL was never loaded the put
			// throws NullPointerException, which the Throwable handler below turns into a
			// RemoteException.
			env.put(Context.PROVIDER_URL, WASWFProviderURL);
			env.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);

            // Turn off the IBM Initial Context's jndiCache.
            env.put("com.ibm.websphere.naming.jndicache.cacheobject", "cleared");

			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_CREATE_IC", new Object[] { });
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_ENV", new Object [] {env.toString()});

			// Creating the context and performing the lookup are the two steps that can raise
			// NamingException; both are covered by the pass-through handler below.
			InitialContext ctx = new InitialContext(env);
	
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_JNDI_LOOKUP", new Object [] {jndiName});

			// Returns the raw remote object; every caller narrows it to the home type it expects.
			Object obj = ctx.lookup(jndiName);

			if (_DEBUG)	WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_END_METHOD", new Object [] {METHOD_NAME});

			return obj;
		}
		catch (javax.naming.NamingException ne) {
			// NamingException keeps its type so that callers declaring it can tell naming problems
			// apart from remote failures.
			throw ne; // pass the exception up as this is expected
		}
		catch (Throwable e) {
			// Any other failure, including the NullPointerException from a missing provider URL,
			// is reduced to a RemoteException carrying only the message.
			throw new RemoteException(e.getMessage());
		}
	} // END doLookUp()

	/**
	* Just a dummy function for the activate
	*/
	public void ejbActivate() throws RemoteException 
	{
		// Writes a marker line to standard output and does nothing else; no state needs restoring
		// because everything the bean relies on is static.
		System.out.println("<******************************* WWFServices: Activating.....***********************>");
	} // END method ejbActivate()

	/**
	*	Initialization of EJB bean.
	*/
    public void ejbCreate() throws CreateException, RemoteException 
	{
		// Two phases follow: a one-time load of static configuration from WWFResources, then a
		// per-instance read of the CACHE switch from the bean environment.
		final String METHOD_NAME = "ejbCreate()";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
			"WWF_ENTER_METHOD", new Object [] {METHOD_NAME});

		// The fetch sentinel makes the configuration block run only until it first succeeds in
		// this JVM; resetHomeRef does not clear it, so the settings are never reloaded afterwards.
		if (fetch == null) {
			// Trace and event switches are replaced here, so trace calls made before this point
			// use the compiled-in defaults.
			_DEBUG = WWFResources.getSingleton().isTraceable();
			_EVENTS = WWFResources.getSingleton().sendEvents();

			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
				"WWF_GET_RESOURCE", new Object[] {"ePICWWFProfile"});
			// A missing ePICWWFProfile resource means profiling is off; a value that is not a
			// Boolean would fail the cast and abort ejbCreate.
			Boolean profile = (Boolean) WWFResources.getSingleton().getResource("ePICWWFProfile");
            if( profile == null ) {
                profile = new Boolean(false);
            }
			_PROFILE = profile.booleanValue();

			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
				"WWF_GET_RESOURCE", new Object[] { "ePICWASWorkflowProviderURL" });
			// The workflow server URL used by doLookUp for every home lookup; no default is
			// supplied when the resource is missing.
			WASWFProviderURL = (String) WWFResources.getSingleton().getResource("ePICWASWorkflowProviderURL");

			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
				"WWF_GET_RESOURCE", new Object[] { "ePICMQWFAdminUserId" });
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
				"WWF_GET_RESOURCE", new Object[] { "ePICMQWFAdminUserId" });
			// The admin id serves two purposes: getGSOUserPwd compares incoming ids against it,
			// and the internal queries log on with it so that they see every user's activities.
			adminUser = (String) WWFResources.getSingleton().getResource("ePICMQWFAdminUserId");

			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
			"WWF_GET_RESOURCE", new Object[] { "ePICMQWFAdminPassword" });
			// Returned by getGSOUserPwd whenever the admin id is requested, so the admin path
			// never goes through GSO or the per-user password store.
			adminPwd = (String) WWFResources.getSingleton().getResource("ePICMQWFAdminPassword");

			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
				"WWF_GET_RESOURCE", new Object[] { "ePICAMSProviderURL" });
			// Stored for reference only; getGSOUserPwd reads the ePICAMSProviderURL resource
			// directly when it builds the GSO access bean.
			amsProviderURL = (String) WWFResources.getSingleton().getResource("ePICAMSProviderURL");

			// Set last, so if any resource read above throws, the exception leaves ejbCreate with
			// fetch still null and the next ejbCreate retries the whole load.
			fetch = "fetched";
		}

		try {
            // Read on every ejbCreate and stored in a static field, so the value from the most
            // recently created instance applies to all instances.
            String cache = (String) getSessionContext().getEnvironment().get("CACHE");
            // Only TRUE or FALSE in any letter case, after trimming, change the switch. For
            // example " false " turns caching off, while "yes", an empty value or a blank value
            // leaves the previous setting untouched.
            if((cache != null) && (cache.length() > 0)) {
                cache = cache.trim();
                if( cache.equalsIgnoreCase("TRUE") || cache.equalsIgnoreCase("FALSE")) {
                    System.out.println("Setting the cahce to " + cache );
                    // Boolean of a string is true only for "true" ignoring case; the check above
                    // guarantees the string is one of the two accepted words.
                    _CACHE = new Boolean(cache).booleanValue();
                }
            }
        }
        catch (Throwable t) {
        	// A missing environment or a failed read is reported and swallowed, so bean creation
        	// never fails because of this switch.
        	if (_DEBUG) System.out.println("Caught " + t.getClass().getName() + "  " +
									"while reading the _CACHE switch, using the default value. " + 
									t.getMessage());
        }

		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
			"WWF_END_METHOD", new Object[] {METHOD_NAME});
	} // END method ejbCreate()

	/**
	*	Just a dummy function for the passivate
	*/
	public void ejbPassivate() throws RemoteException 
	{
		// Writes a marker line only; the bean keeps nothing in instance fields that needs saving
		// before passivation.
		System.out.println("<******************************* WWFServices: Passivating.....***********************>");
	} // END method ejbPassivate()

	/**
	*	Just a dummy function for the destroying of an Instance in cache
	*/
	public void ejbRemove() throws RemoteException
	{
	} // END method ejbRemove()

	/**
	*  Given the execution object key, get the remote reference to the activity object in
	*  WebSphere Business Integration Server Foundation. 
	* 
	* 	@param key = execution object key of the activity
	*	@return The remote reference to the activity in WebSphere Business Integration Server Foundation.
	*/
    private Activity getActivityObject(String key) throws NamingException, FinderException, RemoteException
	{
		// Same lookup-then-find pattern as the other get*Object helpers: the static home is
		// resolved once, then each call finds the object by its key.
		final String METHOD_NAME = "getActivityObject(String)";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
			"WWF_ENTER_METHOD", new Object [] {METHOD_NAME});

		try {
			// Cached across calls and instances; resetHomeRef sets it back to null after
			// marshalling failures so that it is looked up again.
			if (activityHome == null) {
				Object obj = doLookUp("com/ibm/websphere/workflow/Activity");

                if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				    "WWF_NARROW_OBJ", new Object [] {});

				activityHome = (ActivityHome) PortableRemoteObject.narrow(obj, ActivityHome.class);
			}
	
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_CREATE_OBJ", new Object [] {"Activity"});

			// The caller's key string is wrapped unchanged into the key type that the finder
			// expects.
			ExecutionObjectKey activityKey = new ExecutionObjectKey(key);
			// Following the usual EJB finder contract, an unknown key raises FinderException
			// rather than returning null.
			Activity activity = activityHome.findByPrimaryKey(activityKey);
	
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_END_METHOD", new Object [] {METHOD_NAME});

			return activity;
		}
		catch (javax.naming.NamingException ne) {
			throw ne; // pass the exception up as this is expected
		}
		catch (javax.ejb.FinderException fe) {
			throw fe; // pass the exception up as it is expected
		}
		catch(MarshalException me) {
            if (_DEBUG) WWFResources.getSingleton().writeTrace(4L, CLASS_NAME, METHOD_NAME,
                 "WWF_CAUSED_EXCEPTION", new Object[] {me.getClass().getName(), METHOD_NAME, me.getMessage()});
            me.printStackTrace(System.err);
			resetHomeRef();
			throw me;
		}
		catch(RemoteException re) {
			throw re; // allow java.rmi exceptions through
		}
		catch (Throwable e) {
			// Unexpected failures lose their type and keep only the message.
			throw new RemoteException(e.getMessage());
		}
	} // END method getActivityObject()

	/**
	*  Given the execution object key, get the remote reference to the extended activity object 
	*  in WebSphere Business Integration Server Foundation. 
	* 
	* 	@param key = execution object key of the activity
	*	@return The remote reference to the Activity in WebSphere Business Integration Server Foundation.
	*/
    private ExtendedActivity getExtendedActivityObject(String key)	throws NamingException, FinderException, RemoteException
	{
		// Used by getActivity to turn the first key returned by a worklist query into a remote
		// activity object that the claim, complete and unclaim paths act on.
		final String METHOD_NAME = "getExtendedActivityObject(String)";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
			"WWF_ENTER_METHOD", new Object [] {METHOD_NAME});

		try {
			// Static and lazily filled; resetHomeRef clears it.
			if (extendedActivityHome == null) {
				Object obj = doLookUp("com/ibm/websphere/workflow/ExtendedActivity");

                if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				    "WWF_NARROW_OBJ", new Object [] {});

				extendedActivityHome = (ExtendedActivityHome) PortableRemoteObject.narrow(obj, ExtendedActivityHome.class);
			}
	
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_CREATE_OBJ", new Object [] {"ExtendedActivity"});
	
			// The key is whatever getActivity took from the query result vector, wrapped
			// unchanged.
			ExecutionObjectKey extActivityKey = new ExecutionObjectKey(key);
			// Raises FinderException for an unknown key; getActivity passes that through to its
			// caller.
			ExtendedActivity extActivity = extendedActivityHome.findByPrimaryKey(extActivityKey);
	
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_END_METHOD", new Object [] {METHOD_NAME});

			return extActivity;
		}
		catch (javax.naming.NamingException ne) {
			throw ne; // pass the exception up as this is expected
		}
		catch (javax.ejb.FinderException fe) {
			throw fe; // pass the exception up as this is expected
		}
		catch(MarshalException me) {
            if (_DEBUG) WWFResources.getSingleton().writeTrace(4L, CLASS_NAME, METHOD_NAME,
                 "WWF_CAUSED_EXCEPTION", new Object[] {me.getClass().getName(), METHOD_NAME, me.getMessage()});
            me.printStackTrace(System.err);
			resetHomeRef();
			throw me;
		}
		catch(RemoteException re) {
			throw re; // allow java.rmi exceptions through
		}
		catch (Throwable e) {
			throw new RemoteException(e.getMessage());
		}
	} // END method getExtendedActivityObject()

	/**
	*  Given the process manager key, get the remote reference to the ProcessManager object in
	*  WebSphere Business Integration Server Foundation. 
	*
	* 	@param key = ProcessManager object key
	*	@return The remote reference to the ProcessManager in WebSphere Business Integration Server Foundation.
	*/
    private ProcessManager getProcessManagerObject(String key) throws NamingException, FinderException, RemoteException
	{
		// Used by getProcesses to reach the process manager found by its name query and list that
		// manager's process instances.
		final String METHOD_NAME = "getProcessManagerObject(String)";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
			"WWF_ENTER_METHOD", new Object [] {METHOD_NAME});

		try {
			// Cached statically like the other homes and cleared by resetHomeRef.
			if (processManagerHome == null) {
				Object obj = doLookUp("com/ibm/websphere/workflow/ProcessManager");

                if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				    "WWF_NARROW_OBJ", new Object [] {});

				processManagerHome = (ProcessManagerHome) PortableRemoteObject.narrow(obj, ProcessManagerHome.class);
			}
	
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_CREATE_OBJ", new Object [] {"ProcessManager"});

			// Process managers use their own key type, unlike activities and processes, which
			// share ExecutionObjectKey.
			ProcessManagerKey processManagerKey = new ProcessManagerKey(key);
			// An unknown key raises FinderException, which propagates to the caller.
			ProcessManager processManager = processManagerHome.findByPrimaryKey(processManagerKey);
	
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_END_METHOD", new Object [] {METHOD_NAME});

			return processManager;
		}
		catch (javax.naming.NamingException ne) {
			throw ne; // pass the exception up as this is expected
		}
		catch (javax.ejb.FinderException fe) {
			throw fe; // pass the exception up as this is expected
		}
		catch(MarshalException me) {
            if (_DEBUG) WWFResources.getSingleton().writeTrace(4L, CLASS_NAME, METHOD_NAME,
                 "WWF_CAUSED_EXCEPTION", new Object[] {me.getClass().getName(), METHOD_NAME, me.getMessage()});
            me.printStackTrace(System.err);
			resetHomeRef();
			throw me;
		}
		catch(RemoteException re) {
			throw re; // allow java.rmi exceptions through
		}
		catch (Throwable t) {
			throw new RemoteException(t.getMessage());
		}
	} // END method getProcessManagerObject()

	/**
	*  Given the execution object key, get the remote reference to the Process object in
	*  WebSphere Business Integration Server Foundation. 
	*
	*	@return The remote reference to the Process in WebSphere Business Integration Server Foundation.
	*  @param key = execution object key of the process.
	*/
    private com.ibm.websphere.workflow.Process getProcessObject(String key) throws NamingException, FinderException, RemoteException
	{
		// Used by terminatePvt to get the process object it returns, and by createCollabProcessPBS
		// to check that the key found by its query resolves.
		final String METHOD_NAME = "getProcessObject(String)";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
			"WWF_ENTER_METHOD", new Object [] {METHOD_NAME});

		try {
			// Static and lazily filled; cleared by resetHomeRef.
			if (processHome == null) {
				Object obj = doLookUp("com/ibm/websphere/workflow/Process");

                if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				    "WWF_NARROW_OBJ", new Object [] {});

				processHome = (ProcessHome) PortableRemoteObject.narrow(obj, ProcessHome.class);
			}
	
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_CREATE_OBJ", new Object [] {"Process"});

			// The key is the first entry returned by a process query, wrapped unchanged.
			ExecutionObjectKey eKey = new ExecutionObjectKey(key);
			// Raises FinderException if the key no longer resolves, for example when the process
			// was removed between the query and this call.
			com.ibm.websphere.workflow.Process process = processHome.findByPrimaryKey(eKey);

			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_END_METHOD", new Object [] {METHOD_NAME});

			return process;
		}
		catch (javax.naming.NamingException ne) {
			throw ne; // pass the exception up as this is expected
		}
		catch (javax.ejb.FinderException fe) {
			throw fe; // pass the exception up as this is expected
		}
		catch(MarshalException me) {
            if (_DEBUG) WWFResources.getSingleton().writeTrace(4L, CLASS_NAME, METHOD_NAME,
                 "WWF_CAUSED_EXCEPTION", new Object[] {me.getClass().getName(), METHOD_NAME, me.getMessage()});
            me.printStackTrace(System.err);
			resetHomeRef();
			throw me;
		}
		catch(RemoteException re) {
			throw re; // allow java.rmi exceptions through
		}
		catch (Throwable e) {
			throw new RemoteException(e.getMessage());
		}
    } // END method getProcessObject()

	/**
	*	Get the SessionContext associated with the EJB.
	*/
    public SessionContext getSessionContext()
	{
		// Returns the context stored by setSessionContext; ejbCreate relies on it to read the
		// CACHE entry.
		return mySessionCtx;
	} // END method getSessionContext()

    public void setSessionContext(SessionContext ctx) throws RemoteException 
	{
		// Called by the container before ejbCreate, so getSessionContext is usable by the time
		// ejbCreate runs.
		mySessionCtx = ctx;
	} // END method setSessionContext()


	/**
	 * Unclaim of a named activity: the activity name is mandatory here, while the four-argument
	 * overload passes null so that any checked-out activity of the user in the process matches.
	 */
	public void unclaim(String procDef, 
				     String instanceName, 
					 String activityName, 
					 String user, 
					 Hashtable activityVars) 
		   throws java.rmi.RemoteException 
	{  
		// Checked before delegating so that an empty or missing name fails fast, before any logon.
		validateParam(activityName, "Activity Name");
		// unclaimPvt resets the activity to the not-running state and, when events are on,
		// publishes the removal of the claimed item and the activities now ready.
		unclaimPvt(procDef, instanceName, activityName, user, activityVars);
	}

	/* ----------- State Variables ---------------
	*/

	private static boolean _CACHE = true;
	/**
	 * When true, the timed methods measure wall-clock milliseconds from entry and print or trace
	 * the elapsed time; set once by the first ejbCreate.
	 */
	private static boolean _PROFILE = false;

	/**
	 * Home references are cached statically for the whole JVM; resetHomeRef sets each of them back
	 * to null.
	 */
	private static ActivityHome activityHome = null;
	/**
	 * Admin credentials loaded once by ejbCreate; getGSOUserPwd returns them whenever the admin id
	 * is requested.
	 */
	private static String adminPwd = null;
	/**
	 * Used as the logon identity for the internal queries in getActivities2BAdded,
	 * getActivities2BRemoved, getProcessByBizId, getProcesses and getProcessTemplates.
	 */
	private static String adminUser = null;
	/**
	 * Loaded by ejbCreate; getGSOUserPwd reads the same resource directly instead of this field.
	 */
	private static String amsProviderURL = null;

	/**
	 * Trace tag used by the helper methods near the top; most later methods pass the literal
	 * "WWFServicesBean" instead.
	 */
	static final String CLASS_NAME = "WWFServicesBean";

	/**
	 * Looked up by getExtendedActivityObject, which the claim, complete and unclaim paths reach
	 * through getActivity.
	 */
	private static ExtendedActivityHome extendedActivityHome = null;

    /**
     * Non-null once the first ejbCreate has loaded the static configuration; nothing shown resets
     * it.
     */
    private static String fetch = null;

	/**
	 * Built lazily by getGSOUserPwd when GSO is enabled and cleared by resetHomeRef, so a
	 * marshalling failure forces it to be rebuilt.
	 */
	private static GSOAccessBean gsoAccessBean = null;

	/**
	 * Passed as the row limit argument of every worklist query in this class.
	 */
	private static int MAX_ROWS = 100;

	/**
	 * Looked up by getProcessObject and getProcessManagerObject respectively; both are cleared by
	 * resetHomeRef.
	 */
	private static ProcessHome processHome = null;
	private static ProcessManagerHome processManagerHome = null;

	/**
	 * Provider URL of the workflow server, used by doLookUp; null until the first ejbCreate has
	 * run.
	 */
	private static String WASWFProviderURL = null;

	/**
	 * Filled by createWorklistHandlerHome when logon needs a new handler; cleared by resetHomeRef.
	 */
	private static WorklistHandlerHome worklistHandlerHome = null;

	/**
	 * One query bean instance shared by all callers, created on first use by getWWFQueryObject;
	 * resetHomeRef does not clear it or its home.
	 */
	private static WWFQuery wwfQuery = null;
	private static WWFQueryHome wwfQueryHome = null;


	/**
	*  Checks to see if the cause of this remote exception is a not logged on message. If so, the
	*  user's entry in the runtime user information cache contained in WWFResources is cleared.
    *
	* 	@param e = java.rmi.RemoteException
    *   @param userId, the user id for which the worklist handler was obtained.
    */
    private void checkForNotLoggedOn(RemoteException e, String userId)
    {
        // Used by the PBS and admin-query paths; unlike the three-argument form it prints no
        // handler details before clearing the user.
        String msg = e.getMessage();

        // The marker is searched for anywhere in the message; a null message is skipped. Removing
        // the user info discards the cached handler, so the next logon creates a new one with
        // fresh credentials.
        if( (msg != null) && (msg.indexOf("FMC00106E NOT Logged on") != -1) ){
        	/*
			 * The remote exception's message contains the not logged on message, meaning that there must
			 * be something wrong with the user info, hence remove it from the cache
			 */
            WWFResources.getSingleton().removeUserInfo(userId);
        }
    }

	/**
	*  Checks to see if the cause of this remote exception is a not logged on message. If so, this exception information is used
	*  to not only log a debug message but to clear up the runtime user information cache contained in WWFResources.
    *
	* 	@param e = java.rmi.RemoteException
    *   @param userId, the user id for which the worklist handler was obtained.
    *   @param worklistHandler, the user's worklist handler or null if the error occured while logging on.
    */
    private void checkForNotLoggedOn(RemoteException e, String userId, WorklistHandler worklistHandler)
    {
        // Same test as the two-argument form, but first prints the handler's primary key when a
        // handler is present.
        String msg = e.getMessage();

        // Only this specific not-logged-on marker triggers cleanup; other remote errors leave the
        // cached handler in place.
        if( (msg != null) && (msg.indexOf("FMC00106E NOT Logged on") != -1) ){
			// not logged on
            notLoggedOnDebug(msg, userId, worklistHandler);
            // remove the user info for this userid so that it is reconstructed the next time.
            WWFResources.getSingleton().removeUserInfo(userId);
        }
    }


    /**
	* The 'claim' method call to claim an activity.
	* @param procDef = 	Process name in the WebSphere Business Integration Server Foundation repository.
	* @param instanceName = Process instance name identifying the Execution Object in the run-time database
	* @param activityName = Name of the Activity
	* @param user = 		Activity owner's user ID
	* @param activityVars = A Hashtable that contains the names and values of the input data items for the activity.
	* @throws java.rmi.RemoteException
	*/
    public void claim(String procDef,
						  String instanceName,
                          String activityName,
                          String user,
						  Hashtable activityVars) 	
		   throws java.rmi.RemoteException 
	{
		// Claim of a named activity; the activity name must be present, while the four-argument
		// overload allows any ready activity of the user in the process.
		validateParam(activityName, "Activity Name");
		// claimPvt checks the user id and does the logon, lookup, claim, result update and
		// optional event publishing.
		claimPvt(procDef, instanceName, activityName, user, activityVars);
	} // END method  claim()

	/**
	 * Claims the activity of the given process instance for the user.
	 */
	public void claim(String procDef, String instanceName, String user,
			Hashtable activityVars) throws RemoteException {
		// A null activity name makes createActivity query any READY activity owned by the user in
		// the given process; if several match, the first one returned is claimed.
		claimPvt(procDef, instanceName, null, user, activityVars);
	}

	/**
	 * Claims the named activity and returns the activities to be removed,
	 * keyed by "Claim".
	 */
	public Hashtable claimPBS(String procDef, String instanceName,
			String activityName, String user, Hashtable activityVars)
			throws RemoteException {
		// The activity name is checked here because claimPBSPvt deliberately accepts null for the
		// unnamed overload.
		validateParam(activityName, "Activity Name");
		// Returns a Hashtable whose "Claim" entry lists the same activity held by other owners, as
		// collected by getActivities2BRemoved.
		return claimPBSPvt(procDef, instanceName, activityName, user,
				activityVars);
	}

	/**
	 * Claims the activity and returns the activities to be removed, keyed by
	 * "Claim".
	 */
	public Hashtable claimPBS(String procDef, String instanceName,
			String user, Hashtable activityVars) throws RemoteException {
		// Unnamed variant of claimPBS; createActivity then picks the first READY activity of the
		// user in the process.
		return claimPBSPvt(procDef, instanceName, null, user, activityVars);
	}

	/**
	 * Claims one activity for the user, writes activityVars as its result, and when events are on
	 * publishes a Claim event plus Delete events for the copies held by other owners.
	 */
	private void claimPvt(String procDef, String instanceName,
			String activityName, String user, Hashtable activityVars)
			throws RemoteException {
		final String METHOD_NAME = "claimPvt(String, String, String, String, Hashtable)";
		if (_DEBUG) {
			WWFResources.getSingleton().writeTrace(
					1L,
					WWFServicesBean.class.getSimpleName(), METHOD_NAME,
					"WWF_ENTER_METHOD",
					new Object[] { METHOD_NAME });
		}

		// Starts as null so that the finally block's logOff is a no-op if credentials or logon
		// fail before a handler exists.
		WorklistHandler worklistHandler = null;
		// Pre-sized so the RemoteException handler can read element 0, which is then null, even
		// when getGSOUserPwd threw.
		String[] mqwfUserDetails = new String[2];
		try {
			long t0 = 0;
			// The timer starts only when profiling is on; t0 otherwise stays 0 and is never read.
			if (_PROFILE) {
				t0 = System.currentTimeMillis();
			}

			// user should not be null. activityName could be null
			validateParam(user, "UserId");

			// Element 0 is the workflow user id and element 1 the password; the workflow id, not
			// the caller's id, is used for the owner match and for events.
			mqwfUserDetails = this.getGSOUserPwd(user);

			// With caching on, this may return a handler cached for this workflow user by an
			// earlier call instead of logging on again.
			worklistHandler = this.logon(mqwfUserDetails[0],
					mqwfUserDetails[1]);

			// Claim maps to state READY, so only a ready activity owned by this workflow user in
			// the named process can be found here.
			ExtendedActivity activity = this.createActivity("Claim", procDef,
					instanceName, activityName, mqwfUserDetails[0],
					worklistHandler);

			// perform the Claim
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						1L,
						WWFServicesBean.class.getSimpleName(),
						METHOD_NAME,
						"WWF_ACTIVITY_ACTION",
						new Object[] { "Claiming" });
			}

			// The claim comes before setResult, so the result data is written to an activity that
			// this user now holds.
			activity.claim();

			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						1L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_SET_CONTAINER",
						new Object[0]);
			}

			((Activity) activity).setResult(activityVars);

			// These stay null and empty when events are off; they are filled only for publishing.
			String actName = null;
			String templateName = null;
			Vector v = new Vector();

			// Name lookups are remote calls, so they are made only when events will actually be
			// sent.
			if (_EVENTS) {
				actName = ((ExecutionObject) activity).getName();

				// The template name is read from the activity's process manager rather than taken
				// from procDef.
				templateName = ((Activity) activity).getContainer().getManager()
						.getName();
				// Lists the same-named activity in this process for owners other than the claimer.
				// For example, if "Approve" is offered to alice and bob and alice claims it, bob's
				// copy is returned for deletion.
				v = this.getActivities2BRemoved(templateName, instanceName,
						actName, mqwfUserDetails[0]);
			}

			if (_EVENTS) {
				// The Claim event carries procDef as its template name and the fixed state
				// OPEN.RUNNING.CLAIMED.
				this.publishActivity("Claim", procDef,
						instanceName, actName, mqwfUserDetails[0],
						"OPEN.RUNNING.CLAIMED");
				// One Delete event goes out per entry in v, so an empty v publishes nothing.
				this.publishDeleteActivity(v);
			}

			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						1L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_END_METHOD",
						new Object[] { METHOD_NAME });
			}

			if (_PROFILE) {
				// Elapsed wall-clock milliseconds since t0, printed only when profiling is on.
				long tDiff = System.currentTimeMillis() - t0;
				String str = WWFResources.getSingleton().getNLSMessage(
						"WWF_TIME_ELAPSED",
						new Object[] { new Long(tDiff) });
				System.out
						.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + str + " >>>");
			}
		} catch (MarshalException me) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						4L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_CAUSED_EXCEPTION",
						new Object[] { me.getClass().getName(), METHOD_NAME,
								me.getMessage() });
			}

			me.printStackTrace(System.err);

			// Clears every cached home and cached user handler so that the next call looks them up
			// and logs on again.
			resetHomeRef();

			throw me;
		} catch (RemoteException re) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						4L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_CAUSED_EXCEPTION",
						new Object[] { re.getClass().getName(), METHOD_NAME,
								re.getMessage() });
			}

			re.printStackTrace(System.err);

			// Only a not-logged-on message clears the cached user info; the handler is passed so
			// its key can be printed first.
			this.checkForNotLoggedOn(re, mqwfUserDetails[0], worklistHandler);

			throw re;
		} catch (Throwable t) {
			// Unexpected failures are logged through logExceptionToEM even when tracing is off,
			// then reduced to a RemoteException carrying the message.
			WWFResources.getSingleton()
					.logExceptionToEM(
							t.getClass().getName(),
							(new StringBuffer()).append("WWFServicesBean:")
									.append(METHOD_NAME).toString(),
							t.getMessage());

			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						4L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_CAUSED_EXCEPTION",
						new Object[] { t.getClass().getName(), METHOD_NAME,
								t.getMessage() });
			}

			t.printStackTrace(System.err);

			throw new RemoteException(t.getMessage());
		} finally {
			// Runs on success and on every failure; with caching on, the handler is kept rather
			// than removed.
			this.logOff(worklistHandler);
		}
	}

	/**
	 * Same logon, claim and result steps as claimPvt, but the removal list is always computed and
	 * returned under "Claim" instead of being published as events.
	 */
	private Hashtable claimPBSPvt(String procDef, String instanceName,
			String activityName, String user, Hashtable activityVars)
			throws RemoteException {
		final String METHOD_NAME = "claimPBSPvt(String, String, String, String, Hashtable)";
		if (_DEBUG) {
			WWFResources.getSingleton().writeTrace(
					1L,
					WWFServicesBean.class.getSimpleName(), METHOD_NAME,
					"WWF_ENTER_METHOD",
					new Object[] { METHOD_NAME });
		}

		WorklistHandler worklistHandler = null;
		String[] mqwfUserDetails = new String[2];
		try {
			long t0 = 0;
			if (_PROFILE) {
				t0 = System.currentTimeMillis();
			}

			// user should not be null. activityName could be null
			this.validateParam(user, "UserId");

			mqwfUserDetails = this.getGSOUserPwd(user);

			worklistHandler = this.logon(mqwfUserDetails[0],
					mqwfUserDetails[1]);

			ExtendedActivity activity = this.createActivity("Claim", procDef,
					instanceName, activityName, mqwfUserDetails[0],
					worklistHandler);

			// perform the Claim
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						1L,
						WWFServicesBean.class.getSimpleName(),
						METHOD_NAME,
						"WWF_ACTIVITY_ACTION",
						new Object[] { "Claiming" });
			}

			// The claim happens before setResult, matching the order used in claimPvt.
			activity.claim();

			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						1L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_SET_CONTAINER",
						new Object[0]);
			}

			((Activity) activity).setResult(activityVars);

			// Unlike claimPvt, the names are always fetched because the removal list is always
			// built.
			String actName = ((ExecutionObject) activity).getName();

			String templateName = ((Activity) activity).getContainer().getManager()
					.getName();
			// Entries for the claimer's own copy are dropped by owner comparison; every other
			// owner's copy of the same activity name is returned.
			Vector v = this.getActivities2BRemoved(templateName, instanceName,
					actName, mqwfUserDetails[0]);

			Hashtable hash = new Hashtable();
			// The caller receives the list under the key "Claim"; an empty Vector means no other
			// owners held the activity.
			hash.put("Claim", v);

			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						1L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_END_METHOD",
						new Object[] { METHOD_NAME });
			}

			if (_PROFILE) {
				long tDiff = System.currentTimeMillis() - t0;
				String str = WWFResources.getSingleton().getNLSMessage(
						"WWF_TIME_ELAPSED",
						new Object[] { new Long(tDiff) });
				System.out
						.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + str + " >>>");
			}
			return hash;
		} catch (MarshalException me) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						4L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_CAUSED_EXCEPTION",
						new Object[] { me.getClass().getName(), METHOD_NAME,
								me.getMessage() });
			}

			me.printStackTrace(System.err);

			resetHomeRef();

			throw me;
		} catch (RemoteException re) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						4L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_CAUSED_EXCEPTION",
						new Object[] { re.getClass().getName(), METHOD_NAME,
								re.getMessage() });
			}

			// Uses the two-argument check, so no handler details are printed before the cached
			// user is cleared.
			this.checkForNotLoggedOn(re, mqwfUserDetails[0]);

			re.printStackTrace(System.err);

			throw re;
		} catch (Throwable t) {
			WWFResources.getSingleton()
					.logExceptionToEM(
							t.getClass().getName(),
							(new StringBuffer()).append("WWFServicesBean:")
									.append(METHOD_NAME).toString(),
							t.getMessage());

			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						4L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_CAUSED_EXCEPTION",
						new Object[] { t.getClass().getName(), METHOD_NAME,
								t.getMessage() });
			}

			t.printStackTrace(System.err);

			throw new RemoteException(t.getMessage());
		} finally {
			// Releases the handler only when caching is off; the admin handlers used by
			// getActivities2BRemoved are released inside that method.
			this.logOff(worklistHandler);
		}
	}

	/**
	 * Completes the activity of the given process instance for the user.
	 */
	public void complete(String procDef, String instanceName, String user,
			Hashtable activityVars) throws RemoteException {
		// A null activity name makes createActivity match any CHECKED_OUT activity of the user in
		// the process; if several match, the first is completed.
		completePvt(procDef, instanceName, null, user, activityVars);
	}

	/**
	 * Completes the named activity and returns the activities to be added,
	 * keyed by "Complete".
	 */
	public Hashtable completePBS(String procDef, String instanceName,
			String activityName, String user, Hashtable activityVars)
			throws RemoteException {
		// The activity name is required by this overload only; completePBSPvt itself accepts null.
		validateParam(activityName, "Activity Name");
		// Returns the READY activities of the process after completion under the key "Complete".
		return completePBSPvt(procDef, instanceName, activityName, user,
				activityVars);
	}

	/**
	 * Completes the activity and returns the activities to be added, keyed by
	 * "Complete".
	 */
	public Hashtable completePBS(String procDef, String instanceName,
			String user, Hashtable activityVars) throws RemoteException {
		// Unnamed variant; the first checked-out activity of the user in the process is completed.
		return completePBSPvt(procDef, instanceName, null, user, activityVars);
	}

	/**
	 * Completes one checked-out activity after writing activityVars as its result, then returns,
	 * under "Complete", the activities of the process that are ready afterwards.
	 */
	private Hashtable completePBSPvt(String procDef, String instanceName,
			String activityName, String user, Hashtable activityVars)
			throws RemoteException {
		final String METHOD_NAME = "completePBSPvt(String, String, String, String, Hashtable)";
		if (_DEBUG) {
			WWFResources.getSingleton().writeTrace(
					1L,
					WWFServicesBean.class.getSimpleName(), METHOD_NAME,
					"WWF_ENTER_METHOD",
					new Object[] { METHOD_NAME });
		}

		WorklistHandler worklistHandler = null;
		String[] mqwfUserDetails = new String[2];
		try {
			long t0 = 0;
			if (_PROFILE) {
				t0 = System.currentTimeMillis();
			}

			// Only the user is checked here; procDef and instanceName are checked by
			// createActivity.
			this.validateParam(user, "UserId");

			mqwfUserDetails = this.getGSOUserPwd(user);

			worklistHandler = this.logon(mqwfUserDetails[0],
					mqwfUserDetails[1]);

			// Complete maps to state CHECKED_OUT, so the activity must currently be held by this
			// workflow user.
			ExtendedActivity activity = this.createActivity("Complete", procDef,
					instanceName, activityName, mqwfUserDetails[0],
					worklistHandler);

			// Captured before complete() and used afterwards to label the activities returned by
			// getActivities2BAdded.
			String templateName = ((Activity) activity).getContainer()
					.getManager().getName();
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						1L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_SET_CONTAINER",
						new Object[0]);
			}

			((Activity) activity).setResult(activityVars);

			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						1L,
						WWFServicesBean.class.getSimpleName(),
						METHOD_NAME,
						"WWF_ACTIVITY_ACTION",
						new Object[] { "Completing" });
			}

			((Activity) activity).complete();
			Hashtable hash = new Hashtable();
			// Returns every READY activity of the instance, which includes both the activities
			// that completion made ready and any that were already ready.
			Vector v = this.getActivities2BAdded(templateName, instanceName);
			// The caller reads the list under the key "Complete".
			hash.put("Complete", v);

			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						1L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_END_METHOD",
						new Object[] { METHOD_NAME });
			}

			if (_PROFILE) {
				long tDiff = System.currentTimeMillis() - t0;
				String str = WWFResources.getSingleton().getNLSMessage(
						"WWF_TIME_ELAPSED",
						new Object[] { new Long(tDiff) });
				System.out
						.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + str + " >>>");
			}
			return hash;
		} catch (MarshalException me) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						4L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_CAUSED_EXCEPTION",
						new Object[] { me.getClass().getName(), METHOD_NAME,
								me.getMessage() });
			}

			me.printStackTrace(System.err);

			resetHomeRef();

			throw me;
		} catch (RemoteException re) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						4L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_CAUSED_EXCEPTION",
						new Object[] { re.getClass().getName(), METHOD_NAME,
								re.getMessage() });
			}

			re.printStackTrace(System.err);

			// A not-logged-on error clears the cached user so that the next call logs on again.
			this.checkForNotLoggedOn(re, mqwfUserDetails[0]);

			throw re;
		} catch (Throwable t) {
			WWFResources.getSingleton()
					.logExceptionToEM(
							t.getClass().getName(),
							(new StringBuffer()).append("WWFServicesBean:")
									.append(METHOD_NAME).toString(),
							t.getMessage());

			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						4L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_CAUSED_EXCEPTION",
						new Object[] { t.getClass().getName(), METHOD_NAME,
								t.getMessage() });
			}

			t.printStackTrace(System.err);

			throw new RemoteException(t.getMessage());
		} finally {
			this.logOff(worklistHandler);
		}
	}

	/**
	 * Creates a process.
     * @param procDef Process template name. <b>This parameter is mandatory.</b>
     * @param instanceName Process instance name.  <b>This parameter is mandatory.</b>
     * @param user User ID.  <b>This parameter is mandatory.</b>
	 * @return The process ID of the Process object created.
	 * @throws RemoteException - inadequate input parameters, creation of process failed, logon failed, logoff failed.
	 */
	public String create(String procDef, String instanceName, String user, Hashtable procVars) throws RemoteException {

        // Returns the name the workflow server gave the new process, which createPvt reads back
        // from the created object.
        String procId = createPvt(procDef, instanceName, user, procVars);

        return procId;
	}


    /**
     * Completes an activity checked out by the user, setting its result from the given variables.
     * @param procDef Process template name.
     * @param instanceName Process instance name.
     * @param activityName Activity name, or null for any checked out activity of the process.
     * @param user User ID.  <b>This parameter is mandatory.</b>
     * @param activityVars Activity result data.
	 * @throws RemoteException - inadequate input parameters, completion of the activity failed, logon failed.
     */
	private void completePvt(String procDef, String instanceName, String activityName, String user, Hashtable activityVars) throws RemoteException {

		// Performs the same lookup, result update and completion as completePBSPvt, but reports
		// the outcome through events instead of a return value.
		final String METHOD_NAME = "completePvt(String, String, String, String, Hashtable)";
		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

   		// Pre-sized so the RemoteException handler can pass element 0, which is null, if
   		// credential lookup failed.
   		String[] mqwfUserDetails = new String[2];
        WorklistHandler worklistHandler = null;

		try {
            long t0 = 0;

			if (_PROFILE)
				t0 = System.currentTimeMillis();

			// User is mandatory; procDef and instanceName are checked by createActivity.
			validateParam(user, "UserId");

            mqwfUserDetails = getGSOUserPwd(user);

            // Logs on as the mapped workflow user; with caching on, this may reuse a cached
            // handler.
            worklistHandler = logon(mqwfUserDetails[0], mqwfUserDetails[1]);

			// Finds a CHECKED_OUT activity owned by this workflow user; fails with a
			// RemoteException if there is none.
			ExtendedActivity activity = createActivity("Complete", procDef, instanceName, activityName, mqwfUserDetails[0], worklistHandler);

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_SET_CONTAINER", new Object[0]);

            // Prints the result data to standard output whenever it is non-null, independently of
            // the trace switch.
            if (activityVars != null)
            System.out.println("The content of the Hashtable is : " + activityVars.toString());

            ((Activity)activity).setResult(activityVars);

            String actName = null;
            String templateName = null;

			// Names are fetched only when events are on, and before completion, so they describe
			// the activity being completed.
			if (_EVENTS) {
				actName = ((ExecutionObject) activity).getName();
				templateName = ((Activity) activity).getContainer().getManager().getName();
			}

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ACTIVITY_ACTION", new Object[] { "Completing" });

			((Activity)activity).complete();

			if (_EVENTS) {
				// Sends Complete and then DeleteActivity for the same activity, both with state
				// OPEN.RUNNING.FINISHED, and then one AddActivity event per activity that is now
				// READY in the process.
				publishActivity("Complete", templateName, instanceName, actName, mqwfUserDetails[0], "OPEN.RUNNING.FINISHED");
				publishActivity("DeleteActivity", templateName, instanceName, actName, mqwfUserDetails[0], "OPEN.RUNNING.FINISHED");
				// This runs a second logon as the admin user inside getActivities2BAdded to list
				// the ready activities.
				publishAddActivity(templateName, instanceName);
			}

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME });

			if (_PROFILE) {
				long tDiff = System.currentTimeMillis() - t0;
				String str = WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] { new Long(tDiff) });

				System.out.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + str + " >>>");
			}

        }
        catch (MarshalException me) {
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage() });

			me.printStackTrace(System.err);
			// Clears all cached homes and user handlers before rethrowing the marshalling failure.
			resetHomeRef();
            throw me;
        }
		catch (java.rmi.RemoteException re) {
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { re.getClass().getName(), METHOD_NAME, re.getMessage() });

            re.printStackTrace(System.err);
		   	// Clears the cached user only when the message carries the not-logged-on marker,
		   	// printing the handler key first.
		   	checkForNotLoggedOn(re, mqwfUserDetails[0], worklistHandler);
            throw re;
		}
		catch (Throwable t) {
			// Non-remote failures are always logged through logExceptionToEM, whatever the trace
			// switch.
			WWFResources.getSingleton().logExceptionToEM(t.getClass().getName(), "WWFServicesBean:" + METHOD_NAME, t.getMessage());

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { t.getClass().getName(), METHOD_NAME, t.getMessage() });

			t.printStackTrace(System.err);
            throw new RemoteException(t.getMessage());
        }
		finally {
			// The handler is removed only when caching is off; with caching on it stays available
			// for the user's next call.
			logOff(worklistHandler);
        }
	}
//  End of completePvt.

    /**
     * Looks up the activity of the user that the given action applies to.
     * @param type Action type: "Claim" looks for a ready activity, "Complete" and "UnClaim" for a checked out one.
     * @param procDef Process template name. <b>This parameter is mandatory.</b>
     * @param instanceName Process instance name.  <b>This parameter is mandatory.</b>
     * @param activityName Activity name, or null for any activity of the process in the wanted state.
     * @param user Owner of the activity.
     * @param worklistHandler <b>This parameter is mandatory.</b>
     * @return The activity found.
     */
	private ExtendedActivity createActivity(String type, String procDef, String instanceName, String activityName, String user, WorklistHandler worklistHandler) throws FinderException, RemoteException {

		// Despite its name, nothing is created: it builds an activity query from the action type
		// and returns the first matching activity through getActivity.
		final String METHOD_NAME = "createActivity(String, String, String, String, String, Hashtable)";

		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

		try {
            long t0 = 0;
            if (_PROFILE)
                t0 = System.currentTimeMillis();

			// Template and process names are mandatory here, so every claim, complete and unclaim
			// path validates them through this call.
			validateParam(procDef, "Process Template");
			validateParam(instanceName, "Process Name");

			String state = null;

			// Claim looks for READY activities, while Complete and UnClaim look for CHECKED_OUT
			// ones, all compared ignoring case. Any other type leaves state null, which would put
			// the text null into the query.
			if (type.equalsIgnoreCase("Claim"))
				state = "READY";
			else if (type.equalsIgnoreCase("Complete"))
				state = "CHECKED_OUT";
			else if (type.equalsIgnoreCase("UnClaim"))
				state = "CHECKED_OUT";

			String query = null;

			// With a name, e.g. "Review" for owner alice in instance Order'7, the query is SELECT
			// ACTIVITY WHERE <PASSTHROUGH> NAME = 'Review' AND STATE = READY AND OWNER ='alice'
			// AND PROCESS_NAME = 'Order''7'. Without a name, the NAME condition is dropped.
			if (activityName != null)
				query = "SELECT ACTIVITY WHERE <PASSTHROUGH> NAME = '" + quoteLiteral(activityName) + "' AND STATE = " + state + " AND OWNER ='" + quoteLiteral(user) + "' AND PROCESS_NAME = '" + quoteLiteral(instanceName) + "'";
			else
				query = "SELECT ACTIVITY WHERE <PASSTHROUGH> STATE = " + state + " AND OWNER ='" + quoteLiteral(user) + "' AND PROCESS_NAME = '" + quoteLiteral(instanceName) + "'";

			// Throws a RemoteException when the query returns no rows; with several rows, the
			// first one is used.
			ExtendedActivity activity = getActivity(worklistHandler, query);

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME });

            if (_PROFILE) {
                long tDiff = System.currentTimeMillis() - t0;
                String str = WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] { new Long(tDiff) });

                System.out.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + str + " >>>");
            }

			return activity;
		}
		catch (FinderException fe) {
			// FinderException keeps its type for callers; they catch it in their generic handlers
			// and wrap it.
			throw fe;
		}
        catch (MarshalException me) {
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage() });

            me.printStackTrace(System.err);
            // Marshalling failures clear all cached homes and users before rethrowing.
            resetHomeRef();
            throw me;
        }
        catch (java.rmi.RemoteException re) {
            throw re;
        }
        catch (Throwable t) {
            throw new RemoteException(t.getMessage());
        }
	}
//  End of createActivity.

    /**
     * Looks up an existing process by name and collects the activities to be added for it.
     * @param procDef Process template name. <b>This parameter is mandatory.</b>
     * @param instanceName Process instance name.  <b>This parameter is mandatory.</b>
     * @return A hashtable holding, under the key "Create", the activities to be added for the process, or an empty hashtable if no process of that name exists.
     * @throws RemoteException - inadequate input parameters, lookup of the process failed.
     */
	public Hashtable createCollabProcessPBS(String procDef, String instanceName) throws java.rmi.RemoteException {

		// The trace tag reads createCollabProcess, without the PBS suffix, although this is the
		// PBS entry point.
		final String METHOD_NAME = "createCollabProcess(String, String)";

		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

        // Stays null if credentials or logon fail, which makes the finally logOff a no-op.
        WorklistHandler worklistHandler = null;

        try {
            long t0 = 0;
            if (_PROFILE)
                t0 = System.currentTimeMillis();

			// Both names are mandatory; procDef is never queried here and is only used to label
			// the returned activities.
			validateParam(procDef, "Process Template");
			validateParam(instanceName, "Process Name");

            // Logs on under the fixed id BFM_ROBOT, which goes through the same GSO,
            // password-store or admin mapping as any caller id.
            String[] mqwfUserDetails = getGSOUserPwd("BFM_ROBOT");

            worklistHandler = logon(mqwfUserDetails[0], mqwfUserDetails[1]);

			// Looks the process up by instance name only, with quotes doubled by quoteLiteral; the
			// template name is not part of the match.
			String query = "SELECT PROCESS WHERE <PASSTHROUGH> NAME = '" + quoteLiteral(instanceName) + "'";

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_EXEC_QUERY", new Object[] { query });

			// Returns process keys as strings, at most MAX_ROWS of them.
			Vector processes = worklistHandler.getProcesses(query, MAX_ROWS);

			Hashtable hash = null;

			// No matching process yields an empty Hashtable without a "Create" key, so callers
			// must treat a missing key as "nothing to add".
			if (processes == null || processes.size() <= 0) {
				hash = new Hashtable();
				return hash;
			}

			// Only the first key is used when several processes share the name.
			String key = (String)processes.elementAt(0);

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_RETURN_KEY", new Object[] { "Process Name", key });

			// Get the process object.
			getProcessObject(key);

			hash = new Hashtable();

			// Lists the READY activities of the named instance, queried separately under the admin
			// id.
			Vector v = getActivities2BAdded(procDef, instanceName);
			// The key is "Create", the same one createPBS uses, so callers can handle both results
			// alike.
			hash.put("Create", v);

            if (_PROFILE) {
                long tDiff = System.currentTimeMillis() - t0;
                String str = WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] { new Long(tDiff) });

                System.out.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + str + " >>>");
            }

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME });

            return hash;
        }
        catch (MarshalException me) {
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage() });

            me.printStackTrace(System.err);
            resetHomeRef();
            throw me;
        }
		catch (Throwable t) {
			WWFResources.getSingleton().logExceptionToEM(t.getClass().getName(), "WWFServicesBean:" + METHOD_NAME, t.getMessage());

			WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { t.getClass().getName(), METHOD_NAME, t.getMessage() });

			t.printStackTrace(System.out);
            throw new RemoteException(t.getMessage());
        }
        finally {
			// Releases the handler obtained for BFM_ROBOT when caching is off.
			logOff(worklistHandler);
        }
    }
//  End of createCollabProcessPBS.

    /**
     * Creates a process and initiates it.
     * @param procDef Process template name. <b>This parameter is mandatory.</b>
     * @param instanceName Process instance name.  <b>This parameter is mandatory.</b>
     * @param user User ID.  <b>This parameter is mandatory.</b>
     * @param procVars Process indata.
	 * @return A hashtable holding, under the key "Create", the activities to be added for the new process.
	 * @throws RemoteException - inadequate input parameters, creation of process failed.
     */
    public Hashtable createPBS(String procDef, String instanceName, String user, Hashtable procVars) throws java.rmi.RemoteException {
		// Thin public entry; createPBSPvt does the logon, creation and activity listing.
		return createPBSPvt(procDef, instanceName, user, procVars);
    }
//  End of createPBS.


    /**
     * Creates a process and initiates it, logged on as the given user.
     * @param procDef Process template name. <b>This parameter is mandatory.</b>
     * @param instanceName Process instance name.
     * @param user User ID.  <b>This parameter is mandatory.</b>
     * @param procVars Process indata.
	 * @return A hashtable holding, under the key "Create", the activities to be added for the new process.
	 * @throws RemoteException - inadequate input parameters, creation of process failed, logon failed.
     */
    private Hashtable createPBSPvt(String procDef, String instanceName, String user, Hashtable procVars) throws java.rmi.RemoteException {

		// Creates and starts a process as the mapped user, then returns the READY activities of
		// the new instance under "Create" without publishing events.
		final String METHOD_NAME = "createPBSPvt(String, String, String, String, Hashtable)";

		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

        WorklistHandler worklistHandler = null;

        String[] mqwfUserDetails = new String[2];

        try {
            long t0 = 0;
            if (_PROFILE)
                t0 = System.currentTimeMillis();

			// instanceName is not checked here, unlike in createCollabProcessPBS, and is passed to
			// createProcess as given.
			validateParam(procDef, "Process Template");
			validateParam(user, "UserId");

            mqwfUserDetails = getGSOUserPwd(user);

            // The new process is started through this user's handler, so the workflow server
            // applies this user's permissions.
            worklistHandler = logon(mqwfUserDetails[0], mqwfUserDetails[1]);

			// createProcess requires exactly one process manager for the template name; zero or
			// several end with a RemoteException.
			com.ibm.websphere.workflow.Process process = createProcess(procDef, instanceName, procVars, worklistHandler);

			// The name is read from the created process, and that name, not the instanceName
			// argument, is used for the follow-up activity query.
			String procId = ((ExecutionObject)process).getName();

			// Construct a hashtable to send back to caller.
			Hashtable hash = new Hashtable();

			// getActivities2BAdded logs on as the admin user, so the list covers every owner's
			// ready activities.
			Vector v = getActivities2BAdded(procDef, procId);
			hash.put("Create", v);

            if (_PROFILE) {
                long tDiff = System.currentTimeMillis() - t0;
                String str = WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] { new Long(tDiff) });

                System.out.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + str + " >>>");
            }

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME });

            return hash;
        }
        catch (MarshalException me) {
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage() });

            me.printStackTrace(System.err);
            resetHomeRef();
            throw me;
        }
        catch (java.rmi.RemoteException re) {
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { re.getClass().getName(), METHOD_NAME, re.getMessage() });

            re.printStackTrace(System.err);
			// Only the not-logged-on marker clears the cached user; other remote errors leave it
			// in place.
			checkForNotLoggedOn(re, mqwfUserDetails[0]);
            throw re;
        }
        catch (Throwable t) {
			WWFResources.getSingleton().logExceptionToEM(t.getClass().getName(), "WWFServicesBean:" + METHOD_NAME, t.getMessage());

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { t.getClass().getName(), METHOD_NAME, t.getMessage() });

			t.printStackTrace(System.err);
            throw new RemoteException(t.getMessage());
        }
        finally {
        	// Runs even when creation succeeded but the activity listing failed, so the handler is
        	// released in every case when caching is off.
        	logOff(worklistHandler);
        }
    }
//  End of createPBSPvt.


    /**
     * @param procDef Process template name. <b>This parameter is mandatory.</b>
     * @param instanceName Process instance name.  <b>This parameter is mandatory.</b>
     * @param procVars Process indata.
     * @param worklistHandler <b>This parameter is mandatory.</b>
	 * @return The Process object created.
     */
	private com.ibm.websphere.workflow.Process createProcess(String procDef, String instanceName, Hashtable procVars, WorklistHandler worklistHandler) throws java.rmi.RemoteException {

		// Resolves the template by name to exactly one process manager key, then creates and
		// starts the instance through the given handler in one call.
		final String METHOD_NAME = "createProcess(String, String, Hashtable, WorklistHandler)";

		try {
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_GET_PROCESSMGRS", new Object[0]);

			// The template name is quoted through quoteLiteral, so a name containing a quote stays
			// inside the literal.
			String query = "SELECT PROCESSMANAGER WHERE <PASSTHROUGH> NAME = '" + quoteLiteral(procDef) + "'";

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_EXEC_QUERY", new Object[] { query });

			// A null result would fail at the size check with a NullPointerException, which the
			// Throwable handler wraps into a RemoteException.
			Vector processManagers = worklistHandler.getProcessManagers(query, MAX_ROWS);

			// The template must match exactly one manager: zero managers or two managers with the
			// same name both raise a RemoteException built from the WWF_NONE_OR_MULTIPLE message.
			if (processManagers.size() <= 0 || processManagers.size() > 1) {
				String errStr = WWFResources.getSingleton().getNLSMessage("WWF_NONE_OR_MULTIPLE", new Object[] { "Process Template" });
				// This failure is logged through logExceptionToEM before it is thrown, regardless
				// of the trace switch.
				WWFResources.getSingleton().logExceptionToEM("RemoteException", "WWFServicesBean:" + METHOD_NAME, errStr);

				if (_DEBUG)
					WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_PRINT_EXCEPTION", new Object[] { errStr });

            	throw new RemoteException(errStr);
			}

			// The single entry is the manager key passed to the create call below.
			String key = (String)processManagers.elementAt(0);

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_RETURN_KEY", new Object[] { "ProcessManager", key });

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_CREATE_START_PROCESS", new Object[0]);

			// Create and start a new process using the Process Manager.
            com.ibm.websphere.workflow.Process process = worklistHandler.createAndStartProcess(key, instanceName, procVars);

			// The created process is returned still bound to the caller's handler; logging off is
			// left to the caller's finally block.
			return process;
        }
        catch (MarshalException me) {
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage() });

            me.printStackTrace(System.err);
            resetHomeRef();
            throw me;
        }
        catch (java.rmi.RemoteException re) {
            // Remote failures from the query or from the creation propagate unchanged, including
            // the RemoteException thrown above for a missing or ambiguous template.
            throw re;
        }
        catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
	}
//  End of createProcess.

    /**
     * Doubles single quotes so that the value stays within a quoted query literal.
     */
    private static String quoteLiteral(String value) {
        // A null value stays null, and string concatenation then turns it into the text null
        // inside the quotes.
        if (value == null)
            return null;
        // Eight spare characters leave room for a few doubled quotes; StringBuffer grows
        // automatically if more are needed. For example, O'Neil becomes O''Neil.
        StringBuffer sb = new StringBuffer(value.length() + 8);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            sb.append(c);
            // Each single quote is appended twice, so the value cannot end the surrounding literal
            // early.
            if (c == '\'')
                sb.append('\'');
        }
        return sb.toString();
    }

  // *********************************************************************
  // CLASS METHODS
  // *********************************************************************

  // *****************************************************
  // PRIVATE CREATE THAT DOES THE ACTUAL WORK.
  // *****************************************************
  private String createPvt(String templateName, String processName, String userId, Hashtable params)
                                                            throws RemoteException
  {
    // Creates and starts a process as the mapped user and, when events are on, publishes
    // AddActivity events for its ready activities; returns the server-assigned process name.
    String	METHOD_NAME				= "createPvt(String, String, String, Hashtable)";
    com.ibm.websphere.workflow.Process 			process 	= null;
    WorklistHandler	worklistHandler	= null;
    // Pre-sized so the RemoteException handler can pass element 0 even when credential lookup
    // failed.
    String []         mqwfUserDetails     = new String[2]; // Just Userid and userpwd

    try
    {
      if (_DEBUG)
                WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                                       METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

      long tBegin = 0;
      // The inner try handles errors, and the outer try exists only so that its finally can
      // release the handler after any exit.
      try
      {
        if (_PROFILE)
          tBegin = System.currentTimeMillis();

        // First we check to see what was entered
        validateParam(templateName, "Process Template");
        // Template and user are mandatory; processName is passed to createProcess as given.
        validateParam(userId, "UserId");

        // Now we get trying to invoke the WorkFlow
        mqwfUserDetails = getGSOUserPwd(userId);
        // Logs on as the mapped workflow user, reusing a cached handler when caching is on.
        worklistHandler = logon(mqwfUserDetails[0],mqwfUserDetails[1]);

        // Raises a RemoteException if the template name matches no process manager or more than
        // one.
        process = createProcess(templateName, processName, params, worklistHandler);
        // The argument is overwritten with the name read back from the server, and that name is
        // what the method returns and publishes.
        processName = ((ExecutionObject)process).getName();
        if (_EVENTS)
        {
          // Publishing runs an extra admin logon and query through getActivities2BAdded, and then
          // one event per ready activity.
          publishAddActivity(templateName, processName);
        }

        if (_PROFILE)
        {
          long tNow = System.currentTimeMillis();
          long tDiff = tNow - tBegin;
          String str = WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] { new Long(tDiff) });
          System.out.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + str + " >>>");
        }

        if (_DEBUG)
                WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                                       METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME });
      }
      catch(MarshalException me)
      {
                if (_DEBUG)
                    WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                                                           METHOD_NAME, "WWF_CAUSED_EXCEPTION", 
                                                           new Object[] { me.getClass().getName(),
                                                                          METHOD_NAME, me.getMessage() });

        me.printStackTrace(System.err);

        // Clears all cached homes and cached users before rethrowing the marshalling failure.
        resetHomeRef();
        throw me;
      }
      catch(RemoteException re)
      {
                if (_DEBUG)
                    WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                                                           METHOD_NAME, "WWF_CAUSED_EXCEPTION", 
                                                           new Object[] { re.getClass().getName(),
                                                                          METHOD_NAME, re.getMessage() });

        re.printStackTrace(System.err);

        // Clears the cached user when the not-logged-on marker is present, then throws a new
        // RemoteException that keeps only the message.
        checkForNotLoggedOn(re, mqwfUserDetails[0],worklistHandler);
        throw new RemoteException(re.getMessage()); 
      }
      catch(Throwable t)
      {
		// Non-remote failures are logged through logExceptionToEM regardless of the trace switch.
		WWFResources.getSingleton().logExceptionToEM(t.getClass().getName(), "WWFServicesBean:"+METHOD_NAME, t.getMessage());

                if (_DEBUG)
                    WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                                                           METHOD_NAME, "WWF_CAUSED_EXCEPTION", 
                                                           new Object[] { t.getClass().getName(),
                                                                          METHOD_NAME, t.getMessage() });
        throw new RemoteException(t.getMessage()); 
      }
    }
    finally
    {
      // Make sure gets logged off even if exception before finished below.
      logOff(worklistHandler);
    }

    // Reached only when creation succeeded, since every handler above throws.
    return processName;
  }


  /**
   * Validates the names, logs the user on, and returns under "ForceFinish" the READY activities of
   * the process as listed by getActivities2BAdded; no activity or process state is changed in this
   * method.
   */
  public Hashtable forceFinishPBS(String templateName, String processName, String activityName, String userId, Hashtable input)
                                                                                throws RemoteException
  {
     String				METHOD_NAME				= "forceFinishPBS(String, String, String, String, Hashtable)";

     WorklistHandler		worklistHandler	= null;
     String []          mqwfUserDetails     = new String[2]; // Just Userid and userpwd             

     // Created before the try so the return statement after the finally block can use it.
     Hashtable ret = new Hashtable();   

     try       
     {        
        if (_DEBUG)
                    WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
                                                           METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

        long tBegin = 0;
        try      
        {          
           if (_PROFILE)             
           {  
              tBegin = System.currentTimeMillis();             
           }              
           // First we check to see what was entered             
           validateParam(templateName, "Process Template");       
           validateParam(processName, "Process Name");       
           // All three arguments are mandatory and are checked before any remote call.
           validateParam(userId, "UserId");             
           // Now we get trying to invoke the WorkFlow   
           mqwfUserDetails = getGSOUserPwd(userId);
           // The logon checks the user's credentials with the server and, with caching on, leaves
           // a handler in the cache for later calls.
           worklistHandler = logon(mqwfUserDetails[0],mqwfUserDetails[1]);         

           // The list comes from a separate admin-level query, not from the user's handler
           // obtained above.
           ret.put("ForceFinish",getActivities2BAdded(templateName, processName));                           
           if (_PROFILE)             
           {                
              long tNow = System.currentTimeMillis();                          
              long tDiff = tNow - tBegin;                               
              String str = WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] { new Long(tDiff) });               
              System.out.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + str + " >>>");             
           }             

           if (_DEBUG)
                WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
                                                       METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME });             

        }             
           catch(MarshalException me)     
              {           
        if (_DEBUG)
                    WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean",
                                                           METHOD_NAME, "WWF_CAUSED_EXCEPTION",
                                                           new Object[] { me.getClass().getName(),
                                                                          METHOD_NAME, me.getMessage() });                           

              me.printStackTrace(System.err);

              resetHomeRef();   
              throw me;                       
           }            
        catch(RemoteException re)      
           {                             
        if (_DEBUG)
                    WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean",
                                                           METHOD_NAME, "WWF_CAUSED_EXCEPTION",
                                                           new Object[] { re.getClass().getName(),
                                                                          METHOD_NAME, re.getMessage() });                         

              re.printStackTrace(System.err);
              // Only the not-logged-on marker clears the cached user info before the exception is
              // rethrown.
              checkForNotLoggedOn(re, mqwfUserDetails[0]);
              throw re;
           }            
           catch(Throwable t)       
              {                              

                 WWFResources.getSingleton().logExceptionToEM(t.getClass().getName(), "WWFServicesBean:"+METHOD_NAME, t.getMessage());                  

                 if (_DEBUG)
                    WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean",
                                                           METHOD_NAME, "WWF_CAUSED_EXCEPTION",
                                                           new Object[] { t.getClass().getName(),
                                                                          METHOD_NAME, t.getMessage() });                           

                 // Unexpected failures are printed to standard output, while the other handlers
                 // here print to standard error.
                 t.printStackTrace(System.out);             
                 throw new RemoteException(t.getMessage());                       
              }            
    }        
    finally        
    {          
       // Make sure gets logged off even if exception before finished below.          
       logOff(worklistHandler);         
    }       
    // Reached only on success; every failure path above throws.
    return ret;  
  }


  // Returns the activities available to a user (no role lookup).
  public Vector getActivities(String user, String templateName, String activityName, String state)
                                                                          throws RemoteException
  {
    // Role information is not requested (bRole false); the template, activity and state filters
    // are passed on to the query bean as given.
    boolean bRole = false;
    // getAvailableProcessesPVT does not log on; it maps the id and queries through the shared
    // query bean.
    return getAvailableProcessesPVT(user, templateName, activityName, state, bRole);
  }

  // Gets the READY activities of a process instance without assigning a new activity owner.
  private Vector getActivities2BAdded(String templateName, String processName)
                throws 	CreateException, FinderException, RemoveException,EpicAMSException,
						NamingException, RemoteException
  {
    // Lists every READY activity of the named process instance as Hashtables with the ACTIVITY*
    // keys, TEMPLATENAME, PROCESSNAME, ACTIVITYID and ACTIVITYROLE.
    String	METHOD_NAME				= "getActivities2BAdded(String, String)";

    if (_DEBUG)
            WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                                   METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

    // Stays null if the admin logon fails, which makes the finally logOff a no-op.
    WorklistHandler   worklistHandler = null;

    try
    {
	    // Always queries as the admin user, so activities of every owner are listed whoever the
	    // caller is.
	    String [] mqwfUserDetails = getGSOUserPwd(adminUser);
	    worklistHandler = logon(mqwfUserDetails[0],mqwfUserDetails[1]);

	    // Quotes in the name are doubled so they stay inside the string literal
	    String sQuery = new StringBuffer("SELECT ACTIVITY, NAME, STATE, OWNER")
										.append(" WHERE <PASSTHROUGH> STATE = READY")
										.append(" AND PROCESS_NAME = '")
										.append(processName == null ? null : processName.replace("'", "''")).append("'")
										.toString();

            // The query asks for four fields per row; the parse below depends on that field order.
            if (_DEBUG)
                WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                                       METHOD_NAME, "WWF_EXEC_QUERY", new Object[] { sQuery });

	    // Returns one pipe-separated string per activity, at most MAX_ROWS rows.
	    Vector activities = worklistHandler.getActivities(sQuery, MAX_ROWS);

        Vector ret = new Vector();
	    // A null or empty result skips the loop and returns an empty Vector.
	    if ((activities != null) && (activities.size() > 0))
	    {
			int iSize = activities.size();

			for (int j=0; j < iSize; j++)
			{
		 		String objStrName = "", objStrState = "", objStrOwner = "";
		 		// Each row has the form key|name|state|owner. For example K1|Approve|READY|alice
		 		// gives name Approve, state READY and owner alice, and the leading key is
		 		// discarded.
		 		String workItem = (String)activities.elementAt(j);

		 		// A row with fewer separators makes indexOf return -1 and substring throw, which
		 		// the Throwable handler turns into a RemoteException.
		 		int iSep = workItem.indexOf("|");

		 		// The first field is not used, but must be present
		 		workItem.substring(0,iSep);

		 		workItem = workItem.substring(iSep+1);
		 		iSep = workItem.indexOf("|");
		 		// The name is the text between the first and second separators.
		 		objStrName = workItem.substring(0,iSep);

		 		workItem = workItem.substring(iSep+1);
		 		iSep = workItem.indexOf("|");
		 		objStrState = workItem.substring(0,iSep);

		 		// The owner takes everything after the third separator, so an owner value
		 		// containing a pipe stays whole.
		 		objStrOwner = workItem.substring(iSep+1);

                         	Hashtable detail = new Hashtable();
                         	detail.put("ACTIVITYNAME", objStrName);
		                detail.put("ACTIVITYOWNER", objStrOwner);
		                detail.put("ACTIVITYSTATE", objStrState);
                        	detail.put("TEMPLATENAME", templateName);
                        	// PROCESSNAME and TEMPLATENAME are copied from the arguments, not from
                        	// the row.
                        	detail.put("PROCESSNAME", processName);
                                // The Unique ID is of the form processdefinitionName@processinstanceName@activityname@owner
			 	String uniqueActivityID = new StringBuffer(String.valueOf(templateName)).append("@")
			 		        .append(processName).append("@")
			 		        .append(objStrName).append("@")
			 	                .append(objStrOwner).toString();

        			// For example OrderTpl@Order7@Approve@alice; String.valueOf turns a null
        			// template into the text null.
        			detail.put("ACTIVITYID", uniqueActivityID);

                                // Look up the role associated with this activity,
                                // keyed by templateName.activityName
                                String rolName = WWFResources.getSingleton().getActivityRole(new StringBuffer(String.valueOf(templateName)).append(".")
                                                                    .append(objStrName).toString());
				// The UnknownRole sentinel is what publishAddActivity tests for when it switches
				// to the AddActivity_NoRole event.
				if (rolName == null) rolName ="UnknownRole";


                                // Set the roleName against the activity for which it is Assigned.
                                detail.put("ACTIVITYROLE", rolName);

                                // Entries keep the order in which the server returned the rows.
                                ret.add(detail);
      		}
                                // The end trace is written only when at least one row was
                                // returned.
                                if (_DEBUG)
                                    WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                                                           METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME });

                         }

  		// An empty Vector, never null, when nothing is ready.
  		return ret;
  	}
  	catch (CreateException ce)
  	{
  		// Checked exceptions from credential lookup and logon keep their types so that callers can
  		// handle them separately.
  		throw ce;
  	}
  	catch (FinderException fe)
  	{
  		throw fe;
  	}
  	catch (EpicAMSException ae)
  	{
  		throw ae;
  	}
  	catch (NamingException ne)
  	{
  		throw ne;
  	}
  	catch (MarshalException me)
  	{
                if (_DEBUG)
                    WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                                                           METHOD_NAME, "WWF_CAUSED_EXCEPTION", 
                                                           new Object[] { me.getClass().getName(),
                                                                          METHOD_NAME, me.getMessage() });

  		me.printStackTrace(System.err);

  		// Clears every cached home and cached user, including the admin handler, before
  		// rethrowing.
  		resetHomeRef();
  		throw me;
  	}
  	catch (RemoteException re)
  	{
  		throw re;
  	}
  	catch (Throwable t)
  	{
  		throw new RemoteException(t.getMessage());
  	}
  	finally
  	{
  		// Releases the admin handler when caching is off; with caching on it stays for the next
  		// admin query.
  		logOff(worklistHandler);
	}
  }

  /**
   * Gets a Vector of available activities that have the state passed in.
   * This method allows to get the available activities for a
   * specific role and state.
   * @param argUserId user id
   * @param argRole role name; null returns all activities
   * @param argActState state of activity
   * @exception RemoteException e - Exception occurred during the processing of the method.
   * @return Vector
   */
  public Vector getActivitiesByRole(String argUserId,
                                    String argRole,
                                    String argActState) throws RemoteException {
    // Fetches the user's work items with role information, then filters them by ACTIVITYROLE in
    // memory.
    final String METHOD_NAME = "getActivitiesByRole(String, String, String)";
    if (_DEBUG) {
      WWFResources.getSingleton().writeTrace(
      1L, "WWFServicesBean", METHOD_NAME,
      "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
    }

    try {
      long t0 = 0;
      if(_PROFILE) {
        t0 = System.currentTimeMillis();
      }

      // bRole true asks the query bean for role data; template and activity filters are not
      // applied.
      Vector retVector = getAvailableProcessesPVT(argUserId, null, null, argActState, true);
      Vector roleVector = new Vector();
      Hashtable hash = null;
      String activityRole = null;

      // The match ignores case, so a role argument of "approver" keeps items whose ACTIVITYROLE is
      // Approver; items without a role entry never match because equalsIgnoreCase(null) is false.
      if (argRole != null) {
        // filter out the activities that belong to the roles passed in.
        for(int i = 0 ; i < retVector.size(); i++) {
          hash = (Hashtable) retVector.elementAt(i);
          activityRole = (String) hash.get("ACTIVITYROLE");

          if (argRole.equalsIgnoreCase(activityRole)) {
            roleVector.addElement(hash);
          }

        }  // end for loop

      } else {
        // With no role given, the unfiltered Vector from the query bean is returned as it is.
        roleVector = retVector;
      }  // end if

      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
        METHOD_NAME, "WWF_END_METHOD", new Object[] {METHOD_NAME});
      }
      if(_PROFILE) {
        long tDiff = System.currentTimeMillis() - t0;
        // Profiling output goes through the trace facility here rather than to standard output.
        WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME,
                                               "WWF_TIME_ELAPSED", new Object[]{new Long(tDiff)});
      }
      return roleVector;

    } catch(MarshalException me) {
      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean",
        METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {
        me.getClass().getName(), METHOD_NAME, me.getMessage()});
      }
      me.printStackTrace(System.err);
      // Clears cached homes and users before rethrowing the marshalling failure.
      resetHomeRef();
      throw me;
    } catch(RemoteException re) {
      // Remote failures are logged through logExceptionToEM even when tracing is off, and
      // not-logged-on messages are not checked here.
      WWFResources.getSingleton().logExceptionToEM(re.getClass().getName(), "WWFServicesBean:" +
                  METHOD_NAME, re.getMessage());

      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean",
        METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {
        re.getClass().getName(), METHOD_NAME, re.getMessage()});
      }
      re.printStackTrace(System.err);
      throw re;
    } catch(Throwable e) {
      WWFResources.getSingleton().logExceptionToEM(e.getClass().getName(), "WWFServicesBean:" +
                  METHOD_NAME, e.getMessage());

      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean",
        METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {
        e.getClass().getName(), METHOD_NAME, e.getMessage()});
      }
      e.printStackTrace(System.err);
      throw new RemoteException(e.getMessage());
    }
  }


  /**
   * Gets a Vector of available activities for a specific user.
   * @param argUserId user id
   * @exception RemoteException e - Exception occurred during the processing of the method.
   * @return Vector
   */
  public Vector getActivitiesByUser(String argUserId)
      throws RemoteException {
    // All filters null and no role data: every work item the query bean returns for this user.
    return(getAvailableProcessesPVT(argUserId,
                                    null,
                                    null,
                                    null,
                                    false));
  }

  /**
   * Gets a Vector of available activities that have the activity name passed in
   * This method allows to get the available activities for a
   * specific user and activity name.
   * @param argUserId user id
   * @param activityName
   * @exception RemoteException e - Exception occurred during the processing of the method.
   * @return Vector
   */
  public Vector getActivitiesByUserActivityName(String argUserId, String activityName)
      throws RemoteException {
    // Filters by activity name only, without role data.
    return(getAvailableProcessesPVT(argUserId,
                                    null,
                                    activityName,
                                    null,
                                    false));
  }

  /**
   * Gets a Vector of available activities that have the activity state passed in
   * This method allows to get the available activities for a
   * specific user and activity state.
   * @param argUserId user id
   * @param activityState
   * @exception RemoteException e - Exception occurred during the processing of the method.
   * @return Vector
   */
  public Vector getActivitiesByUserActivityState(String argUserId, String activityState)
      throws RemoteException {
    // Filters by activity state only, without role data.
    return(getAvailableProcessesPVT(argUserId,
                                    null,
                                    null,
                                    activityState,
                                    false));
  }

  /**
   * Returns the WWF ExtendedActivity object for the first activity found
   * by the query. Throws a RemoteException if no activity is found.
   * @param worklistHandler
   * @param query
   * @return ExtendedActivity
   */
  private ExtendedActivity getActivity(WorklistHandler worklistHandler, String query)
      throws javax.ejb.FinderException, java.rmi.RemoteException {
    // The handler must already be logged on; the query text is run as built by createActivity.
    final String METHOD_NAME = "getActivity(WorklistHandler, String)";
    try {
      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
        METHOD_NAME, "WWF_EXEC_QUERY", new Object[] {query});
      }

      // Returns activity keys as strings, at most MAX_ROWS of them.
      Vector activities = worklistHandler.getActivities(query, MAX_ROWS);

      // No match raises a RemoteException built from the WWF_NOT_EXISTS message, logged through
      // logExceptionToEM first, so callers never receive null.
      if ((activities == null) || (activities.size() <= 0)) {
        String errStr = WWFResources.getSingleton().getNLSMessage("WWF_NOT_EXISTS",
                                                            new Object[] {"Activity"});
        WWFResources.getSingleton().logExceptionToEM("RemoteException", "WWFServicesBean:" +
                    METHOD_NAME, errStr);

        if (_DEBUG) {
          WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean",
          METHOD_NAME, "WWF_PRINT_EXCEPTION", new Object[] {errStr});
        }
        throw new java.rmi.RemoteException(errStr);
      } else {
        // Several matches are only traced as a warning; the first one in server order is used.
        if (activities.size() > 1) {
          if (_DEBUG) {
            WWFResources.getSingleton().writeTrace(2L, "WWFServicesBean",
            METHOD_NAME, "WWF_MULTIPLE_OBJ", new Object[] {"Activity"});
          }
        }

        String actKey = (String) activities.elementAt(0);
        if (_DEBUG) {
          WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
          METHOD_NAME, "WWF_RETURN_KEY", new Object[] {"Activity", actKey});
        }

        // Resolves the key through the cached ExtendedActivity home; an unknown key raises
        // FinderException.
        ExtendedActivity extActivity = getExtendedActivityObject(actKey);
        return extActivity;
      }
    } catch(javax.ejb.FinderException fe) {
      throw fe;
    } catch(MarshalException me) {
      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean",
        METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {
        me.getClass().getName(), METHOD_NAME, me.getMessage()});
      }
      me.printStackTrace(System.err);
      // Clears every cached home and user before rethrowing.
      resetHomeRef();
      throw me;
    } catch (RemoteException re) {
      throw re;
    } catch (Throwable e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

/**
 * Lists every activity of the instance in any state, under the admin id, for the Delete events and
 * the "Terminate" result produced when a process is terminated.
 */
private Vector getActivities2BRemoved(String templateName, String instanceName)
      throws CreateException,FinderException,RemoveException,
      EpicAMSException, NamingException, RemoteException {
    final String METHOD_NAME = "getActivities2BRemoved(String)";
    if (_DEBUG) {
      WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
      METHOD_NAME, "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
    }
    // Stays null if the admin logon fails, making the finally logOff a no-op.
    WorklistHandler worklistHandler = null;

    try {
      // The admin id sees activities of all owners, which the terminate paths need in order to
      // remove every entry.
      String[] mqwfUserDetails = getGSOUserPwd(adminUser);
      worklistHandler = logon(mqwfUserDetails[0], mqwfUserDetails[1]);

      // single quotes are doubled so the name cannot break out of the literal
      String query = new StringBuffer("SELECT ACTIVITY, NAME, STATE, OWNER WHERE <PASSTHROUGH>" +
            " PROCESS_NAME = '").append(instanceName == null ? null : instanceName.replace("'", "''"))
            .append("'").toString();

      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
        METHOD_NAME, "WWF_EXEC_QUERY", new Object[] {query});
      }

      // Unlike getActivities2BAdded there is no null check; a null result fails in the loop and
      // surfaces as a RemoteException.
      Vector activities = worklistHandler.getActivities(query, MAX_ROWS);

      // now iterate thru the activities and build a Hashtable for each activity

      Vector activityInfo = new Vector();

      // Rows use the same key|name|state|owner layout as in getActivities2BAdded, and the same
      // parse rules apply.
      for (int i = 0; i < activities.size(); i++ ) {
        Hashtable hash = null;

        String activityDetails = (String)activities.elementAt(i);
        int index = activityDetails.indexOf("|");
        // Drops the leading key; everything after the first separator remains.
        activityDetails = activityDetails.substring(index + 1);

        index = activityDetails.indexOf("|");
        String activityName = activityDetails.substring(0, index);
        activityDetails = activityDetails.substring(index + 1);

        index = activityDetails.indexOf("|");
        String activityState = activityDetails.substring(0, index);
        // The owner takes the rest of the row after the third separator.
        String activityOwner = activityDetails.substring(index + 1);

        // populate the hash table
        hash = new Hashtable();

        hash.put("ACTIVITYNAME", activityName);
        hash.put("ACTIVITYOWNER", activityOwner);
        hash.put("ACTIVITYSTATE", activityState);
        hash.put("TEMPLATENAME", templateName);
        hash.put("PROCESSNAME", instanceName);

        // Same ACTIVITYID layout as getActivities2BAdded, so a Delete event names the same item
        // that an earlier Add event introduced.
        String uniqueKey = templateName + "@" + instanceName + "@" + activityName + "@" + activityOwner;

        hash.put("ACTIVITYID", uniqueKey);

        // A missing role becomes UnknownRole, which publishDeleteActivity maps to the
        // DeleteActivity_NoRole event.
        String role = WWFResources.getSingleton().getActivityRole(templateName + "." + activityName);
        if ( role == null ) {
          role = "UnknownRole";
        }
        hash.put("ACTIVITYROLE", role);

        activityInfo.add(hash);

      } // iterate thru the activities

      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
        METHOD_NAME, "WWF_END_METHOD", new Object[] {METHOD_NAME});
      }
      return activityInfo;
    } catch(CreateException ce) {
      throw ce;
    } catch(FinderException fe) {
      throw fe;
    } catch(EpicAMSException ae) {
      throw ae;
    } catch(NamingException ne) {
      throw ne;
    } catch(MarshalException me) {
      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean",
        METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {
        me.getClass().getName(), METHOD_NAME, me.getMessage()});
      }
      me.printStackTrace(System.err);
      // Clears all cached homes and users before rethrowing.
      resetHomeRef();
      throw me;
    } catch (RemoteException re) {
      throw re;
    } catch (Throwable t){
      throw new RemoteException(t.getMessage());
    } finally {
      // Releases the admin handler only when caching is off.
      logOff(worklistHandler);
    }
 }

/**
 * Lists the copies of one named activity in an instance that belong to owners other than
 * ownerName; claim uses this to retract the offers made to the other owners.
 */
private Vector getActivities2BRemoved(String templateName, String instanceName, String activityName, String ownerName)
      throws CreateException,FinderException,RemoveException,
      EpicAMSException, NamingException, RemoteException {

    // The trace tag lists three parameters although the method takes four.
    final String METHOD_NAME = "getActivities2BRemoved(String, String, String)";
    if (_DEBUG) {
      WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
      METHOD_NAME, "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
    }
    WorklistHandler worklistHandler = null;

    try {
      // Queries as admin so that every owner's copy of the activity is visible.
      String[] mqwfUserDetails = getGSOUserPwd(adminUser);
      worklistHandler = logon(mqwfUserDetails[0], mqwfUserDetails[1]);

      // single quotes are doubled so the names cannot break out of the literals
      String query = new StringBuffer("SELECT ACTIVITY, STATE, OWNER WHERE <PASSTHROUGH>" +
            " NAME = '").append(activityName == null ? null : activityName.replace("'", "''"))
            .append("' AND PROCESS_NAME = '").append(instanceName == null ? null : instanceName.replace("'", "''")).
            append("'").toString();

      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
        METHOD_NAME, "WWF_EXEC_QUERY", new Object[] {query});
      }

      // Each row has three fields here, key|state|owner, because the query does not select NAME.
      Vector activities = worklistHandler.getActivities(query, MAX_ROWS);

      // now iterate thru the activities and build a Hashtable for each activity

      Vector activityInfo = new Vector();

      for (int i = 0; i < activities.size(); i++ ) {
        Hashtable hash = null;

        // For example K9|READY|bob gives state READY and owner bob after the key is dropped.
        String activityDetails = (String)activities.elementAt(i);
        int index = activityDetails.indexOf("|");
        activityDetails = activityDetails.substring(index + 1);

        index = activityDetails.indexOf("|");
        String activityState = activityDetails.substring(0, index);
        String activityOwner = activityDetails.substring(index + 1);

        // Rows owned by ownerName, compared ignoring case, are skipped. With ownerName alice, the
        // rows of bob and carol are kept for removal and alice's row is not; a null ownerName
        // keeps every row.
        if (!activityOwner.equalsIgnoreCase(ownerName)) {
          // populate the hash table
          hash = new Hashtable();

          // Every entry carries the activity name from the argument, since the rows themselves do
          // not include it.
          hash.put("ACTIVITYNAME", activityName);
          hash.put("ACTIVITYOWNER", activityOwner);
          hash.put("ACTIVITYSTATE", activityState);
          hash.put("TEMPLATENAME", templateName);
          hash.put("PROCESSNAME", instanceName);

          // Same ACTIVITYID layout as the other activity lists, so the Delete events line up with
          // earlier Add events.
          String uniqueKey = templateName + "@" + instanceName + "@" + activityName + "@" + activityOwner;

          hash.put("ACTIVITYID", uniqueKey);

          String role = WWFResources.getSingleton().getActivityRole(templateName + "." + activityName);
          if ( role == null ) {
            role = "UnknownRole";
          }
          hash.put("ACTIVITYROLE", role);

          activityInfo.add(hash);
        } // activity does not belong to the current user/owner

      } // iterate thru the activities

      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
        METHOD_NAME, "WWF_END_METHOD", new Object[] {METHOD_NAME});
      }
      return activityInfo;
    } catch(CreateException ce) {
      throw ce;
    } catch(FinderException fe) {
      throw fe;
    } catch(EpicAMSException ae) {
      throw ae;
    } catch(NamingException ne) {
      throw ne;
    } catch(MarshalException me) {
      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean",
        METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {
        me.getClass().getName(), METHOD_NAME, me.getMessage()});
      }
      me.printStackTrace(System.err);
      resetHomeRef();
      throw me;
    } catch (RemoteException re) {
      throw re;
    } catch (Throwable t){
      throw new RemoteException(t.getMessage());
    } finally {
      // Releases the admin handler when caching is off.
      logOff(worklistHandler);
    }
  }

	/**
	 * Returns the work items of the given activity in the given process instance.
	 *
	 * @param processName name of the process instance
	 * @param activityName name of the activity
	 * @return Vector object
	 * @exception java.rmi.RemoteException
	 */
	public Vector getActivityDetails(String processName, String activityName) throws RemoteException {
		
		// Reads the work items of one activity through the shared query bean; no worklist logon is
		// made.
		final String METHOD_NAME = "getActivityDetails(String, String)";
		if (_DEBUG) {
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
		}
		
		// Never assigned in this method, so the finally logOff receives null and does nothing.
		WorklistHandler workListHandler = null;
		try {
			long lStartTime = 0;
			if (_PROFILE) {
				lStartTime = System.currentTimeMillis();
			}
			
			validateParam(processName, "ProcessName");
			// Both names are mandatory; the message names "ProcessName" and "Activity".
			validateParam(activityName, "Activity");
			
			// The query bean is created once and shared; it is not cleared by resetHomeRef.
			Vector wkItems = getWWFQueryObject().getWorkItems(processName, activityName, false);
			
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] {METHOD_NAME});
			}
				
			if (_PROFILE) {
				long lTimeElapsed = System.currentTimeMillis() - lStartTime;
				String strMsg = WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] {new Long(lTimeElapsed)});
				System.out.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + strMsg + " >>>");
			}
			
			return wkItems;
		} catch (java.rmi.MarshalException rmiException) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {rmiException.getClass().getName(), METHOD_NAME, rmiException.getMessage()});
			}
			rmiException.printStackTrace(System.err);
			//reset the home ref
			resetHomeRef();
			throw rmiException;
		} catch (java.rmi.RemoteException rmiException) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {rmiException.getClass().getName(), METHOD_NAME, rmiException.getMessage()});
			}
			rmiException.printStackTrace(System.err);
			throw rmiException;
		} catch (Throwable e) {
			// Non-remote failures are logged through logExceptionToEM and then wrapped.
			WWFResources.getSingleton().logExceptionToEM(e.getClass().getName(), "WWFServicesBean:" + METHOD_NAME, e.getMessage());
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {e.getClass().getName(), METHOD_NAME, e.getMessage()});
			}
			e.printStackTrace(System.err);
			throw new RemoteException(e.getMessage());
		} finally {
			
			logOff(workListHandler);
		}
	}
	
	/**
	 * Returns the processes whose description matches the given business id.
	 * A '%' in the id makes the match a LIKE pattern.
	 *
	 *@param adocId : Business (Adoc) Id
	 *
	 *@return Vector
	 *@exception java.rmi.RemoteException
	 */
	public Vector getProcessByBizId(String adocId) throws RemoteException {
		// Finds processes by their description text, querying as the admin user so that processes
		// of every owner are searched.
		final String METHOD_NAME = "getProcessByBizId(String)";
		if (_DEBUG) {
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
		}
		WorklistHandler workListHandler = null;
		String mqwfUserDetails[] = new String[2];
		try {
			long lStartTime = 0;
			if (_PROFILE) {
				lStartTime = System.currentTimeMillis();
			}
			
			validateParam(adocId, "Adoc Id");
			// The caller's id plays no part; the admin credentials are always used.
			mqwfUserDetails = getGSOUserPwd(adminUser);
			workListHandler = logon(mqwfUserDetails[0], mqwfUserDetails[1]);
			
			// quotes in the id are doubled so it stays inside the string literal
			String safeAdocId = adocId.replace("'", "''");
			String strQuery = null;
			// The wildcard test runs on the original id: "INV-%" produces DESCRIPTION LIKE
			// 'INV-%', while "INV-1" produces DESCRIPTION = 'INV-1'. Only the percent sign
			// switches to LIKE, so other pattern characters are matched literally by the equality
			// query.
			if (adocId.indexOf("%") == -1) {
				strQuery = "SELECT NAME WHERE <PASSTHROUGH> DESCRIPTION = '" + safeAdocId + "'";
			} else {
				strQuery = "SELECT NAME WHERE <PASSTHROUGH> DESCRIPTION LIKE '" + safeAdocId + "'";					
			}
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_EXEC_QUERY", new Object[] {strQuery});
			}
			// The result of the query is returned as it is, one entry per matching process, at
			// most MAX_ROWS entries.
			Vector processes = workListHandler.getProcesses(strQuery, MAX_ROWS);			
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] {METHOD_NAME});
			}				
			if (_PROFILE) {
				long lTimeElapsed = System.currentTimeMillis() - lStartTime;
				String strMsg = WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] {new Long(lTimeElapsed)});
				System.out.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + strMsg + " >>>");
			}			
			return processes;
		} catch (java.rmi.MarshalException rmiException) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {rmiException.getClass().getName(), METHOD_NAME, rmiException.getMessage()});
			}
			rmiException.printStackTrace(System.err);
			resetHomeRef();
			throw rmiException;
		} catch (java.rmi.RemoteException rmiException) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {rmiException.getClass().getName(), METHOD_NAME, rmiException.getMessage()});
			}
			rmiException.printStackTrace(System.err);
			// A not-logged-on error clears the admin user's cached handler info.
			checkForNotLoggedOn(rmiException, mqwfUserDetails[0]);
			throw rmiException;
		} catch (Throwable e) {
			WWFResources.getSingleton().logExceptionToEM(e.getClass().getName(), "WWFServicesBean:" + METHOD_NAME, e.getMessage());
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {e.getClass().getName(), METHOD_NAME, e.getMessage()});
			}
			e.printStackTrace(System.err);
			throw new RemoteException(e.getMessage());
		} finally {
			// Releases the admin handler only when caching is off.
			logOff(workListHandler);
		}
	}
	
	/**
	 * Returns the work items of the given process instance.
	 *
	 * @param processName name of the process instance
	 * @return Vector object
	 * @exception java.rmi.RemoteException
	 */
	public Vector getProcessDetails(String processName) throws RemoteException {
		// Thin public entry over getProcessDetailsPvt.
		return getProcessDetailsPvt(processName);
	}

	private Vector getProcessDetailsPvt(String processName) throws RemoteException {
		// Lists every work item of one process instance through the query bean, without logging
		// on.
		final String METHOD_NAME = "getProcessDetails(String)";
		if (_DEBUG) {
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
		}
		
		// Never assigned here, so the finally logOff does nothing.
		WorklistHandler workListHandler = null;
		try {
			long lStartTime = 0;
			if (_PROFILE) {
				lStartTime = System.currentTimeMillis();
			}
			
			validateParam(processName, "Process Name");
			// A null activity name asks the query bean for all activities of the process.
			Vector procDetails = getWWFQueryObject().getWorkItems(processName, null, false);
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] {METHOD_NAME});
			}
			if (_PROFILE) {
				long lTimeElapsed = System.currentTimeMillis() - lStartTime;
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_TIME_ELAPSED", new Object[] {new Long (lTimeElapsed)});
			}
			return procDetails;
		} catch (CreateException ce) {
			// Query bean creation and lookup failures are reduced to RemoteException carrying only
			// the message.
			throw new RemoteException(ce.getMessage());
		} catch (FinderException fe) {
			throw new RemoteException(fe.getMessage());
		} catch (javax.naming.NamingException ne) {
			throw new RemoteException(ne.getMessage());
		} catch (java.rmi.MarshalException rmiException) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {rmiException.getClass().getName(), METHOD_NAME, rmiException.getMessage()});
			}
			rmiException.printStackTrace(System.err);
			resetHomeRef();
			throw rmiException;
		} catch (java.rmi.RemoteException rmiException) {
			// Other remote errors pass through without the not-logged-on check, since no worklist
			// logon is involved.
			throw rmiException;
		} catch (Throwable t) {
			throw new RemoteException(t.getMessage());
		} finally {
			logOff(workListHandler);
		}
	}
	
	/**
	 * Returns the list of processes which match the input parameters.
	 *@param user : User Name
	 *@param templateName : Template Name
	 *@param activityName : Activity Name
	 *@param state : Process State 
	 *@param bRole : Boolean - Advanced Role Based Query
	 *
	 *@return Vector
	 *@exception java.rmi.RemoteException
	 */
	private Vector getAvailableProcessesPVT(String user, String templateName, String activityName, String state, boolean bRole) throws RemoteException {
		// Maps the caller's id to its workflow id and asks the query bean for that user's work
		// items with the given optional filters; no worklist logon is made and no handler is
		// released.
		final String METHOD_NAME = "getAvailableProcessesPVT(String, String, String, String)";
		if (_DEBUG) {
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
		}
		
		WorklistHandler workListHandler = null;
		String mqwfUserDetails[] = new String[2];
		try {
			long lStartTime = 0;
			if (_PROFILE) {
				lStartTime = System.currentTimeMillis();
			}
			
			// Only the user is mandatory; template, activity and state may be null, meaning no
			// filter on them.
			validateParam(user, "UserId");
			
			// With GSO the workflow id can differ from the caller's id, and the query runs under
			// the mapped id.
			mqwfUserDetails = getGSOUserPwd(user);

			// bRole asks the query bean to include role information, which getActivitiesByRole
			// then filters on.
			Vector pList = getWWFQueryObject().getWorkItems(mqwfUserDetails[0], templateName, activityName, state, bRole);
			if (_PROFILE) {
				long lTimeElapsed = System.currentTimeMillis() - lStartTime;
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_TIME_ELAPSED", new Object[] {new Long (lTimeElapsed)});
			}	
			return pList;		
		} catch (java.rmi.MarshalException rmiException) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {rmiException.getClass().getName(), METHOD_NAME, rmiException.getMessage()});
			}
			rmiException.printStackTrace(System.err);
			resetHomeRef();
			throw rmiException;
		} catch (java.rmi.RemoteException rmiException) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {rmiException.getClass().getName(), METHOD_NAME, rmiException.getMessage()});
			}
			rmiException.printStackTrace(System.err);
			// The handler is always null here, so notLoggedOnDebug prints nothing and only the
			// cached user info is cleared.
			checkForNotLoggedOn(rmiException, mqwfUserDetails[0], workListHandler);
			throw rmiException;
		} catch (Throwable e) {
			WWFResources.getSingleton().logExceptionToEM(e.getClass().getName(), "WWFServicesBean:" + METHOD_NAME, e.getMessage());
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {e.getClass().getName(), METHOD_NAME, e.getMessage()});
			}
			e.printStackTrace(System.err);
			throw new RemoteException(e.getMessage());
		} 
	}
	
	private String[] getGSOUserPwd(String argUserId) throws CreateException, FinderException, EpicAMSException, javax.naming.NamingException, RemoteException {
		// Returns {workflowUserId, password} through one of three paths: the admin credentials for
		// the admin id, GSO credentials when GSO is enabled, or otherwise the same id with a
		// password from WWFResources.
		final String METHOD_NAME = "getGSOUserPwd(String)";
		if(_DEBUG) {
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
		}
		try {
			String mqwfUserDetails[] = new String[2];
			// The comparison ignores case, so "ADMIN" and "admin" both take the admin path when
			// adminUser is "admin"; a null argUserId throws NullPointerException, which is wrapped
			// into a RemoteException.
			if (!argUserId.equalsIgnoreCase(adminUser)) {
				// GSO mode is read from WWFResources on every call, not cached here.
				if (WWFResources.getSingleton().isGSO()) {
					if (_DEBUG) {
						WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_NOT_SPL_USER", new Object[0]);
					}
					// The target resource names which stored credential set GSO returns for the
					// user.
					String targetResource = (String)WWFResources.getSingleton().getResource("ePICMQWFGSOTargetResource");
					if (_DEBUG) {
						WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_GET_CREDENTIALS", new Object[] {argUserId, targetResource});
					}
					// Built lazily and shared by every instance; resetHomeRef clears it after a
					// marshalling failure so it is rebuilt.
					if (gsoAccessBean == null ) {
						// Shared only once its naming URL is set.
						GSOAccessBean gso = new com.ibm.epic.ams.GSO.GSOAccessBean();
						gso.setInit_NameServiceURLName((String)WWFResources.getSingleton().getResource("ePICAMSProviderURL"));
						gsoAccessBean = gso;
					}
					// The returned array replaces the pre-sized one; its user id may differ from
					// argUserId.
					mqwfUserDetails = gsoAccessBean.getGSOCredentials(argUserId, targetResource);
					if (_DEBUG) {
						// The trace shows the workflow id but masks the password.
						WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_GSO_SUCCESS", new Object[] {mqwfUserDetails[0], "*******"});
					}
				} else {
					// Without GSO the caller's id is used directly as the workflow id.
					mqwfUserDetails[0] = argUserId;
					mqwfUserDetails[1] = WWFResources.getSingleton().getUserPwd(argUserId);
				}
			} else {
				// The admin credentials come from the static fields loaded by the first ejbCreate.
				mqwfUserDetails[0] = adminUser;
				mqwfUserDetails[1] = adminPwd;
			}
			// Both values must be non-empty on every path; a missing password fails with the "GSO
			// Password" message even when GSO is off.
			validateParam(mqwfUserDetails[0], "GSO UserId");
			validateParam(mqwfUserDetails[1], "GSO Password");
					
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] {METHOD_NAME});
			}
			return mqwfUserDetails;
		} catch (CreateException ce) {
			throw ce;
		} catch (FinderException fe) {
			throw fe;
		} catch (EpicAMSException ee) {
			throw ee;
		} catch (javax.naming.NamingException ne) {
			throw ne;
		} catch (java.rmi.MarshalException rmiException) {
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] {rmiException.getClass().getName(), METHOD_NAME, rmiException.getMessage()});
			}
			rmiException.printStackTrace(System.err);
			// Clears the cached homes, the GSO bean and the user cache before rethrowing.
			resetHomeRef();
			throw rmiException;
		} catch (java.rmi.RemoteException rmiException) {
			throw rmiException;
		} catch (Throwable t) {
			throw new RemoteException(t.getMessage());
		} 
	}

    /**
     * getProcesses(String processName)
     * Get a list of processes for the given process name.
     * gets the process mgr obj (by name) and calls
     *      Vector getProcesses() on it
     *
     * @param procDefName process template name
     * @return Vector - elements are of type String
     */
    public java.util.Vector getProcesses(String procDefName) throws java.rmi.RemoteException {
        // Lists the instance names of the first process manager whose name matches procDefName,
        // querying as the admin user.
        String METHOD_NAME = "getProcesses(String)";
        if ( _DEBUG ) 
                       WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                        METHOD_NAME, "WWF_ENTER_METHOD", 
                        new Object[] { METHOD_NAME });

        WorklistHandler worklistHandler = null;        
        String[] mqwfUserDetails = new String[2];
        try {
        	long t0 = 0L;
        	if ( _PROFILE ) t0 = System.currentTimeMillis();

            // Returned empty when no manager matches the template name.
            java.util.Vector processes = new java.util.Vector();
            // The template name is mandatory; a null or empty value fails before any logon.
            validateParam(procDefName, "Process Template");
            String query = null;
            /* 
             * Find the first instance of the ProcessManager for this process
             * definition; note that it is possible that there may exist
             * more than one instance for the same process name, in which case 
             * we are going to query the first one found and return to the caller.
             */        
            mqwfUserDetails = getGSOUserPwd(adminUser);
            // Logs on as admin, so instances owned by any user are listed.
            worklistHandler = logon(mqwfUserDetails[0],mqwfUserDetails[1]);
                
            // Single quotes are doubled so the name stays inside the quoted literal
            query = (new StringBuffer("SELECT PROCESSMANAGER WHERE <PASSTHROUGH> NAME = '")).append(procDefName == null ? null : procDefName.replace("'", "''")).append("'").toString();

            if ( _DEBUG ) 
                     WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                    METHOD_NAME, "WWF_EXEC_QUERY", new Object[] { query });

            // Returns manager keys, at most MAX_ROWS of them.
            Vector managers = worklistHandler.getProcessManagers(query,MAX_ROWS);
            // No matching manager leaves processes empty; only the first manager is used when
            // several match.
            if (managers!=null && managers.size() >0) {  //found it!!
                String key = (String)managers.elementAt(0);        
                if ( _DEBUG ) 
                  WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                    METHOD_NAME, "WWF_RETURN_KEY", new Object[] 
                                {"ProcessManager", key });

                // Query the Process Manager found
                final ProcessManager procManager = getProcessManagerObject(key);
                        
                // Get all the instances on that Process Manager
                final Vector retProcess = procManager.getProcesses();
                
                // Keep only the part after the '|' of each process key.
                for (int i=0; i< retProcess.size(); i++) {
                	  // Keys come back from getProcesses on the manager object; the name is the
                	  // part after the first separator.
                	  final String processKey = (String)retProcess.elementAt(i);
                	  // For example K123|Order7 gives Order7; a key without a separator gives
                	  // indexOf -1, so substring(0) keeps the whole key.
                	  final String name = processKey.substring(processKey.indexOf("|")+1);
                	  processes.addElement(name);
                }
    
            }
            if ( _DEBUG ) 
            	 WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                          METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME });
            if ( _PROFILE ) {
            	 long tDiff = System.currentTimeMillis() - t0;
                 String str = WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] {new Long(tDiff)});
                 System.out.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + str + " >>>");
            }
            // A Vector of instance names, empty when the template is unknown.
            return (processes);
        } catch ( MarshalException me ) {
            if ( _DEBUG ) 
                 WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                          METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { me.getClass().getName(), 
                          METHOD_NAME, me.getMessage() });
            me.printStackTrace(System.err);
            
            resetHomeRef();
            throw me;
        } catch ( RemoteException re ) {
                if ( _DEBUG ) 
                        WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                            METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { re.getClass().getName(), 
                            METHOD_NAME, re.getMessage() });
                        re.printStackTrace(System.err);
            	// Clears the admin user's cached handler info when the not-logged-on marker is
            	// present.
            	checkForNotLoggedOn(re, mqwfUserDetails[0]);
                throw re;
            }
            catch ( Throwable t ) {
                // something went wrong even though it is not remote exception
                WWFResources.getSingleton().logExceptionToEM(t.getClass().getName(), "WWFServicesBean:" + 
                                     METHOD_NAME, t.getMessage());
                    if ( _DEBUG ) 
                        WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                            METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { t.getClass().getName(), 
                            METHOD_NAME, t.getMessage() });
                    t.printStackTrace(System.err);
                throw new RemoteException(t.getMessage());
            }
        finally {
            // Releases the admin handler when caching is off.
            logOff(worklistHandler);
        }
    }




    /**
     * getProcessTemplates()
     * gets the Process mgr objs and returns vector of names
     *
     * @return Vector - elements are of type String
     */
    public java.util.Vector getProcessTemplates() throws java.rmi.RemoteException {
        // Returns the raw result of a process manager query run as admin, one entry per installed
        // template, at most MAX_ROWS entries.
        String         METHOD_NAME = "getProcessTemplates()";
        if ( _DEBUG ) 
            WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                         METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

        WorklistHandler worklistHandler = null;
        String[] mqwfUserDetails = new String[2];
        try {
        	long t0 = 0L;
        	if ( _PROFILE ) t0 = System.currentTimeMillis();

            mqwfUserDetails = getGSOUserPwd(adminUser);
            // The caller's identity plays no part; admin credentials are always used.
            worklistHandler = logon(mqwfUserDetails[0],mqwfUserDetails[1]);
                
            /* 
             * Use the Worklist Handler to query the processManager objects
             */        
             String query = "SELECT NAME";

	         if ( _DEBUG ) 
                 WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                 METHOD_NAME, "WWF_EXEC_QUERY", new Object[] { query });

             // The query result is passed back without parsing, so entries keep whatever format
             // the server returns.
             Vector managers = worklistHandler.getProcessManagers(query,MAX_ROWS);
             // An empty result returns a new empty Vector, before the end trace is written.
             if (managers.size() <= 0) return (new Vector()); // no process templates installed
             if ( _DEBUG ) 
                     WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                             METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME });

             if ( _PROFILE ) {
                    	 long tDiff = System.currentTimeMillis() - t0;
                         // Elapsed time goes to the trace facility, not to standard output.
                         WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                         METHOD_NAME, "WWF_TIME_ELAPSED", new Object[] { new Long(tDiff) });
             }
             return (managers);

        } catch ( MarshalException me ) {
                if ( _DEBUG ) 
                     WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                              METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { me.getClass().getName(), 
                              METHOD_NAME, me.getMessage() });
                me.printStackTrace(System.err);
            
                resetHomeRef();
                throw me;        	
            }
        catch ( RemoteException re ) {
            if ( _DEBUG ) 
                WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                    METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { re.getClass().getName(), 
                    METHOD_NAME, re.getMessage() });
            re.printStackTrace(System.err);
	        // Clears the admin user's cached handler info on a not-logged-on error.
	        checkForNotLoggedOn(re, mqwfUserDetails[0]);
            throw re;
        }
        catch ( Throwable t ) {
            // something went wrong even though it is not remote exception
            WWFResources.getSingleton().logExceptionToEM(t.getClass().getName(), "WWFServicesBean:" + 
                             METHOD_NAME, t.getMessage());
            if ( _DEBUG ) 
                WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                    METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { t.getClass().getName(), 
                    METHOD_NAME, t.getMessage() });
            t.printStackTrace(System.err);
            throw new RemoteException(t.getMessage());
        }
        finally {
            logOff(worklistHandler);
        }
    }




    /**
     * Find(/create) the Query Home interface instance.
     * @return WWFQueryHome
     */
    private WWFQueryHome getWWFQueryHome() throws NamingException, FinderException, RemoteException
    {
        // The trace tag names getWWFQueryObject although this method resolves the home.
        String      METHOD_NAME = "getWWFQueryObject()";
	if ( _DEBUG )
            WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                    METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

        // The query bean is looked up by this fixed name in the local naming service, not on the
        // workflow server.
        String jndiName = "WWFQuery";
        try {
            // Cached statically for every instance; resetHomeRef does not clear it, so after it
            // has been set a lookup happens again only when the JVM restarts.
            if ( wwfQueryHome == null ) {
                Hashtable env = new Hashtable();
                // The provider URL is fixed to the local host, unlike doLookUp, which uses the
                // configured workflow server URL.
                env.put(InitialContext.PROVIDER_URL, "iiop://localhost:900");
                env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, contextFactory);
                env.put("com.ibm.websphere.naming.jndicache.cacheobject", "cleared");

                if ( _DEBUG ) {
                        WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                        METHOD_NAME, "WWF_CREATE_IC", new Object[] {});
                        WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                        METHOD_NAME, "WWF_ENV", new Object[] { env.toString() });
                }
                InitialContext ctx = new InitialContext(env);
                if ( _DEBUG ) 
                WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                    METHOD_NAME, "WWF_JNDI_LOOKUP", new Object[] { jndiName });
                Object obj = ctx.lookup(jndiName);
                if ( _DEBUG ) WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                    METHOD_NAME, "WWF_NARROW_OBJ", new Object[] { });

                // The remote stub has to be narrowed before it can be used as the home interface.
                wwfQueryHome = (WWFQueryHome)PortableRemoteObject.narrow(obj, WWFQueryHome.class);
            }
            return(wwfQueryHome);
        }
        // Allow JNDI exceptions through to the client.
        catch(NamingException ne) {
            // NamingException keeps its type; everything else, including a narrowing failure,
            // becomes a RemoteException.
            throw ne;
        }
        catch(Throwable t) {
            throw new RemoteException(t.getMessage());
        }
    }

	private WWFQuery getWWFQueryObject() throws NamingException, CreateException, FinderException, RemoteException
	{
	    // The query bean is created once and shared by all callers; if create throws, the field
	    // stays null and the next call tries again.
	    if ( wwfQuery == null )
	        wwfQuery = this.getWWFQueryHome().create();
	    return(wwfQuery);
	}



	/**
	 * Log the client off by removing its worklist handler
	 * (only when handlers are not cached).
	 *
	 * @return boolean - true if logoff was successful
	 *                 - false (but not exception) if removing the handler failed
	 */
	private boolean logOff(WorklistHandler worklistHandler) {
        // With caching on, this never removes the handler, so the user's next logon can reuse it;
        // every caller runs it in a finally block and ignores the result.
        String      METHOD_NAME = "logOff(WorklistHandler)";
        if ( _DEBUG ) 
            WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                         METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

	    // True also covers the cases where nothing is removed: a null handler or caching turned
	    // on.
	    boolean retValue = true;
	    try {
	        // A null handler, meaning logon never succeeded, or caching turned on both skip the
	        // removal.
	        if (worklistHandler != null && !_CACHE) {
	            // Removing the handler bean ends the workflow server session for that user.
	            worklistHandler.remove();
	            retValue = true;
	        }
	    } catch ( MarshalException me ) {
                // If it is Marshal Exception, then reset the home ref variable...
                if ( _DEBUG ) 
                     WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                          METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { me.getClass().getName(), 
                          METHOD_NAME, me.getMessage() });
                me.printStackTrace(System.err);
                // A marshalling failure during removal still clears every cached home and user, so
                // the next call starts fresh.
                resetHomeRef();
                
                retValue = false;
        } catch ( Throwable t ) {
                if ( _DEBUG ) 
                     WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                          METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { t.getClass().getName(), 
                          METHOD_NAME, t.getMessage() });
                t.printStackTrace(System.err);
                // Any other failure is printed and reported as false; it is never thrown, so the
                // caller's own exception or result is not replaced.
                retValue = false;
        }

        if ( _DEBUG ) WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                           METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME });
	    return(retValue);
	}





	/**
     * Remotable version of logOff()
	 *
	 * @return boolean - true if the user is logged off
	*/
	public boolean logOff(String argUserId) throws java.rmi.RemoteException {
	    // Public logoff for a caller id: removes the user's cached handler both on the server and
	    // from the cache.
	    String METHOD_NAME = "logOff(String)";
	    if ( _DEBUG ) WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
	                       METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

	    try {
	        boolean retValue = false;
		// The cache is keyed by the mapped workflow id, so the same credential mapping as logon
		// must be applied first.
		String[]    mqwfUserDetails = getGSOUserPwd(argUserId);

	        // Looks the handler up in the per-user cache of WWFResources; with caching off there
	        // is never an entry, because logon adds handlers only when caching is on.
	        WorklistHandler wHandler = (WorklistHandler)WWFResources.getSingleton().getUserInfo(mqwfUserDetails[0]);
	        if ( wHandler == null) {
	            // No cached handler counts as already logged off.
	            retValue = true;
	        } 
	        else
	        {
	            try {
	                wHandler.remove();        
	                retValue = true;
	            } catch (Exception e) {
	                // Intentionally ignore the error; the handler is treated as removed,
	                // so the logOff operation is reported as successful.
	                retValue = true;
	            }

	            // Remove it from the cache
	            if (_CACHE) {
                // The cache entry is dropped only when caching is on, which is also the only case
                // in which one can exist.
                WWFResources.getSingleton().removeUserInfo(mqwfUserDetails[0]);
	            }
	        }

	        return(retValue);
	    } catch ( MarshalException me ) {
	        // If it is Marshal Exception, then reset the home ref and throw the exception to the client
	        if ( _DEBUG ) 
	             WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
	                      METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { me.getClass().getName(), 
	                      METHOD_NAME, me.getMessage() });
	        me.printStackTrace(System.err);
	        // Clears all cached homes and users before rethrowing.
	        resetHomeRef();
	        throw me;        
	    } catch ( Throwable t ) {
	        // Every other failure, including credential lookup errors, becomes a RemoteException
	        // carrying the message.
	        throw new RemoteException(t.getMessage());
	    }
	}

	/**********************************************************************
	 * Method Name: logon
	 *
	 * Description:
	 *  The purpose of this method is to create a worklist handler. The worklist
	 *  handler allows you to work with activities from its corresponding user
	 *  worklist.
	 *
	 * Parameters:
	 *  argUserId       : as string
	 *  argUserPwd      : as string
	 *
	 * Returns: WorklistHandler the worklist handler
	 *
	 * Throws:
	 *  CreateException:if failure to create worklist handler
	 *  RemoteException: if a system error occurs
	 **********************************************************************/
	private WorklistHandler logon(String argUserId, String argUserPwd) throws CreateException, RemoteException
	{
		// With caching on, logon waits on WWFResources for any logon of the same user in progress,
		// reuses a cached handler when there is one, otherwise creates and caches a new one, and
		// finally resets the wait marker.
		final String METHOD_NAME = "logon(String)";
		if (_DEBUG)
			WWFResources
				.getSingleton()
				.writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });
		try
		{
			WorklistHandler wHandler = null;
			// Nothing is read from or written to the cache when caching is off; each call then
			// creates a new handler, which logOff(WorklistHandler) removes.
			if (_CACHE)
			{
				// The singleton result is discarded; the calls that follow are static methods
				// called through the class.
				WWFResources.getSingleton();
				// Every exit path below, success or failure, calls resetWaitForLogonToComplete for
				// the same id when caching is on; a new exit path must keep that pairing.
				WWFResources.waitForLogonToComplete(argUserId);
				WWFResources.getSingleton();
				// Returns the handler cached for this workflow id, or null when there is none.
				wHandler = (WorklistHandler) WWFResources.getUserInfo(argUserId);
			}
			// Check to see if the WorklistHandler exists in the cache
			if (wHandler == null)
			{
				if (_DEBUG)
					WWFResources.getSingleton().writeTrace(
						1L,
						"WWFServicesBean",
						METHOD_NAME,
						"WWF_NOTIN_CACHE",
						new Object[] { argUserId });
				// The worklist handler home is cached statically and looked up only when missing.
				WorklistHandlerHome worklistHandlerHome = createWorklistHandlerHome();
				if (_DEBUG)
					WWFResources.getSingleton().writeTrace(
						1L,
						"WWFServicesBean",
						METHOD_NAME,
						"WWF_LOGON",
						new Object[] { argUserId });
				// Creating the handler is the actual logon; wrong credentials surface here as
				// CreateException or RemoteException.
				wHandler = worklistHandlerHome.create(argUserId, argUserPwd);
				if (_DEBUG)
					WWFResources.getSingleton().writeTrace(
						1L,
						"WWFServicesBean",
						METHOD_NAME,
						"WWF_CACHE_LOGON",
						new Object[] { argUserId });
				if (_CACHE)
				{
					WWFResources.getSingleton();
					// Added to the cache before the wait marker is reset below.
					WWFResources.addUserInfo(argUserId, wHandler);
				}
			}
			if (_CACHE)
			{
				WWFResources.getSingleton();
				// Reached on the success path, whether the handler came from the cache or was
				// newly created.
				WWFResources.resetWaitForLogonToComplete(argUserId);
			}
			if (_DEBUG)
				WWFResources
					.getSingleton()
					.writeTrace(
						1L,
						"WWFServicesBean",
						METHOD_NAME,
						"WWF_END_METHOD",
						new Object[] { METHOD_NAME });
			return wHandler;
		}
		catch (CreateException ce)
		{
			// Each failure path releases the wait marker first, then rethrows.
			if (_CACHE)
			{
				WWFResources.getSingleton();
				WWFResources.resetWaitForLogonToComplete(argUserId);
			}
			throw ce;
		}
		catch (MarshalException me)
		{
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(
					4L,
					"WWFServicesBean",
					METHOD_NAME,
					"WWF_CAUSED_EXCEPTION",
					new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage()});
			me.printStackTrace(System.err);
			// Marshalling failures also clear every cached home and user before the marker is
			// released.
			resetHomeRef();
			if (_CACHE)
			{
				WWFResources.getSingleton();
				WWFResources.resetWaitForLogonToComplete(argUserId);
			}
			throw me;
		}
		catch (RemoteException re)
		{
			if (_CACHE)
			{
				WWFResources.getSingleton();
				WWFResources.resetWaitForLogonToComplete(argUserId);
			}
			throw re;
		}
		catch (Throwable t)
		{
			if (_CACHE)
			{
				WWFResources.getSingleton();
				WWFResources.resetWaitForLogonToComplete(argUserId);
			}
			// Any other failure becomes a RemoteException, after the marker is released.
			throw new RemoteException(t.getMessage());
		}
	}
	/*****************************************************************************************
	 *  notLoggedOnDebug
	 *****************************************************************************************/
	private void notLoggedOnDebug(String expMsg, String userId, WorklistHandler worklistHandler)
	{
		// Prints diagnostic details only; it never throws, so the caller's original exception
		// still propagates.
		try
		{
			// Without a handler nothing is printed; that is the case when the failure happened
			// during logon, or when the caller passed null.
			if (worklistHandler != null)
				System.out.println(
					new StringBuffer()
						.append("Exception for user: ")
						.append(userId)
						.append(
							" Exp Message: "
								+ expMsg
								+ " WorklistHandler context = "
								+ ((WorklistHandlerKey) worklistHandler.getPrimaryKey()).primaryKey)
						.toString());
		}
		catch (Throwable t)
		{
			// Reading the handler key is itself a remote call, and any failure there is reported
			// and swallowed.
			System.out.println(new StringBuffer().append("Exception caught in notLoggedDebug method ").append(t.getClass().getName()).toString());
			t.printStackTrace();
		}
	}
	/*****************************************************************************************
	 *  publishActivity
	 *****************************************************************************************/
	private void publishActivity(
		String activityType,
		String templateName,
		String instanceName,
		String activityName,
		String owner,
		String activityState)
		throws RemoteException
	{
		// Publishes a single event describing one activity; the event type is activityType, or
		// activityType with _NoRole appended when no role is known.
		final String METHOD_NAME = "publishActivity(String, String, String, String, String)";
		if (_DEBUG)
			WWFResources
				.getSingleton()
				.writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });
		try
		{
			// The payload is newline-separated key=value lines, for example ACTIVITYNAME=Approve,
			// ACTIVITYSTATE=OPEN.RUNNING.CLAIMED, ACTIVITYOWNER=alice, PROCESSNAME=Order7,
			// TEMPLATENAME=OrderTpl; null values appear as the text null.
			String EventString =
				"ACTIVITYNAME="
					+ activityName
					+ "\nACTIVITYSTATE="
					+ activityState
					+ "\nACTIVITYOWNER="
					+ owner
					+ "\nPROCESSNAME="
					+ instanceName
					+ "\nTEMPLATENAME="
					+ templateName;
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(
					1L,
					"WWFServicesBean",
					METHOD_NAME,
					"WWF_PUBLISH_EVENT",
					new Object[] { EventString });
			// Roles are looked up by template and activity name joined with a dot, e.g.
			// OrderTpl.Approve.
			String role = WWFResources.getSingleton().getActivityRole(templateName + "." + activityName);
			if (role != null)
			{
				// A known role selects the plain event type and is sent along with the owner.
				WWFEventPublisher ep = new WWFEventPublisher("WF", activityType, "EventName");
				ep.publishEvent(owner, role, EventString);
			}
			else
			{
				// Without a role the type becomes, e.g., Claim_NoRole and the role is sent as
				// UnknownRole.
				WWFEventPublisher ep = new WWFEventPublisher("WF", activityType + "_NoRole", "EventName");
				ep.publishEvent(owner, "UnknownRole", EventString);
			}
			if (_DEBUG)
				WWFResources
					.getSingleton()
					.writeTrace(
						1L,
						"WWFServicesBean",
						METHOD_NAME,
						"WWF_END_METHOD",
						new Object[] { METHOD_NAME });
		}
		catch (Throwable e)
		{
			// Every publishing failure, whatever its type, becomes a RemoteException carrying the
			// message.
			throw new RemoteException(e.getMessage());
		}
	}
	/*****************************************************************************************
	 *  publishAddActivity
	 *****************************************************************************************/
	private void publishAddActivity(String procDef, String instanceName)
		throws CreateException, FinderException, EpicAMSException, NamingException, RemoteException
	{
		// Publishes one AddActivity event per READY activity of the instance; the trace tag
		// carries a different method name and parameter list.
		final String METHOD_NAME = "publishAddActivityPVT(String, String, WorklistHandler)";
		if (_DEBUG)
			WWFResources
				.getSingleton()
				.writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });
		try
		{
			// Runs an admin logon and query through getActivities2BAdded, so the list covers every
			// owner's ready activities.
			Vector activities = getActivities2BAdded(procDef, instanceName);
			// An empty list publishes nothing.
			for (int i = 0; i < activities.size(); i++)
			{
				Hashtable hash = (Hashtable) activities.elementAt(i);
				String activityName = (String) hash.get("ACTIVITYNAME");
				String activityState = (String) hash.get("ACTIVITYSTATE");
				String ownerName = (String) hash.get("ACTIVITYOWNER");
				String role = (String) hash.get("ACTIVITYROLE");
				String EventString =
					"ACTIVITYNAME="
						+ activityName
						+ "\nACTIVITYSTATE="
						+ activityState
						+ "\nACTIVITYOWNER="
						+ ownerName
						+ "\nPROCESSNAME="
						+ instanceName
						+ "\nTEMPLATENAME="
						+ procDef;
				if (_DEBUG)
					WWFResources.getSingleton().writeTrace(
						1L,
						"WWFServicesBean",
						METHOD_NAME,
						"WWF_PUBLISH_EVENT",
						new Object[] { EventString });
				// getActivities2BAdded always fills ACTIVITYROLE, using UnknownRole as the
				// sentinel, so role is never null here.
				if (!role.equalsIgnoreCase("UnknownRole"))
				{
					// Events with a known role use type AddActivity; the rest use
					// AddActivity_NoRole with role UnknownRole.
					WWFEventPublisher ep = new WWFEventPublisher("WF", "AddActivity", "EventName");
					ep.publishEvent(ownerName, role, EventString);
				}
				else
				{
					WWFEventPublisher ep = new WWFEventPublisher("WF", "AddActivity_NoRole", "EventName");
					ep.publishEvent(ownerName, "UnknownRole", EventString);
				}
			}
			if (_DEBUG)
				WWFResources
					.getSingleton()
					.writeTrace(
						1L,
						"WWFServicesBean",
						METHOD_NAME,
						"WWF_END_METHOD",
						new Object[] { METHOD_NAME });
		}
		catch (CreateException ce)
		{
			// Checked exceptions from the admin logon keep their types for callers that declare
			// them.
			throw ce;
		}
		catch (FinderException fe)
		{
			throw fe;
		}
		catch (EpicAMSException ae)
		{
			throw ae;
		}
		catch (NamingException ne)
		{
			throw ne;
		}
		catch (MarshalException me)
		{
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(
					4L,
					"WWFServicesBean",
					METHOD_NAME,
					"WWF_CAUSED_EXCEPTION",
					new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage()});
			me.printStackTrace(System.err);
			// Clears all cached homes and users before rethrowing.
			resetHomeRef();
			throw me;
		}
		catch (RemoteException re)
		{
			throw re;
		}
		catch (Throwable e)
		{
			throw new RemoteException(e.getMessage());
		}
	}
	/*****************************************************************************************
	 *  publishDeleteActivity
	 *****************************************************************************************/
	private void publishDeleteActivity(Vector activityInfo) throws RemoteException
	{
		// Publishes one Delete event per entry; the entries must be the Hashtables built by
		// getActivities2BRemoved, which always carry ACTIVITYROLE.
		final String METHOD_NAME = "publishDeleteActivity(Vector)";
		if (_DEBUG)
			WWFResources
				.getSingleton()
				.writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });
		try
		{
			// An empty Vector publishes nothing, which is the case for claim with no other owners
			// and for every caller when events are off.
			for (int j = 0; j < activityInfo.size(); j++)
			{
				Hashtable hash = (Hashtable) activityInfo.elementAt(j);
				String activityName = (String) hash.get("ACTIVITYNAME");
				String activityState = (String) hash.get("ACTIVITYSTATE");
				// Process and template names come from each entry, so the entries do not need to
				// share a process.
				String processName = (String) hash.get("PROCESSNAME");
				String templateName = (String) hash.get("TEMPLATENAME");
				String ownerName = (String) hash.get("ACTIVITYOWNER");
				String role = (String) hash.get("ACTIVITYROLE");
				String EventString =
					"ACTIVITYNAME="
						+ activityName
						+ "\nACTIVITYSTATE="
						+ activityState
						+ "\nACTIVITYOWNER="
						+ ownerName
						+ "\nPROCESSNAME="
						+ processName
						+ "\nTEMPLATENAME="
						+ templateName;
				if (_DEBUG)
					WWFResources.getSingleton().writeTrace(
						1L,
						"WWFServicesBean",
						METHOD_NAME,
						"WWF_PUBLISH_EVENT",
						new Object[] { EventString });
				// The UnknownRole sentinel selects the DeleteActivity_NoRole event type.
				if (!role.equalsIgnoreCase("UnknownRole"))
				{
					WWFEventPublisher ep = new WWFEventPublisher("WF", "DeleteActivity", "EventName");
					ep.publishEvent(ownerName, role, EventString);
				}
				else
				{
					WWFEventPublisher ep = new WWFEventPublisher("WF", "DeleteActivity_NoRole", "EventName");
					ep.publishEvent(ownerName, "UnknownRole", EventString);
				}
			}
			if (_DEBUG)
				WWFResources
					.getSingleton()
					.writeTrace(
						1L,
						"WWFServicesBean",
						METHOD_NAME,
						"WWF_END_METHOD",
						new Object[] { METHOD_NAME });
		}
		catch (Throwable e)
		{
			// Any failure, including a missing ACTIVITYROLE entry, becomes a RemoteException
			// carrying the message.
			throw new RemoteException(e.getMessage());
		}
	}
	/*****************************************************************************************
	 *  resetHomeRef - Reset homeReference whenever we see a marshalling error
	 *****************************************************************************************/
	private void resetHomeRef()
	{
		// Clears every workflow home so the next use looks it up again; the query bean home, the
		// query bean and the loaded configuration are left untouched.
		activityHome = null;
		extendedActivityHome = null;
		processManagerHome = null;
		processHome = null;
		worklistHandlerHome = null;
		// The GSO access bean is rebuilt on the next credential lookup.
		gsoAccessBean = null;
		WWFResources.getSingleton();
		// Empties the whole per-user handler cache in WWFResources, so every user logs on again on
		// their next call; the cached handlers are dropped without calling remove on them.
		WWFResources.removeAllUsers();
	}
	/**********************************************************************
	 * Method Name: terminate
	 *
	 * Description:
	 *  The purpose of this method is to terminate a process. The process can be a root process or
	 * a subprocess.
	 *
	 * Parameters:
	 * 	procDef, instanceName, user
	 *
	 * Returns: void
	 *
	 * Throws:
	 *  RemoteException: if a system error occurs
	 **********************************************************************/
	public void terminate(String procDef, String instanceName, String user) throws RemoteException
	{
		// Looks up the process, collects its activities when events are on, terminates it, then
		// publishes a Delete event for each activity collected.
		final String METHOD_NAME = "terminate(String, String, String)";
		if (_DEBUG)
			WWFResources
				.getSingleton()
				.writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });
		try
		{
			long t0 = 0;
			if (_PROFILE)
				t0 = System.currentTimeMillis();
			// terminatePvt logs on, finds the process by name and logs off before returning, so
			// the terminate call below goes to the process object directly.
			com.ibm.websphere.workflow.Process process = terminatePvt(procDef, instanceName, user);
			Vector activities = new Vector();
			// The activities are collected before termination so that the Delete events describe
			// what the process held.
			if (_EVENTS)
			{
				String templateName = process.getManager().getName();
				// The template name comes from the process manager, not from procDef.
				activities = getActivities2BRemoved(templateName, instanceName);
			}
			((ExecutionObject) process).terminate();
			if (_EVENTS)
				publishDeleteActivity(activities);
			if (_DEBUG)
				WWFResources
					.getSingleton()
					.writeTrace(
						1L,
						"WWFServicesBean",
						METHOD_NAME,
						"WWF_END_METHOD",
						new Object[] { METHOD_NAME });
			if (_PROFILE)
			{
				long tDiff = System.currentTimeMillis() - t0;
				String str =
					WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] { new Long(tDiff)});
				System.out.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + str + " >>>");
			}
		}
		catch (MarshalException me)
		{
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(
					4L,
					"WWFServicesBean",
					METHOD_NAME,
					"WWF_CAUSED_EXCEPTION",
					new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage()});
			me.printStackTrace(System.err);
			// Clears all cached homes and users before rethrowing.
			resetHomeRef();
			throw me;
		}
		catch (RemoteException re)
		{
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(
					4L,
					"WWFServicesBean",
					METHOD_NAME,
					"WWF_CAUSED_EXCEPTION",
					new Object[] { re.getClass().getName(), METHOD_NAME, re.getMessage()});
			re.printStackTrace(System.err);
			// No not-logged-on check here; terminatePvt already performs it for failures during
			// its own lookup.
			throw re;
		}
		catch (Throwable t)
		{
			WWFResources.getSingleton().logExceptionToEM(
				t.getClass().getName(),
				"WWFServicesBean:" + METHOD_NAME,
				t.getMessage());
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(
					4L,
					"WWFServicesBean",
					METHOD_NAME,
					"WWF_CAUSED_EXCEPTION",
					new Object[] { t.getClass().getName(), METHOD_NAME, t.getMessage()});
			t.printStackTrace(System.err);
			throw new RemoteException(t.getMessage());
		}
	}
	/**********************************************************************
	 * Method Name: terminatePBS
	 *
	 * Description:
	 *  The purpose of this method is to terminate a process. The process can be a root process or
	 * a subprocess.
	 *
	 * Parameters:
	 * 	procDef, instanceName, user
	 *
	 * Returns: Hashtable holding the removed activities under the key "Terminate"
	 *
	 * Throws:
	 *  RemoteException: if a system error occurs
	 **********************************************************************/
	public Hashtable terminatePBS(String procDef, String instanceName, String user) throws RemoteException
	{
		// Same steps as terminate, but the activities are always collected and returned under
		// "Terminate" instead of being published; the trace tag reuses the terminate name.
		final String METHOD_NAME = "terminate(String, String, String)";
		if (_DEBUG)
			WWFResources
				.getSingleton()
				.writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });
		try
		{
			long t0 = 0;
			if (_PROFILE)
				t0 = System.currentTimeMillis();
			com.ibm.websphere.workflow.Process process = terminatePvt(procDef, instanceName, user);
			// Read from the process manager before termination.
			String templateName = process.getManager().getName();
			// Collected before termination under the admin id, covering every owner and every
			// state.
			Vector activities = getActivities2BRemoved(templateName, instanceName);
			((ExecutionObject) process).terminate();
			Hashtable hash = new Hashtable();
			// Callers receive the list under the key "Terminate"; an empty Vector means the
			// process held no activities.
			hash.put("Terminate", activities);
			if (_PROFILE)
			{
				long tDiff = System.currentTimeMillis() - t0;
				String str =
					WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] { new Long(tDiff)});
				System.out.println("<<< WWFServicesBean - " + METHOD_NAME + " - " + str + " >>>");
			}
			if (_DEBUG)
				WWFResources
					.getSingleton()
					.writeTrace(
						1L,
						"WWFServicesBean",
						METHOD_NAME,
						"WWF_END_METHOD",
						new Object[] { METHOD_NAME });
			return hash;
		}
		catch (MarshalException me)
		{
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(
					4L,
					"WWFServicesBean",
					METHOD_NAME,
					"WWF_CAUSED_EXCEPTION",
					new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage()});
			me.printStackTrace(System.err);
			resetHomeRef();
			throw me;
		}
		catch (RemoteException re)
		{
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(
					4L,
					"WWFServicesBean",
					METHOD_NAME,
					"WWF_CAUSED_EXCEPTION",
					new Object[] { re.getClass().getName(), METHOD_NAME, re.getMessage()});
			// Remote failures are printed to standard output here, while terminate prints them to
			// standard error.
			re.printStackTrace(System.out);
			throw re;
		}
		catch (Throwable t)
		{
			// The logged location names a four-parameter terminate, not METHOD_NAME.
			WWFResources.getSingleton().logExceptionToEM(
				t.getClass().getName(),
				"WWFServicesBean:terminate(String, String, String, String) ",
				t.getMessage());
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(
					4L,
					"WWFServicesBean",
					METHOD_NAME,
					"WWF_CAUSED_EXCEPTION",
					new Object[] { t.getClass().getName(), METHOD_NAME, t.getMessage()});
			t.printStackTrace(System.out);
			throw new RemoteException(t.getMessage());
		}
	}

	/**
	 * terminatePvt
	 */
	private com.ibm.websphere.workflow.Process terminatePvt(String procDef,
			  String instanceName,
			  String user)  throws CreateException, FinderException,
							   RemoveException, EpicAMSException, NamingException, RemoteException
	{
		// Finds a process instance by its name through the user's handler and returns the remote
		// process object; the handler is released in the finally block before the caller uses the
		// object.
		final String METHOD_NAME = "terminatePvt(String, String, String)"; //$NON-NLS-1$
		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME }); //$NON-NLS-1$

		//====================================================================
		// Variable initialisation
		//====================================================================
		com.ibm.websphere.workflow.Process process = null;
		// Stays null if credentials or logon fail, making the finally logOff a no-op.
		WorklistHandler worklistHandler = null;
		// Pre-sized so the not-logged-on check can read element 0 even when credential lookup
		// failed.
		String[] mqwfUserDetails = new String[2];

		try
		{
			// The timer is read only when profiling is on.
			long t0 = 0l;
			if (_PROFILE) t0 = System.currentTimeMillis();
			//====================================================================
			// Validate parameters
			//====================================================================
			validateParam(procDef, "Process Template"); //$NON-NLS-1$
			validateParam(instanceName, "Process Name"); //$NON-NLS-1$
			// All three arguments are mandatory, so instanceName is non-null when the query below
			// is built.
			validateParam(user, "UserId"); //$NON-NLS-1$

			//====================================================================
			// Get the workflow user id and password
			//====================================================================
			mqwfUserDetails = getGSOUserPwd(user);
			//====================================================================
			// Get a Worklist handler instance
			//====================================================================
			worklistHandler = logon(mqwfUserDetails[0], mqwfUserDetails[1]);

			//====================================================================
			// Query the instance
			//====================================================================
			String query = new StringBuffer("SELECT PROCESS WHERE <PASSTHROUGH> NAME = '"). //$NON-NLS-1$
			append(instanceName.replace("'", "''")).
			append("'"). //$NON-NLS-1$
			toString();
			// The query matches the process by name only, with quotes in the name doubled.
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_EXEC_QUERY", new Object[] { query }); //$NON-NLS-1$
			// A null result would fail at the size check; the Throwable handler wraps that into a
			// RemoteException.
			Vector processes = worklistHandler.getProcesses(query, MAX_ROWS);

			//====================================================================
			// Check to see if the process exists (must return 1)
			//====================================================================
			if (processes.size() <= 0)
			{
				// No process with that name raises a RemoteException built from WWF_NOT_EXISTS,
				// logged through logExceptionToEM first.
				String errStr = WWFResources.getSingleton().getNLSMessage("WWF_NOT_EXISTS",  new Object[] { "Process" }); //$NON-NLS-1$ // $NON-NLS-2$
				WWFResources.getSingleton().logExceptionToEM(
				"RemoteException", //$NON-NLS-1$
				new StringBuffer("WWFServicesBean:").append(METHOD_NAME).toString(), //$NON-NLS-1$
				errStr);
				if (_DEBUG)
					WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_PRINT_EXCEPTION", new Object[] { errStr }); //$NON-NLS-1$
				throw new RemoteException(errStr);
			}
			else
			{
				// Several processes with the same name are only traced as a warning; the first key
				// returned is used.
				if (processes.size() > 1)
					if (_DEBUG)
						WWFResources.getSingleton().writeTrace(2L, "WWFServicesBean", METHOD_NAME, "WWF_MULTIPLE_OBJ", new Object[] { "Process" }); //$NON-NLS-1$
				//====================================================================
				// Get the process object
				//====================================================================
				process = this.getProcessObject((String)processes.elementAt(0));
			}
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME }); //$NON-NLS-1$
			if (_PROFILE)
			{
				long tDiff = System.currentTimeMillis() - t0;
				String str = WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] { new Long(tDiff) }); //$NON-NLS-1$
				System.out.println(new StringBuffer("<<< WWFServicesBean - ").append(METHOD_NAME).append(" - ").append(str).append(" >>>").toString());  //$NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
			}
			// Non-null on this path, because the empty case threw above.
			return process;
		}
		catch(CreateException ce)
		{
			// Checked exceptions keep their types for callers; terminate and terminatePBS then
			// wrap them in their Throwable handlers.
			throw ce;		// re-throw
		}
		catch(FinderException fe)
		{
			throw fe;			// re-throw
		}
		catch(EpicAMSException ae)
		{
			throw ae;		// re-throw
		}
		catch(NamingException ne)
		{
			throw ne;		// re-throw
		}
		catch(MarshalException me)
		{
			//-----------------------------------------------------------
			// Trace
			//-----------------------------------------------------------
			if (_DEBUG)
			{
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", 
				new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage() });
			}
			// re-throw as remote exception
			me.printStackTrace(System.err);
			// Clears all cached homes and users before rethrowing.
			resetHomeRef();
			throw me;
		}
		catch(RemoteException re)
		{
			// Clears the user's cached handler info when the not-logged-on marker is present.
			checkForNotLoggedOn(re, mqwfUserDetails[0]);
			throw re;		// re-throw
		}
		catch(Throwable t)
		{
			// Change Exception type to RemoteException 
			// and rethrow as RemoteException.
			throw new RemoteException(t.getMessage());
		}
		finally
		{
			// With caching on the handler stays cached; otherwise it is removed before the process
			// object is returned.
			logOff(worklistHandler);
		}
	}
	
	/**
	 * A null activity name lets createActivity match any CHECKED_OUT activity of the user in the
	 * process.
	 */
	public void unclaim(String procDef, String instanceName, String user, java.util.Hashtable activityVars) throws RemoteException {
		// unclaimPvt handles the logon, the state change and the optional events.
		unclaimPvt(procDef, instanceName, null, user, activityVars);
	}
	
	
	/**
	 * Named variant of the PBS unclaim; returns the ready activities under "Unclaim".
	 */
	public java.util.Hashtable unclaimPBS(String procDef, String instanceName, String activityName, String user, java.util.Hashtable activityVars) throws RemoteException {
		// Only this overload requires the activity name; the other passes null.
		validateParam(activityName, "Activity Name"); //$NON-NLS-1$
	
		return unclaimPBSPvt(procDef, instanceName, activityName, user, activityVars);
	}
	public java.util.Hashtable unclaimPBS(String procDef, String instanceName, String user, java.util.Hashtable activityVars) throws RemoteException {
		
		// Without a name, the first checked-out activity of the user in the process is released.
		return unclaimPBSPvt(procDef, instanceName,  null, user, activityVars);
	}
	
	
	
	/**
	 * unclaim
	 */
	private java.util.Hashtable unclaimPBSPvt(String procDef, String instanceName, String activityName, String user, java.util.Hashtable activityVars)
			throws RemoteException
	{
		// Returns the activity to the OPEN.NOT_RUNNING state after writing activityVars as its
		// result, then returns under "Unclaim" the activities of the process that are ready
		// afterwards.
		final String METHOD_NAME = "unclaim(String, String, String, String, Hashtable)"; //$NON-NLS-1$
		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME }); //$NON-NLS-1$

		//====================================================================
		// Variable initialisation
		//====================================================================
		java.util.Hashtable hash = null;
		// Stays null if credentials or logon fail, which makes the finally logOff a no-op.
		WorklistHandler worklistHandler = null;
		// Pre-sized so the RemoteException handler can pass element 0 even when credential lookup
		// failed.
		String[] mqwfUserDetails = new String[2];

		try
		{
			// The timer is used only when profiling is on.
			long t0 = 0l;
			if (_PROFILE) t0 = System.currentTimeMillis();
			//====================================================================
			// Validate parameters
			//====================================================================
			validateParam(user, "UserId"); //$NON-NLS-1$

			//====================================================================
			// Get the workflow user id and password
			//====================================================================
			mqwfUserDetails = getGSOUserPwd(user);
			//====================================================================
			// Get a Worklist handler instance
			//====================================================================
			worklistHandler = logon(mqwfUserDetails[0], mqwfUserDetails[1]);

			//====================================================================
			// Query the instance
			//====================================================================
			ExtendedActivity activity = createActivity("UnClaim", procDef, instanceName, activityName, mqwfUserDetails[0], worklistHandler); //$NON-NLS-1$


			// Read before the state change and used afterwards to label the ready activities.
			String templateName = ((Activity)activity).getContainer().getManager().getName();
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_SET_CONTAINER", new Object[0]); //$NON-NLS-1$

			//============================================================================
			// Copy parm activityVars into activity container
			//============================================================================
			((Activity)activity).setResult(activityVars);

			//====================================================================
			// Change state
			//====================================================================
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ACTIVITY_ACTION", new Object[] { "Unclaiming" }); //$NON-NLS-1$ // $NON-NLS-2$
			((ExecutionObject)activity).changeState("OPEN.NOT_RUNNING");
			// The state change above must have succeeded before the result table is built.
			hash = new java.util.Hashtable();
			// Lists every READY activity of the instance after the state change, queried under the
			// admin id.
			Vector v = getActivities2BAdded(templateName, instanceName) ;
			// Callers read the list under the key "Unclaim".
			hash.put("Unclaim", v );
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME }); //$NON-NLS-1$
			if (_PROFILE)
			{
				long tDiff = System.currentTimeMillis() - t0;
				String str = WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] { new Long(tDiff) }); //$NON-NLS-1$
				System.out.println(new StringBuffer("<<< WWFServicesBean - ").append(METHOD_NAME).append(" - ").append(str).append(" >>>").toString());  //$NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
			}
			return  hash;
		}
		catch(MarshalException me)
		{
			//-----------------------------------------------------------
			// Trace
			//-----------------------------------------------------------
			if (_DEBUG)
			{
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", 
				new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage() });
			}
			// re-throw as remote exception
			me.printStackTrace(System.err);
			resetHomeRef();
			throw me;
		}
		catch(RemoteException re)
		{
			//-----------------------------------------------------------
			// Trace
			//-----------------------------------------------------------
			if (_DEBUG)
			{
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", 
				new Object[] { re.getClass().getName(), METHOD_NAME, re.getMessage() });
			}
			re.printStackTrace(System.out);
			// Passing the handler lets notLoggedOnDebug print its key before the cached user is
			// cleared.
			checkForNotLoggedOn(re, mqwfUserDetails[0], worklistHandler);
			throw re;		// re-throw
		}
		catch(Throwable t)
		{
			//-----------------------------------------------------------
			// Log in EM
			//-----------------------------------------------------------
			WWFResources.getSingleton().logExceptionToEM(
			t.getClass().getName(), //$NON-NLS-1$
			new StringBuffer("WWFServicesBean:").append(METHOD_NAME).toString(), //$NON-NLS-1$
			t.getMessage());

			//-----------------------------------------------------------
			// Trace
			//-----------------------------------------------------------
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", 
				new Object[] { t.getClass().getName(), METHOD_NAME, t.getMessage() });

			// Change Exception type to RemoteException 
			// and rethrow as RemoteException.
			t.printStackTrace(System.out);
			throw new RemoteException(t.getMessage());
		}
		finally
		{
			// Releases the user's handler only when caching is off.
			logOff(worklistHandler);
		}
	}
	/**
	 * unclaim
	 */
	private void unclaimPvt(String procDef, String instanceName, String activityName, String user, java.util.Hashtable activityVars)
			throws RemoteException
	{
		// Same lookup, result update and state change as unclaimPBSPvt; when events are on it
		// publishes a Delete event for the released activity and AddActivity events for the ready
		// ones.
		final String METHOD_NAME = "unclaim(String, String, String, String, Hashtable)"; //$NON-NLS-1$
		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME }); //$NON-NLS-1$

		//====================================================================
		// Variable initialisation
		//====================================================================
		WorklistHandler worklistHandler = null;
		// Pre-sized so the not-logged-on check can read element 0 even when credential lookup
		// failed.
		String[] mqwfUserDetails = new String[2];

		try
		{
			// The timer is used only when profiling is on.
			long t0 = 0l;
			if (_PROFILE) t0 = System.currentTimeMillis();
			//====================================================================
			// Validate parameters
			//====================================================================
			validateParam(user, "UserId"); //$NON-NLS-1$

			//====================================================================
			// Get the workflow user id and password
			//====================================================================
			mqwfUserDetails = getGSOUserPwd(user);
			//====================================================================
			// Get a Worklist handler instance
			//====================================================================
			worklistHandler = logon(mqwfUserDetails[0], mqwfUserDetails[1]);

			//====================================================================
			// Query the instance
			//====================================================================
			ExtendedActivity activity = createActivity("UnClaim", procDef, instanceName, activityName, mqwfUserDetails[0], worklistHandler); //$NON-NLS-1$

			String actName = null;
			String templateName = null;
			// The names are fetched before the state change, and only when they will be published.
			if (_EVENTS)
			{
				actName = ((ExecutionObject)activity).getName();
				templateName = ((Activity)activity).getContainer().getManager().getName();
				
			} 

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_SET_CONTAINER", new Object[0]); //$NON-NLS-1$

			//============================================================================
			// Copy parm activityVars into activity container
			//============================================================================
			if ( activityVars != null ) {
				
				// Prints the result data to standard output whenever it is non-null, independently
				// of the trace switch.
				System.out.println("The content of the Hashtable is : "+activityVars.toString());
			}
			
			( (Activity) activity).setResult( activityVars );

			//====================================================================
			// Change state
			//====================================================================
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ACTIVITY_ACTION", new Object[] { "Unclaiming" }); //$NON-NLS-1$ // $NON-NLS-2$
			((ExecutionObject)activity).changeState("OPEN.NOT_RUNNING");

			// The Delete event carries the state OPEN.RUNNING.CLAIMED, the state the activity held
			// before the unclaim, followed by AddActivity events for every ready activity of the
			// process.
			if (_EVENTS)
			{
				//==================================================================
				// publish event remove oa
				//==================================================================
				publishActivity("DeleteActivity", templateName, instanceName, actName, mqwfUserDetails[0], "OPEN.RUNNING.CLAIMED");
				//==================================================================
				// publish event add activities
				//==================================================================
				publishAddActivity(templateName, instanceName);
			}

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME }); //$NON-NLS-1$
			if (_PROFILE)
			{
				long tDiff = System.currentTimeMillis() - t0;
				String str = WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] { new Long(tDiff) }); //$NON-NLS-1$
				System.out.println(new StringBuffer("<<< WWFServicesBean - ").append(METHOD_NAME).append(" - ").append(str).append(" >>>").toString());  //$NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
			}
		}
		catch(MarshalException me)
		{
			//-----------------------------------------------------------
			// Trace
			//-----------------------------------------------------------
			if (_DEBUG)
			{
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", 
				new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage() });
			}
			// re-throw as remote exception
			me.printStackTrace(System.err);
			// Clears all cached homes and users before rethrowing.
			resetHomeRef();
			throw me;
		}
		catch(RemoteException re)
		{
			//-----------------------------------------------------------
			// Trace
			//-----------------------------------------------------------
			if (_DEBUG)
			{
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", 
				new Object[] { re.getClass().getName(), METHOD_NAME, re.getMessage() });
			}
			re.printStackTrace(System.out);
			// Uses the two-argument check, so no handler key is printed before the cached user is
			// cleared.
			checkForNotLoggedOn(re, mqwfUserDetails[0]);
			throw re;		// re-throw
		}
		catch(Throwable t)
		{
			//-----------------------------------------------------------
			// Log in EM
			//-----------------------------------------------------------
			WWFResources.getSingleton().logExceptionToEM(
			t.getClass().getName(), //$NON-NLS-1$
			new StringBuffer("WWFServicesBean:").append(METHOD_NAME).toString(), //$NON-NLS-1$
			t.getMessage());

			//-----------------------------------------------------------
			// Trace
			//-----------------------------------------------------------
			WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", 
			new Object[] { t.getClass().getName(), METHOD_NAME, t.getMessage() });

			// Change Exception type to RemoteException 
			// and rethrow as RemoteException.
			t.printStackTrace(System.out);
			
			throw new RemoteException(t.getMessage());
		}
		finally
		{
			// The handler is kept when caching is on; otherwise it is removed here.
			logOff(worklistHandler);
		}
	}
	/**
	 * validateParam
	 */
	private boolean validateParam(String param, String paramName) throws RemoteException
	{
		// Used by every entry point before any remote call; the boolean result is never checked
		// because a failure always throws.
		final String METHOD_NAME = "validateParam(String, String)"; //$NON-NLS-1$
		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME }); //$NON-NLS-1$

		try
		{
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_VALIDATE_PARAM", new Object[] { paramName }); //$NON-NLS-1$ // $NON-NLS-2$
			// Rejects null and "" only. A blank string such as " " passes.
			if ((param == null) || (param.length() == 0))
			{
				// paramName fills the message, so callers pass a readable label such as "UserId"
				// or "Process Template".
				String errStr = WWFResources.getSingleton().getNLSMessage("WWF_EMTRY_STRING", new Object[] { paramName }); //$NON-NLS-1$
				if (_DEBUG)
					WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_EMTRY_STRING", new Object[] { paramName }); //$NON-NLS-1$
				// For example validateParam(null, "UserId") throws a RemoteException whose message
				// starts with WWFServicesBean:validateParam(String, String) followed by the
				// localized empty-value message.
				throw new RemoteException(new StringBuffer("WWFServicesBean:validateParam(String, String) ").append(errStr).toString()); //$NON-NLS-1$
			}
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME }); //$NON-NLS-1$

			// Reached only when the value has at least one character.
			return true;
		}
		catch(RemoteException re)
		{
			// The validation failure keeps its RemoteException type; any other failure, such as
			// one from the message lookup, is wrapped with its message.
			throw re; // re-throw
		}
		catch(Throwable t)
		{
			throw new RemoteException(t.getMessage());
		}
	}

}
