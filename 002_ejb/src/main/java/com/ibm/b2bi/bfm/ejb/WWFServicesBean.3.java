package com.ibm.b2bi.bfm.ejb;

import com.ibm.b2bi.bfm.base.WWFResources;
import com.ibm.websphere.workflow.Activity;
import com.ibm.websphere.workflow.ExecutionObject;
import com.ibm.websphere.workflow.ExtendedActivity;
import com.ibm.websphere.workflow.WorklistHandler;

import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;

/**
 * Session bean offering workflow services: creating processes and
 * completing activities, with tracing and error handling.
 */
public class WWFServicesBean implements SessionBean {

	/* Flag used for displaying debug messages */
    static private boolean _DEBUG = true;
   
    /* Flag used for publishing activity events */
    static private boolean _EVENTS = false;

    /* Flag used for displaying profiler messages */
    static private boolean _PROFILE = false;

    /**
     * Row cap passed to every worklist query here. createProcess needs it to be at least 2 to
     * detect duplicate templates.
     */
    static private int MAX_ROWS = 100;

	/**
	 * Creates a process.
     * @param procDef Process template name. <b>This parameter is mandatory.</b>
     * @param instanceName Process instance name.  <b>This parameter is mandatory.</b>
     * @param user User ID.  <b>This parameter is mandatory.</b>
	 * @return The process ID of the Process object created.
	 * @throws RemoteException - inadequate input parameters, creation of process failed, logon failed, logoff failed.
	 */
	public String create(String procDef, String instanceName, String user, Hashtable procVars) throws RemoteException {

        // All work, including validation and logon, happens in createPvt.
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

		final String METHOD_NAME = "completePvt(String, String, String, String, Hashtable)";
		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

   		// Allocated up front so the catch blocks can read element 0 even when getGSOUserPwd
   		// throws. In that case the user passed on is null.
   		String[] mqwfUserDetails = new String[2];
        WorklistHandler worklistHandler = null;

		try {
            // Timing is taken only when _PROFILE is on; otherwise t0 stays 0 and is never read.
            long t0 = 0;

			if (_PROFILE)
				t0 = System.currentTimeMillis();

			validateParam(user, "UserId");

            mqwfUserDetails = getGSOUserPwd(user);

            worklistHandler = logon(mqwfUserDetails[0], mqwfUserDetails[1]);

			ExtendedActivity activity = null;

			activity = createActivity("Complete", procDef, instanceName, activityName, mqwfUserDetails[0], worklistHandler);

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_SET_CONTAINER", new Object[0]);

            // Prints the full result data to standard output when it is present.
            if (activityVars != null)
            System.out.println("The content of the Hashtable is : " + activityVars.toString());

            ((Activity)activity).setResult(activityVars);

            Vector newActivitiesList = new Vector();

            String actName = null;
            String templateName = null;

			// Names are read before complete() is called, and only when events are on, so the
			// event calls below use values fetched while the activity is still checked out.
			if (_EVENTS) {
				actName = ((ExecutionObject) activity).getName();
				templateName = ((Activity) activity).getContainer().getManager().getName();
			}

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ACTIVITY_ACTION", new Object[] { "Completing" });

			((Activity)activity).complete();

			if (_EVENTS) {
				// For one completion, publishes Complete and then DeleteActivity for the same
				// activity, then asks for the process's newly added activities.
				publishActivity("Complete", templateName, instanceName, actName, mqwfUserDetails[0], "OPEN.RUNNING.FINISHED");
				publishActivity("DeleteActivity", templateName, instanceName, actName, mqwfUserDetails[0], "OPEN.RUNNING.FINISHED");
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
			resetHomeRef();
            throw me;
        }
		catch (java.rmi.RemoteException re) {
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { re.getClass().getName(), METHOD_NAME, re.getMessage() });

            re.printStackTrace(System.err);
		   	// Gets the workflow user id and the handler, which may be null if logon did not
		   	// complete. The exception is rethrown unchanged afterwards.
		   	checkForNotLoggedOn(re, mqwfUserDetails[0], worklistHandler);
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
			// Runs on every exit, including failures. worklistHandler is still null here if
			// getGSOUserPwd or logon threw.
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

		final String METHOD_NAME = "createActivity(String, String, String, String, String, Hashtable)";

		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

		try {
            long t0 = 0;
            if (_PROFILE)
                t0 = System.currentTimeMillis();

			validateParam(procDef, "Process Template");
			validateParam(instanceName, "Process Name");

			String state = null;

			// Type is matched ignoring case. "Claim" selects READY activities; "Complete" and
			// "UnClaim" both select CHECKED_OUT ones.
			if (type.equalsIgnoreCase("Claim"))
				state = "READY";
			else if (type.equalsIgnoreCase("Complete"))
				state = "CHECKED_OUT";
			else if (type.equalsIgnoreCase("UnClaim"))
				state = "CHECKED_OUT";

			String query = null;

			// The state is a bare keyword, while name, owner and process name are quoted literals
			// passed through quoteLiteral. With a null activityName, any activity of the process
			// in that state and owned by the user qualifies.
			if (activityName != null)
				query = "SELECT ACTIVITY WHERE <PASSTHROUGH> NAME = '" + quoteLiteral(activityName) + "' AND STATE = " + state + " AND OWNER ='" + quoteLiteral(user) + "' AND PROCESS_NAME = '" + quoteLiteral(instanceName) + "'";
			else
				query = "SELECT ACTIVITY WHERE <PASSTHROUGH> STATE = " + state + " AND OWNER ='" + quoteLiteral(user) + "' AND PROCESS_NAME = '" + quoteLiteral(instanceName) + "'";

			ExtendedActivity activity = null;

			activity = getActivity(worklistHandler, query);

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
			throw fe;
		}
        catch (MarshalException me) {
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage() });

            me.printStackTrace(System.err);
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

		final String METHOD_NAME = "createCollabProcess(String, String)";

		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

        WorklistHandler worklistHandler = null;

        try {
            long t0 = 0;
            if (_PROFILE)
                t0 = System.currentTimeMillis();

			validateParam(procDef, "Process Template");
			validateParam(instanceName, "Process Name");

            // This lookup always logs on as the fixed BFM_ROBOT user, not as a caller-supplied
            // user.
            String[] mqwfUserDetails = getGSOUserPwd("BFM_ROBOT");

            worklistHandler = logon(mqwfUserDetails[0], mqwfUserDetails[1]);

			String query = "SELECT PROCESS WHERE <PASSTHROUGH> NAME = '" + quoteLiteral(instanceName) + "'";

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_EXEC_QUERY", new Object[] { query });

			// At most MAX_ROWS process names are returned, and only the first is used below.
			Vector processes = worklistHandler.getProcesses(query, MAX_ROWS);

			Hashtable hash = null;

			// No matching process gives an empty hashtable with no "Create" key. Callers can tell
			// this case apart from a found process whose activity list is empty.
			if (processes == null || processes.size() <= 0) {
				hash = new Hashtable();
				return hash;
			}

			// Only the first matching process is used, even when several share the name.
			String key = (String)processes.elementAt(0);

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_RETURN_KEY", new Object[] { "Process Name", key });

			// Get the process object.
			getProcessObject(key);

			hash = new Hashtable();

			// Activities are looked up by the given instance name. createPBSPvt uses the name
			// reported by the newly created process instead.
			Vector v = getActivities2BAdded(procDef, instanceName);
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
			// Logs off even when logon never ran; worklistHandler is then null.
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
		// Validation, logon and logoff all happen in createPBSPvt.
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

		final String METHOD_NAME = "createPBSPvt(String, String, String, String, Hashtable)";

		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

        WorklistHandler worklistHandler = null;

        String[] mqwfUserDetails = new String[2];

        try {
            long t0 = 0;
            if (_PROFILE)
                t0 = System.currentTimeMillis();

			// instanceName is not validated here and is passed to createAndStartProcess as given.
			validateParam(procDef, "Process Template");
			validateParam(user, "UserId");

            mqwfUserDetails = getGSOUserPwd(user);

            worklistHandler = logon(mqwfUserDetails[0], mqwfUserDetails[1]);

			com.ibm.websphere.workflow.Process process = createProcess(procDef, instanceName, procVars, worklistHandler);

			// The name reported by the created process, not the requested instanceName, keys the
			// activity lookup.
			String procId = ((ExecutionObject)process).getName();

			// Construct a hashtable to send back to caller.
			Hashtable hash = new Hashtable();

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
			// Unlike completePvt, only the user id is passed here, not the handler.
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

		final String METHOD_NAME = "createProcess(String, String, Hashtable, WorklistHandler)";

		try {
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_GET_PROCESSMGRS", new Object[0]);

			// Template names are matched exactly, with quotes doubled by quoteLiteral.
			String query = "SELECT PROCESSMANAGER WHERE <PASSTHROUGH> NAME = '" + quoteLiteral(procDef) + "'";

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_EXEC_QUERY", new Object[] { query });

			Vector processManagers = worklistHandler.getProcessManagers(query, MAX_ROWS);

			// Exactly one template must match. Zero or several raise a RemoteException, which the
			// clause below rethrows unchanged.
			if (processManagers.size() <= 0 || processManagers.size() > 1) {
				String errStr = WWFResources.getSingleton().getNLSMessage("WWF_NONE_OR_MULTIPLE", new Object[] { "Process Template" });
				WWFResources.getSingleton().logExceptionToEM("RemoteException", "WWFServicesBean:" + METHOD_NAME, errStr);

				if (_DEBUG)
					WWFResources.getSingleton().writeTrace(4L, "WWFServicesBean", METHOD_NAME, "WWF_PRINT_EXCEPTION", new Object[] { errStr });

            	throw new RemoteException(errStr);
			}

			// Entries are template names returned by the query and are used as the key for
			// createAndStartProcess.
			String key = (String)processManagers.elementAt(0);

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_RETURN_KEY", new Object[] { "ProcessManager", key });

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_CREATE_START_PROCESS", new Object[0]);

			// Create and start a new process using the Process Manager.
            com.ibm.websphere.workflow.Process process = worklistHandler.createAndStartProcess(key, instanceName, procVars);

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
            // Passed up unchanged so the caller's RemoteException handling and logoff still apply.
            throw re;
        }
        catch (Throwable e) {
            // Wrapping keeps only the message; the original exception type and stack trace are
            // lost to the caller.
            throw new RemoteException(e.getMessage());
        }
	}
//  End of createProcess.

    /**
     * Doubles single quotes so that the value stays within a quoted query literal.
     */
    private static String quoteLiteral(String value) {
        // A null value comes back as null; string concatenation in the callers then writes the
        // text null between the quotes.
        if (value == null)
            return null;
        // The 8 extra chars leave room for a few doubled quotes before the buffer has to grow.
        StringBuffer sb = new StringBuffer(value.length() + 8);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            sb.append(c);
            // Each single quote is written twice, so it's becomes it''s and the literal is not
            // closed early.
            if (c == '\'')
                sb.append('\'');
        }
        return sb.toString();
    }

}
