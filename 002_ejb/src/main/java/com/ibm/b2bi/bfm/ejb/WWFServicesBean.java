package com.ibm.b2bi.bfm.ejb;

import com.ibm.b2bi.bfm.base.WWFResources;
import com.ibm.epic.ams.GSO.GSOAccessBean;
import com.ibm.websphere.workflow.Activity;
import com.ibm.websphere.workflow.ActivityHome;
import com.ibm.websphere.workflow.ExecutionObjectKey;
import com.ibm.websphere.workflow.ExtendedActivity;
import com.ibm.websphere.workflow.ExtendedActivityHome;
import com.ibm.websphere.workflow.ProcessHome;
import com.ibm.websphere.workflow.ProcessManager;
import com.ibm.websphere.workflow.ProcessManagerHome;
import com.ibm.websphere.workflow.ProcessManagerKey;
import com.ibm.websphere.workflow.WorklistHandler;
import com.ibm.websphere.workflow.WorklistHandlerHome;

import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.EJBContext;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class WWFServicesBean implements SessionBean
{
	private SessionContext mySessionCtx = null;
	static final long serialVersionUID = 3206093459760846163L;

	// Trace switch; replaced by the WWFResources setting on the first ejbCreate().
	private static boolean _DEBUG = true;
	// Event switch; replaced by the WWFResources setting on the first ejbCreate().
	private static boolean _EVENTS = false;

    /**
     * Every InitialContext built in doLookUp() uses this factory.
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
		// Only activityName is validated here. procDef, instanceName, user and activityVars are
		// passed through to completePvt unchecked.
		validateParam(activityName, "Activity Name");
		completePvt(procDef, instanceName, activityName, user, activityVars);
	} // END method  complete()

	// Looks up and caches the worklist handler home interface.
	private WorklistHandlerHome createWorklistHandlerHome() throws RemoteException 
	{
		final String METHOD_NAME = "createWorklistHandlerHome()";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
			"WWF_ENTER_METHOD", new Object[] {METHOD_NAME});

		try {
			// The home is cached in a static field shared by all instances. The check is
			// unsynchronized, so two first callers may both do the lookup, and the last assignment
			// wins.
			if (worklistHandlerHome == null) {

				Object obj = doLookUp("com/ibm/websphere/workflow/WorklistHandler");

				if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
					"WWF_NARROW_OBJ", new Object[] { });

				worklistHandlerHome = (WorklistHandlerHome) PortableRemoteObject.narrow(obj, WorklistHandlerHome.class);

				// The end trace is written only on the call that performs the lookup. Later calls
				// return the cached home without it.
				if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
					"WWF_END_METHOD", new Object[] {METHOD_NAME});
			}
	
			return worklistHandlerHome; // END method
		}
		catch(MarshalException me) {
            // MarshalException is a subclass of RemoteException, so this clause has to come before
            // the RemoteException clause below or it would never be reached. The failure is
            // traced, printed and handed to resetHomeRef(), and the same exception is rethrown.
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
			// Only the message is carried over into the RemoteException. The original exception
			// type and stack trace are lost.
			throw new RemoteException(e.getMessage());
		}
	} // END method createWorklistHandlerHome()

	/* 
		----------- Helper Methods ---------------
	*/


	private Object doLookUp(String jndiName) throws NamingException, RemoteException
	{
		final String METHOD_NAME = "doLookUp(String)";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
			"WWF_ENTER_METHOD", new Object [] {
				METHOD_NAME
			});

		try {
			// A fresh environment and InitialContext are built on every lookup, so a changed
			// WASWFProviderURL takes effect on the next lookup of any home that is not cached.
			Hashtable env = new Hashtable();
			env.put(Context.PROVIDER_URL, WASWFProviderURL);
			env.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);

            // Turn off the IBM Initial Context's jndiCache.
            env.put("com.ibm.websphere.naming.jndicache.cacheobject", "cleared");

			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_CREATE_IC", new Object[] { });
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_ENV", new Object [] {env.toString()});

			InitialContext ctx = new InitialContext(env);
	
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_JNDI_LOOKUP", new Object [] {jndiName});

			Object obj = ctx.lookup(jndiName);

			if (_DEBUG)	WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_END_METHOD", new Object [] {METHOD_NAME});

			return obj;
		}
		catch (javax.naming.NamingException ne) {
			// Naming failures are passed up unchanged so callers can tell a missing name apart
			// from a remote failure. Any other Throwable, including a NullPointerException from a
			// null provider URL, becomes a RemoteException.
			throw ne; // pass the exception up as this is expected
		}
		catch (Throwable e) {
			throw new RemoteException(e.getMessage());
		}
	} // END doLookUp()

	/**
	* Just a dummy function for the activate
	*/
	public void ejbActivate() throws RemoteException 
	{
		System.out.println("<******************************* WWFServices: Activating.....***********************>");
	} // END method ejbActivate()

	/**
	*	Initialization of EJB bean.
	*/
    public void ejbCreate() throws CreateException, RemoteException 
	{
		final String METHOD_NAME = "ejbCreate()";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
			"WWF_ENTER_METHOD", new Object [] {METHOD_NAME});

		// The configuration below lives in static fields shared by every instance of this bean, so
		// it is read only once per class load. fetch is set last: if any getResource call throws
		// or a cast fails, fetch stays null and the next ejbCreate() tries the whole block again.
		if (fetch == null) {
			// Until this runs, _DEBUG keeps its default of true, so traces written before the
			// first ejbCreate() are always emitted.
			_DEBUG = WWFResources.getSingleton().isTraceable();
			_EVENTS = WWFResources.getSingleton().sendEvents();

			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
				"WWF_GET_RESOURCE", new Object[] {"ePICWWFProfile"});
			Boolean profile = (Boolean) WWFResources.getSingleton().getResource("ePICWWFProfile");
            // A missing ePICWWFProfile entry means profiling is off. A value that is not a Boolean
            // fails the cast above instead.
            if( profile == null ) {
                profile = new Boolean(false);
            }
			_PROFILE = profile.booleanValue();

			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
				"WWF_GET_RESOURCE", new Object[] { "ePICWASWorkflowProviderURL" });
			// The JNDI lookups in doLookUp() depend on this value. If it is still null there,
			// Hashtable.put rejects it and the lookup fails as a RemoteException.
			WASWFProviderURL = (String) WWFResources.getSingleton().getResource("ePICWASWorkflowProviderURL");

			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
				"WWF_GET_RESOURCE", new Object[] { "ePICMQWFAdminUserId" });
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
				"WWF_GET_RESOURCE", new Object[] { "ePICMQWFAdminUserId" });
			adminUser = (String) WWFResources.getSingleton().getResource("ePICMQWFAdminUserId");

			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
			"WWF_GET_RESOURCE", new Object[] { "ePICMQWFAdminPassword" });
			adminPwd = (String) WWFResources.getSingleton().getResource("ePICMQWFAdminPassword");

			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME,
				"WWF_GET_RESOURCE", new Object[] { "ePICAMSProviderURL" });
			amsProviderURL = (String) WWFResources.getSingleton().getResource("ePICAMSProviderURL");

			fetch = "fetched";
		}

		// Unlike the block above, this runs on every ejbCreate(). Because _CACHE is static, the
		// last instance created decides the value for all instances.
		try {
            // Any failure here, including a null session context or a non-String CACHE entry, is
            // caught below and leaves _CACHE unchanged.
            String cache = (String) ((EJBContext)getSessionContext()).getEnvironment().get("CACHE");
            if((cache != null) && (cache.length() > 0)) {
                cache = cache.trim();
                // Only "true" or "false" in any case, with surrounding spaces, are accepted. Any
                // other value keeps the current setting, which is true by default.
                if( cache.equalsIgnoreCase("TRUE") || cache.equalsIgnoreCase("FALSE")) {
                    System.out.println("Setting the cahce to " + cache );
                    _CACHE = new Boolean(cache).booleanValue();
                }
            }
        }
        catch (Throwable t) {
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
		final String METHOD_NAME = "getActivityObject(String)";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
			"WWF_ENTER_METHOD", new Object [] {METHOD_NAME});

		try {
			// Only the first call does the JNDI lookup. Each later call still makes one remote
			// findByPrimaryKey on the cached home.
			if (activityHome == null) {
				Object obj = doLookUp("com/ibm/websphere/workflow/Activity");

                if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				    "WWF_NARROW_OBJ", new Object [] {});

				activityHome = (ActivityHome) PortableRemoteObject.narrow(obj, ActivityHome.class);
			}
	
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_CREATE_OBJ", new Object [] {"Activity"});

			ExecutionObjectKey activityKey = new ExecutionObjectKey(key);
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
            // Same ordering as in createWorklistHandlerHome(): this clause must stay ahead of the
            // RemoteException clause.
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
		final String METHOD_NAME = "getExtendedActivityObject(String)";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
			"WWF_ENTER_METHOD", new Object [] {METHOD_NAME});

		try {
			// Cached in a static field like activityHome, and looked up only while it is null.
			if (extendedActivityHome == null) {
				Object obj = doLookUp("com/ibm/websphere/workflow/ExtendedActivity");

                if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				    "WWF_NARROW_OBJ", new Object [] {});

				extendedActivityHome = (ExtendedActivityHome) PortableRemoteObject.narrow(obj, ExtendedActivityHome.class);
			}
	
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_CREATE_OBJ", new Object [] {"ExtendedActivity"});
	
			ExecutionObjectKey extActivityKey = new ExecutionObjectKey(key);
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
		final String METHOD_NAME = "getProcessManagerObject(String)";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
			"WWF_ENTER_METHOD", new Object [] {METHOD_NAME});

		try {
			// The key is wrapped in a ProcessManagerKey, not an ExecutionObjectKey like the other
			// finders.
			if (processManagerHome == null) {
				Object obj = doLookUp("com/ibm/websphere/workflow/ProcessManager");

                if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				    "WWF_NARROW_OBJ", new Object [] {});

				processManagerHome = (ProcessManagerHome) PortableRemoteObject.narrow(obj, ProcessManagerHome.class);
			}
	
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_CREATE_OBJ", new Object [] {"ProcessManager"});

			ProcessManagerKey processManagerKey = new ProcessManagerKey(key);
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
		final String METHOD_NAME = "getProcessObject(String)";
		if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
			"WWF_ENTER_METHOD", new Object [] {METHOD_NAME});

		try {
			// Cached in a static field like the other homes, and looked up only while it is null.
			if (processHome == null) {
				Object obj = doLookUp("com/ibm/websphere/workflow/Process");

                if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				    "WWF_NARROW_OBJ", new Object [] {});

				processHome = (ProcessHome) PortableRemoteObject.narrow(obj, ProcessHome.class);
			}
	
			if (_DEBUG) WWFResources.getSingleton().writeTrace(1L,CLASS_NAME, METHOD_NAME, 
				"WWF_CREATE_OBJ", new Object [] {"Process"});

			ExecutionObjectKey eKey = new ExecutionObjectKey(key);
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
		// This is null until the container calls setSessionContext().
		return mySessionCtx;
	} // END method getSessionContext()

    public void setSessionContext(SessionContext ctx) throws RemoteException 
	{
		mySessionCtx = ctx;
	} // END method setSessionContext()


	public void unclaim(String procDef, 
				     String instanceName, 
					 String activityName, 
					 String user, 
					 Hashtable activityVars) 
		   throws java.rmi.RemoteException 
	{  
		// As in complete(), only activityName is validated before delegating.
		validateParam(activityName, "Activity Name");
		unclaimPvt(procDef, instanceName, activityName, user, activityVars);
	}

	/* ----------- State Variables ---------------
	*/

	private static boolean _CACHE = true;
	private static boolean _PROFILE = false;

	private static ActivityHome activityHome = null;
	private static String adminPwd = null;
	private static String adminUser = null;
	private static String amsProviderURL = null;

	static final String CLASS_NAME = "WWFServicesBean";

	private static ExtendedActivityHome extendedActivityHome = null;

    private static String fetch = null;

	private static GSOAccessBean gsoAccessBean = null;

	private static int MAX_ROWS = 100;

	private static ProcessHome processHome = null;
	private static ProcessManagerHome processManagerHome = null;

	private static String WASWFProviderURL = null;

	private static WorklistHandlerHome worklistHandlerHome = null;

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
        String msg = e.getMessage();

        // The match is a case-sensitive substring search on the exception message. A null message,
        // or any other error text, leaves the cached user info in place.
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
        String msg = e.getMessage();

        // Same test as the two-argument overload. On a match the debug output is written before
        // the user's cached entry is removed.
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
		// As in complete(), only activityName is validated before delegating.
		validateParam(activityName, "Activity Name");
		claimPvt(procDef, instanceName, activityName, user, activityVars);
	} // END method  claim()

}
