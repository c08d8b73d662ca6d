package com.ibm.b2bi.bfm.ejb;
import com.ibm.b2bi.bfm.base.WWFResources;
import com.ibm.epic.ams.EpicAMSException;
import com.ibm.websphere.workflow.Activity;
import com.ibm.websphere.workflow.ExecutionObject;
import com.ibm.websphere.workflow.ExtendedActivity;
import com.ibm.websphere.workflow.WorklistHandler;

import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.naming.NamingException;

/**
 * Bean implementation class for Enterprise Bean:  WWFServices
 */
public class WWFServicesBean implements SessionBean
{
	/**
	 * These flags are static and not final, so a change applies to every bean instance in the JVM.
	 * _DEBUG gates tracing, _EVENTS gates event publishing in unclaimPvt, and _PROFILE gates the
	 * elapsed-time printout.
	 */
	private static boolean _DEBUG = true;
	private static boolean _EVENTS = false;
	private static boolean _PROFILE = false;

	// Limits the number of rows returned by worklist queries.
	private static int MAX_ROWS = 100;

	/**
	 * terminatePvt
	 */
	private com.ibm.websphere.workflow.Process terminatePvt(String procDef,
			  String instanceName,
			  String user)  throws CreateException, FinderException,
							   RemoveException, EpicAMSException, NamingException, RemoteException
	{
		final String METHOD_NAME = "terminatePvt(String, String, String)"; //$NON-NLS-1$
		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME }); //$NON-NLS-1$

		//====================================================================
		// Variable initialisation
		//====================================================================
		com.ibm.websphere.workflow.Process process = null;
		// Stays null if validation or logon fails, and the finally block then passes null to
		// logOff.
		WorklistHandler worklistHandler = null;
		// Allocated up front so the catch blocks can read mqwfUserDetails[0] even when
		// getGSOUserPwd fails. In that case the element is null.
		String[] mqwfUserDetails = new String[2];

		try
		{
			long t0 = 0l;
			// t0 is only set when profiling. tDiff is read under the same flag, so it is never
			// computed from the zero start value.
			if (_PROFILE) t0 = System.currentTimeMillis();
			//====================================================================
			// Validate parameters
			//====================================================================
			validateParam(procDef, "Process Template"); //$NON-NLS-1$
			validateParam(instanceName, "Process Name"); //$NON-NLS-1$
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
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_EXEC_QUERY", new Object[] { query }); //$NON-NLS-1$
			// instanceName had each single quote doubled above, so a name like A'B is sent as
			// 'A''B' and stays inside one SQL-style literal. At most MAX_ROWS (100) names come
			// back.
			Vector processes = worklistHandler.getProcesses(query, MAX_ROWS);

			//====================================================================
			// Check to see if the process exists (must return 1)
			//====================================================================
			if (processes.size() <= 0)
			{
				// An empty result is logged to EM here, then thrown and caught again by the
				// RemoteException handler below.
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
				// The nested ifs have no braces, so the trace is written only when there are
				// several matches and _DEBUG is on. The first match is used either way.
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
				// Elapsed wall-clock time in milliseconds. For example, a start at 1000 and an end
				// at 1250 prints 250.
				long tDiff = System.currentTimeMillis() - t0;
				String str = WWFResources.getSingleton().getNLSMessage("WWF_TIME_ELAPSED", new Object[] { new Long(tDiff) }); //$NON-NLS-1$
				System.out.println(new StringBuffer("<<< WWFServicesBean - ").append(METHOD_NAME).append(" - ").append(str).append(" >>>").toString());  //$NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
			}
			return process;
		}
		catch(CreateException ce)
		{
			// These explicit rethrows keep the declared checked exceptions from falling into the
			// Throwable catch, which would wrap them as a RemoteException.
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
			// The home reference is reset before the same MarshalException is rethrown, so the
			// reset happens on every marshalling failure.
			resetHomeRef();
			throw me;
		}
		catch(RemoteException re)
		{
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
			logOff(worklistHandler);
		}
	}
	
	public void unclaim(String procDef, String instanceName, String user, java.util.Hashtable activityVars) throws RemoteException {
		// activityName is passed as null, so createActivity gets no activity name. Neither procDef
		// nor instanceName is validated on this path.
		unclaimPvt(procDef, instanceName, null, user, activityVars);
	}
	
	
	public java.util.Hashtable unclaimPBS(String procDef, String instanceName, String activityName, String user, java.util.Hashtable activityVars) throws RemoteException {
		// Only this overload requires a non-empty activity name. The overload without it passes
		// null through.
		validateParam(activityName, "Activity Name"); //$NON-NLS-1$
	
		return unclaimPBSPvt(procDef, instanceName, activityName, user, activityVars);
	}
	public java.util.Hashtable unclaimPBS(String procDef, String instanceName, String user, java.util.Hashtable activityVars) throws RemoteException {
		
		return unclaimPBSPvt(procDef, instanceName,  null, user, activityVars);
	}
	
	
	
	/**
	 * unclaim
	 */
	private java.util.Hashtable unclaimPBSPvt(String procDef, String instanceName, String activityName, String user, java.util.Hashtable activityVars)
			throws RemoteException
	{
		final String METHOD_NAME = "unclaim(String, String, String, String, Hashtable)"; //$NON-NLS-1$
		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME }); //$NON-NLS-1$

		//====================================================================
		// Variable initialisation
		//====================================================================
		java.util.Hashtable hash = null;
		WorklistHandler worklistHandler = null;
		String[] mqwfUserDetails = new String[2];

		try
		{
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

			ExtendedActivity activity = null;

			//====================================================================
			// Query the instance
			//====================================================================
			activity = createActivity("UnClaim", procDef, instanceName, activityName, mqwfUserDetails[0], worklistHandler); //$NON-NLS-1$


			// The template name is read from the activity's container before the result is set and
			// the state is changed.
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
			hash = new java.util.Hashtable();
			// This is queried after the activity has been moved to OPEN.NOT_RUNNING. The vector is
			// returned to the caller under the key "Unclaim".
			Vector v = getActivities2BAdded(templateName, instanceName) ;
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
			// Unlike the other methods, this one also passes the worklist handler to
			// checkForNotLoggedOn.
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
			// This runs on both success and failure, with a null handler when logon never
			// completed.
			logOff(worklistHandler);
		}
	}
	/**
	 * unclaim
	 */
	private void unclaimPvt(String procDef, String instanceName, String activityName, String user, java.util.Hashtable activityVars)
			throws RemoteException
	{
		final String METHOD_NAME = "unclaim(String, String, String, String, Hashtable)"; //$NON-NLS-1$
		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME }); //$NON-NLS-1$

		//====================================================================
		// Variable initialisation
		//====================================================================
		WorklistHandler worklistHandler = null;
		String[] mqwfUserDetails = new String[2];

		try
		{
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

			ExtendedActivity activity = null;

			//====================================================================
			// Query the instance
			//====================================================================
			activity = createActivity("UnClaim", procDef, instanceName, activityName, mqwfUserDetails[0], worklistHandler); //$NON-NLS-1$

			Vector v = new Vector();
			String actName = null;
			String templateName = null;
			if (_EVENTS)
			{
				// actName and templateName are only fetched when _EVENTS is on. They are used only
				// inside the matching _EVENTS block below, so they are non-null there.
				actName = ((ExecutionObject)activity).getName();
				templateName = ((Activity)activity).getContainer().getManager().getName();
				
			} 

			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_SET_CONTAINER", new Object[0]); //$NON-NLS-1$

			//============================================================================
			// Copy parm activityVars into activity container
			//============================================================================
			if ( activityVars != null ) {
				
				// The variables are printed only when present, but setResult below is called even
				// when activityVars is null.
				System.out.println("The content of the Hashtable is : "+activityVars.toString());
			}
			
			( (Activity) activity).setResult( activityVars );

			//====================================================================
			// Change state
			//====================================================================
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ACTIVITY_ACTION", new Object[] { "Unclaiming" }); //$NON-NLS-1$ // $NON-NLS-2$
			((ExecutionObject)activity).changeState("OPEN.NOT_RUNNING");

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
			logOff(worklistHandler);
		}
	}
	/**
	 * validateParam
	 */
	private boolean validateParam(String param, String value) throws RemoteException
	{
		final String METHOD_NAME = "validateParam(String, String)"; //$NON-NLS-1$
		if (_DEBUG)
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME }); //$NON-NLS-1$

		try
		{
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_VALIDATE_PARAM", new Object[] { value }); //$NON-NLS-1$ // $NON-NLS-2$
			// Rejects null and "" only. A blank string such as " " passes. The value argument is
			// the label shown in the message, not the value being checked.
			if ((param == null) || (param.length() == 0))
			{
				String errStr = WWFResources.getSingleton().getNLSMessage("WWF_EMTRY_STRING", new Object[] { value }); //$NON-NLS-1$
				if (_DEBUG)
					WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_EMTRY_STRING", new Object[] { value }); //$NON-NLS-1$
				throw new RemoteException(new StringBuffer("WWFServicesBean:validateParam(String, String) ").append(errStr).toString()); //$NON-NLS-1$
			}
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME }); //$NON-NLS-1$

			// The result is always true whenever the method returns normally, so callers depend on
			// the exception rather than the return value.
			return true;
		}
		catch(RemoteException re)
		{
			// A RemoteException is passed through unchanged so its message is not wrapped a second
			// time by the Throwable catch.
			throw re; // re-throw
		}
		catch(Throwable t)
		{
			throw new RemoteException(t.getMessage());
		}
	}

}
