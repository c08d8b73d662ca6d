package com.ibm.b2bi.bfm.ejb;
import com.ibm.b2bi.bfm.base.WWFResources;
import com.ibm.websphere.workflow.ProcessManager;
import com.ibm.websphere.workflow.WorklistHandler;

import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Session bean that logs on as the admin user for each call, runs a worklist query and logs off
 * again in a finally block, so every exit path goes through logOff.
 */
public class WWFServicesBean implements SessionBean {
    private static boolean _DEBUG = true;
    private static String contextFactory = "com.ibm.ejs.ns.jndi.CNInitialContextFactory";
                                      
    /**
     * While true, handlers are kept after each call, and logOff(WorklistHandler) removes nothing
     * and returns true.
     */
    private static boolean _CACHE = true;
    private static boolean _PROFILE = false;
    private static String  adminUser = null;
    /**
     * Caps how many rows each getProcessManagers query returns.
     */
    private static int     MAX_ROWS = 100;
    /**
     * Both references are static, so every instance of this bean shares them; each is looked up
     * once and then reused until resetHomeRef runs.
     */
    private static WWFQuery    wwfQuery = null;
    private static WWFQueryHome 
      wwfQueryHome = null;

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
        String METHOD_NAME = "getProcesses(String)";
        if ( _DEBUG ) 
                       WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                        METHOD_NAME, "WWF_ENTER_METHOD", 
                        new Object[] { METHOD_NAME });

        WorklistHandler worklistHandler = null;        
        // Pre-sized so the catch blocks can read element 0 even when getGSOUserPwd throws before
        // assigning; in that case it is null.
        String[] mqwfUserDetails = new String[2];
        try {
        	long t0 = 0L;
        	// t0 is read only when profiling, so it stays 0 otherwise.
        	if ( _PROFILE ) t0 = System.currentTimeMillis();

            java.util.Vector processes = new java.util.Vector();
            // Checked before any logon, so a bad template name is handled before a handler is
            // obtained.
            validateParam(procDefName, "Process Template");
            String query = null;
            /* 
             * Find the first instance of the ProcessManager for this process
             * definition; note that it is possible that there may exist
             * more than one instance for the same process name, in which case 
             * we are going to query the first one found and return to the caller.
             */        
            mqwfUserDetails = getGSOUserPwd(adminUser);
            worklistHandler = logon(mqwfUserDetails[0],mqwfUserDetails[1]);
                
            // Single quotes are doubled so the name stays inside the quoted literal
            query = (new StringBuffer("SELECT PROCESSMANAGER WHERE <PASSTHROUGH> NAME = '")).append(procDefName == null ? null : procDefName.replace("'", "''")).append("'").toString();

            if ( _DEBUG ) 
                     WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                    METHOD_NAME, "WWF_EXEC_QUERY", new Object[] { query });

            // At most MAX_ROWS (100) keys come back.
            Vector managers = worklistHandler.getProcessManagers(query,MAX_ROWS);
            if (managers!=null && managers.size() >0) {  //found it!!
                // Only the first manager found is queried; any further managers with the same name
                // are ignored.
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
                	  final String processKey = (String)retProcess.elementAt(i);
                	  // indexOf gives -1 when the key has no '|', so +1 makes it 0 and the whole
                	  // key is kept. "T1|Order7" becomes "Order7".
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
            return (processes);
        } catch ( MarshalException me ) {
            if ( _DEBUG ) 
                 WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                          METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { me.getClass().getName(), 
                          METHOD_NAME, me.getMessage() });
            me.printStackTrace(System.err);
            
            // MarshalException is a RemoteException, so this catch must stay ahead of the general
            // one or it would never be reached.
            resetHomeRef();
            throw me;
        } catch ( RemoteException re ) {
                if ( _DEBUG ) 
                        WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                            METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { re.getClass().getName(), 
                            METHOD_NAME, re.getMessage() });
                        re.printStackTrace(System.err);
            	// The original exception is rethrown unchanged after this check.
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
                // Any non-remote failure reaches the client as a RemoteException that carries only
                // the message, not the cause.
                throw new RemoteException(t.getMessage());
            }
        finally {
            // Runs on success and failure alike; the handler is still null if logon threw, and
            // logOff skips it then.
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
            worklistHandler = logon(mqwfUserDetails[0],mqwfUserDetails[1]);
                
            /* 
             * Use the Worklist Handler to query the processManager objects
             */        
             String query = "SELECT NAME";

	         if ( _DEBUG ) 
                 WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                 METHOD_NAME, "WWF_EXEC_QUERY", new Object[] { query });

             Vector managers = worklistHandler.getProcessManagers(query,MAX_ROWS);
             // An empty result returns a new empty Vector instead of the handler's own.
             if (managers.size() <= 0) return (new Vector()); // no process templates installed
             if ( _DEBUG ) 
                     WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                             METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME });

             if ( _PROFILE ) {
                    	 long tDiff = System.currentTimeMillis() - t0;
                         WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                         METHOD_NAME, "WWF_TIME_ELAPSED", new Object[] { new Long(tDiff) });
             }
             // The handler's Vector is returned as is, without the key trimming that getProcesses
             // does.
             return (managers);

        } catch ( MarshalException me ) {
                if ( _DEBUG ) 
                     WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                              METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { me.getClass().getName(), 
                              METHOD_NAME, me.getMessage() });
                me.printStackTrace(System.err);
            
                // Same ordering as getProcesses: this catch must precede RemoteException.
                resetHomeRef();
                throw me;        	
            }
        catch ( RemoteException re ) {
            if ( _DEBUG ) 
                WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                    METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { re.getClass().getName(), 
                    METHOD_NAME, re.getMessage() });
            re.printStackTrace(System.err);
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
            // Runs on every exit, including the early return for an empty result.
            logOff(worklistHandler);
        }
    }




    /**
     * Find(/create) the Query Home interface instance.
     * @return WWFQueryHome
     */
    private WWFQueryHome getWWFQueryHome() throws NamingException, FinderException, RemoteException
    {
        String      METHOD_NAME = "getWWFQueryObject()";
	if ( _DEBUG )
            WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                    METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

        String jndiName = "WWFQuery";
        try {
            // Looked up only on the first call; later calls reuse the cached home.
            if ( wwfQueryHome == null ) {
                Hashtable env = new Hashtable();
                // The naming service is always looked up on the local host.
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

                // A remote IIOP reference has to be narrowed; a plain cast could fail on the stub.
                wwfQueryHome = (WWFQueryHome)PortableRemoteObject.narrow(obj, WWFQueryHome.class);
            }
            return(wwfQueryHome);
        }
        // Allow JNDI exceptions through to the client.
        catch(NamingException ne) {
            // NamingException is rethrown untouched so the client sees the JNDI error itself.
            throw ne;
        }
        catch(Throwable t) {
            // Any other failure is wrapped and keeps only its message.
            throw new RemoteException(t.getMessage());
        }
    }

	private WWFQuery getWWFQueryObject() throws NamingException, CreateException, FinderException, RemoteException
	{
	    // Created once from the home and then shared by all callers.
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
        String      METHOD_NAME = "logOff(WorklistHandler)";
        if ( _DEBUG ) 
            WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                         METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

	    // Starts true, so a null handler or caching turned on counts as a successful logoff.
	    boolean retValue = true;
	    try {
	        // Handlers are removed only when caching is off; with caching on they stay alive for
	        // reuse.
	        if (worklistHandler != null && !_CACHE) {
	            ((EJBObject)worklistHandler).remove();
	            retValue = true;
	        }
	    } catch ( MarshalException me ) {
                // If it is Marshal Exception, then reset the home ref variable...
                if ( _DEBUG ) 
                     WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                          METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { me.getClass().getName(), 
                          METHOD_NAME, me.getMessage() });
                me.printStackTrace(System.err);
                // The cached home is dropped so the next lookup starts fresh.
                resetHomeRef();
                
                // Failures are reported by returning false and never thrown.
                retValue = false;
        } catch ( Throwable t ) {
                if ( _DEBUG ) 
                     WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", 
                          METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { t.getClass().getName(), 
                          METHOD_NAME, t.getMessage() });
                t.printStackTrace(System.err);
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
	    String METHOD_NAME = "logOff(String)";
	    if ( _DEBUG ) WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
	                       METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

	    try {
	        boolean retValue = false;
		String[]    mqwfUserDetails = null;
		mqwfUserDetails = getGSOUserPwd(argUserId);

		WorklistHandler wHandler = null;
	        // The cache is keyed by the resolved user id from getGSOUserPwd, not by argUserId
	        // itself.
	        wHandler = (WorklistHandler)WWFResources.getSingleton().getUserInfo(mqwfUserDetails[0]);
	        // No cached handler means the user counts as already logged off.
	        if ( wHandler == null) {
	            retValue = true;
	        } 
	        else
	        {
	            // A failed remove still counts as success; the cache entry is dropped below either
	            // way.
	            try {
	                ((EJBObject)wHandler).remove();        
	                retValue = true;
	            } catch (Exception e) {
	                // Intentionally ignore the error; the handler is treated as removed,
	                // so the logOff operation is reported as successful.
	                retValue = true;
	            }

	            // Remove it from the cache
	            if (_CACHE) {
                // With caching off no entry is removed here, even though the handler itself was
                // removed above.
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
	        // Unlike the handler variant, this one rethrows to the client after resetting the home
	        // reference.
	        resetHomeRef();
	        throw me;        
	    } catch ( Throwable t ) {
	        // Wrapped without tracing or stack output, keeping only the message.
	        throw new RemoteException(t.getMessage());
	    }
	}

}
