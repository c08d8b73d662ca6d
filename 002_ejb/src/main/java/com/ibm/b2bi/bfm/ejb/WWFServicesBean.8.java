package com.ibm.b2bi.bfm.ejb;

import com.ibm.b2bi.bfm.base.WWFEventPublisher;
import com.ibm.b2bi.bfm.base.WWFResources;
import com.ibm.epic.ams.EpicAMSException;
import com.ibm.epic.ams.GSO.GSOAccessBean;
import com.ibm.websphere.workflow.ActivityHome;
import com.ibm.websphere.workflow.ExecutionObject;
import com.ibm.websphere.workflow.ExtendedActivityHome;
import com.ibm.websphere.workflow.ProcessHome;
import com.ibm.websphere.workflow.ProcessManagerHome;
import com.ibm.websphere.workflow.WorklistHandler;
import com.ibm.websphere.workflow.WorklistHandlerHome;
import com.ibm.websphere.workflow.WorklistHandlerKey;

import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.naming.NamingException;

/**
 * Session bean that logs users on to worklist handlers, terminates processes and publishes
 * activity events. Its flags and cached references are static, so they are shared by every
 * instance in the JVM.
 */
public class WWFServicesBean implements SessionBean
{
	/********************************************************************************************
     * Private member fields
     ********************************************************************************************/
	private static boolean _DEBUG = true;
	/********************************************************************************************
     * Whether activity add/delete events are published
     *******************************************************************************************/
	private static boolean _EVENTS = false;
	/******************************************************************************************** 
     * Whether logged on worklist handlers are cached per user
     *******************************************************************************************/
	private static boolean _CACHE = true;
	/********************************************************************************************
     * Whether elapsed times are printed
     *******************************************************************************************/
	private static boolean _PROFILE = false;
	/********************************************************************************************
     * Cached home references, cleared by resetHomeRef
     *******************************************************************************************/
	private static ActivityHome activityHome = null;
	private static ExtendedActivityHome extendedActivityHome = null;
	private static GSOAccessBean gsoAccessBean = null;
	private static ProcessManagerHome processManagerHome = null;
	private static ProcessHome processHome = null;
	private static WorklistHandlerHome worklistHandlerHome = null;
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
		final String METHOD_NAME = "logon(String)";
		if (_DEBUG)
			WWFResources
				.getSingleton()
				.writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });
		try
		{
			WorklistHandler wHandler = null;
			// With _CACHE off, no wait is taken and every call creates a new handler.
			if (_CACHE)
			{
				WWFResources.getSingleton();
				// Every exit from this method, including each catch below, follows this wait with
				// resetWaitForLogonToComplete for the same user. A failed logon releases the wait
				// just as a successful one does.
				WWFResources.waitForLogonToComplete(argUserId);
				WWFResources.getSingleton();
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
				// This local variable shadows the static field of the same name.
				WorklistHandlerHome worklistHandlerHome = createWorklistHandlerHome();
				if (_DEBUG)
					WWFResources.getSingleton().writeTrace(
						1L,
						"WWFServicesBean",
						METHOD_NAME,
						"WWF_LOGON",
						new Object[] { argUserId });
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
					// The handler is cached only after create succeeds; a failed create leaves no
					// cache entry for this user.
					WWFResources.addUserInfo(argUserId, wHandler);
				}
			}
			if (_CACHE)
			{
				WWFResources.getSingleton();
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
			// When the cache already held a handler, it is returned without calling create, so the
			// password is not checked again.
			return wHandler;
		}
		catch (CreateException ce)
		{
			if (_CACHE)
			{
				WWFResources.getSingleton();
				WWFResources.resetWaitForLogonToComplete(argUserId);
			}
			throw ce;
		}
		catch (MarshalException me)
		{
			// MarshalException is caught ahead of RemoteException because it is a subclass of it;
			// swapping the two catches would not compile.
			if (_DEBUG)
				WWFResources.getSingleton().writeTrace(
					4L,
					"WWFServicesBean",
					METHOD_NAME,
					"WWF_CAUSED_EXCEPTION",
					new Object[] { me.getClass().getName(), METHOD_NAME, me.getMessage()});
			me.printStackTrace(System.err);
			// A marshalling error clears the static home references and the per-user handler cache
			// for every user, not only argUserId.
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
			// Only the message survives this wrap; the original exception type and stack trace are
			// not carried into the RemoteException. The same holds for every Throwable catch in
			// this class.
			throw new RemoteException(t.getMessage());
		}
	}
	/*****************************************************************************************
	 *  notLoggedOnDebug
	 *****************************************************************************************/
	private void notLoggedOnDebug(String expMsg, String userId, WorklistHandler worklistHandler)
	{
		try
		{
			// A null handler prints nothing. Any failure while reading the handler's key is caught
			// below, so this diagnostic never throws.
			if (worklistHandler != null)
				System.out.println(
					new StringBuffer()
						.append("Exception for user: ")
						.append(userId)
						.append(
							" Exp Message: "
								+ expMsg
								+ " WorklistHandler context = "
								+ ((WorklistHandlerKey) ((EJBObject) worklistHandler).getPrimaryKey()).primaryKey)
						.toString());
		}
		catch (Throwable t)
		{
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
		final String METHOD_NAME = "publishActivity(String, String, String, String, String)";
		if (_DEBUG)
			WWFResources
				.getSingleton()
				.writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });
		try
		{
			// This builds five newline-separated key=value lines; a null argument appears as the
			// text "null".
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
			// Roles are looked up by template and activity name joined with a dot. For example,
			// template "Order" and activity "Approve" give the key "Order.Approve".
			String role = WWFResources.getSingleton().getActivityRole(templateName + "." + activityName);
			if (role != null)
			{
				WWFEventPublisher ep = new WWFEventPublisher("WF", activityType, "EventName");
				ep.publishEvent(owner, role, EventString);
			}
			else
			{
				// Without a role, the event type gets a "_NoRole" suffix and the literal role
				// "UnknownRole" is sent. For example, "AddActivity" becomes "AddActivity_NoRole".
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
			throw new RemoteException(e.getMessage());
		}
	}
	/*****************************************************************************************
	 *  publishAddActivity
	 *****************************************************************************************/
	private void publishAddActivity(String procDef, String instanceName)
		throws CreateException, FinderException, EpicAMSException, NamingException, RemoteException
	{
		final String METHOD_NAME = "publishAddActivityPVT(String, String, WorklistHandler)";
		if (_DEBUG)
			WWFResources
				.getSingleton()
				.writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });
		try
		{
			// Each entry is read as a Hashtable with String values under ACTIVITYID, ACTIVITYNAME,
			// ACTIVITYSTATE, ACTIVITYOWNER and ACTIVITYROLE.
			Vector activities = getActivities2BAdded(procDef, instanceName);
			for (int i = 0; i < activities.size(); i++)
			{
				Hashtable hash = (Hashtable) activities.elementAt(i);
				String activityID = (String) hash.get("ACTIVITYID");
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
				// ACTIVITYROLE must be present in every entry. A null role throws here and
				// surfaces as a RemoteException from the Throwable catch, leaving later activities
				// unpublished.
				if (!role.equalsIgnoreCase("UnknownRole"))
				{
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
			// Checked exceptions are rethrown unchanged so the Throwable catch below does not turn
			// them into RemoteExceptions.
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
		final String METHOD_NAME = "publishDeleteActivity(Vector)";
		if (_DEBUG)
			WWFResources
				.getSingleton()
				.writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });
		try
		{
			for (int j = 0; j < activityInfo.size(); j++)
			{
				Hashtable hash = (Hashtable) activityInfo.elementAt(j);
				String activityID = (String) hash.get("ACTIVITYID");
				String activityName = (String) hash.get("ACTIVITYNAME");
				String activityState = (String) hash.get("ACTIVITYSTATE");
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
				// The role is matched case-insensitively, so "unknownrole" also takes the NoRole
				// path. Events already published for earlier entries stay published if a later
				// entry fails.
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
			throw new RemoteException(e.getMessage());
		}
	}
	/*****************************************************************************************
	 *  resetHomeRef - Reset homeReference whenever we see a marshalling error
	 *****************************************************************************************/
	private void resetHomeRef()
	{
		// These fields are static, so clearing them affects every bean instance in the JVM.
		// removeAllUsers empties the handler cache that logon fills.
		activityHome = null;
		extendedActivityHome = null;
		processManagerHome = null;
		processHome = null;
		worklistHandlerHome = null;
		gsoAccessBean = null;
		WWFResources.getSingleton();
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
		final String METHOD_NAME = "terminate(String, String, String)";
		if (_DEBUG)
			WWFResources
				.getSingleton()
				.writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });
		try
		{
			long t0 = 0;
			// t0 stays 0 when profiling is off; it is read only inside the matching _PROFILE
			// block.
			if (_PROFILE)
				t0 = System.currentTimeMillis();
			com.ibm.websphere.workflow.Process process = terminatePvt(procDef, instanceName, user);
			Vector activities = new Vector();
			// The activity list is read before terminate() is called, so it reflects the process
			// as it stood before termination. With _EVENTS off the list stays empty and nothing is
			// published.
			if (_EVENTS)
			{
				String templateName = process.getManager().getName();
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
		// This shares terminate's method name, so trace and timing lines from both methods read
		// alike.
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
			String templateName = process.getManager().getName();
			// Unlike terminate, the list here is collected whatever _EVENTS is set to, and it is
			// returned to the caller instead of being published.
			Vector activities = getActivities2BRemoved(templateName, instanceName);
			((ExecutionObject) process).terminate();
			Hashtable hash = new Hashtable();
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
			re.printStackTrace(System.out);
			throw re;
		}
		catch (Throwable t)
		{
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
}
