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
import javax.ejb.SessionBean;

public class WWFServicesBean implements SessionBean {

	/**
	 * Trace output is on by default; every tracing block below is gated on this flag.
	 */
	private static boolean _DEBUG = true;

	/**
	 * When false, claimPvt skips both the lookup of activities to remove and the event publishing.
	 */
	private static boolean _EVENTS = false;

	private static boolean _PROFILE = false;

	/**
	 * Claims the activity of the given process instance for the user.
	 */
	public void claim(String procDef, String instanceName, String user,
			Hashtable activityVars) throws RemoteException {
		// A null activity name is passed through to createActivity, which receives the instance
		// name and no activity name.
		claimPvt(procDef, instanceName, null, user, activityVars);
	}

	/**
	 * Claims the named activity and returns the activities to be removed,
	 * keyed by "Claim".
	 */
	public Hashtable claimPBS(String procDef, String instanceName,
			String activityName, String user, Hashtable activityVars)
			throws RemoteException {
		// The named overload insists on an activity name; the unnamed overload passes null
		// instead.
		validateParam(activityName, "Activity Name");
		return claimPBSPvt(procDef, instanceName, activityName, user,
				activityVars);
	}

	/**
	 * Claims the activity and returns the activities to be removed, keyed by
	 * "Claim".
	 */
	public Hashtable claimPBS(String procDef, String instanceName,
			String user, Hashtable activityVars) throws RemoteException {
		return claimPBSPvt(procDef, instanceName, null, user, activityVars);
	}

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

		// Stays null if logon fails, so the finally block can hand null to logOff.
		WorklistHandler worklistHandler = null;
		// Sized to two elements so the catch blocks can read element 0 even when getGSOUserPwd
		// fails. Element 0 is then null rather than raising an array error that would mask the
		// original exception.
		String[] mqwfUserDetails = new String[2];
		try {
			long t0 = 0;
			if (_PROFILE) {
				t0 = System.currentTimeMillis();
			}

			// user should not be null. activityName could be null
			validateParam(user, "UserId");

			mqwfUserDetails = this.getGSOUserPwd(user);

			worklistHandler = this.logon(mqwfUserDetails[0],
					mqwfUserDetails[1]);

			ExtendedActivity activity = null;
			activity = this.createActivity("Claim", procDef,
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

			// The claim happens before setResult, so the result container is written only after
			// the claim succeeded. completePBSPvt reverses this, writing the result before
			// completing.
			activity.claim();

			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						1L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_SET_CONTAINER",
						new Object[0]);
			}

			((Activity) activity).setResult(activityVars);

			String actName = null;
			String templateName = null;
			Vector v = new Vector();

			if (_EVENTS) {
				actName = ((ExecutionObject) activity).getName();

				templateName = ((Activity) activity).getContainer().getManager()
						.getName();
				// Only computed when events are on. Otherwise v stays an empty Vector and actName
				// and templateName stay null.
				v = this.getActivities2BRemoved(templateName, instanceName,
						actName, mqwfUserDetails[0]);
			}

			if (_EVENTS) {
				this.publishActivity("Claim", procDef,
						instanceName, actName, mqwfUserDetails[0],
						"OPEN.RUNNING.CLAIMED");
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

			// This is the only call site shown that also passes the worklist handler. The PBS
			// variants pass only the user id.
			this.checkForNotLoggedOn(re, mqwfUserDetails[0], worklistHandler);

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
			// This runs on every path, including after a failed logon, so logOff may receive null.
			this.logOff(worklistHandler);
		}
	}

	/**
	 * Unlike claimPvt, this always looks up the activities to remove, whatever the event flag
	 * says. It publishes no events.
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
			// t0 stays 0 when profiling is off. The elapsed time is then neither computed nor
			// printed.
			long t0 = 0;
			if (_PROFILE) {
				t0 = System.currentTimeMillis();
			}

			// user should not be null. activityName could be null
			this.validateParam(user, "UserId");

			mqwfUserDetails = this.getGSOUserPwd(user);

			worklistHandler = this.logon(mqwfUserDetails[0],
					mqwfUserDetails[1]);

			ExtendedActivity activity = null;
			activity = this.createActivity("Claim", procDef,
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

			activity.claim();

			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(
						1L,
						WWFServicesBean.class.getSimpleName(), METHOD_NAME,
						"WWF_SET_CONTAINER",
						new Object[0]);
			}

			((Activity) activity).setResult(activityVars);

			// The name and template are read after claim and setResult, from the same activity
			// object.
			String actName = ((ExecutionObject) activity).getName();

			String templateName = ((Activity) activity).getContainer().getManager()
					.getName();
			Vector v = this.getActivities2BRemoved(templateName, instanceName,
					actName, mqwfUserDetails[0]);

			Hashtable hash = new Hashtable();
			// Callers find the removal list under the key "Claim". The map holds only this one
			// entry.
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

			// Here the not-logged-on check runs before the stack trace is printed. claimPvt uses
			// the opposite order.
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
			this.logOff(worklistHandler);
		}
	}

	/**
	 * Completes the activity of the given process instance for the user.
	 */
	public void complete(String procDef, String instanceName, String user,
			Hashtable activityVars) throws RemoteException {
		completePvt(procDef, instanceName, null, user, activityVars);
	}

	/**
	 * Completes the named activity and returns the activities to be added,
	 * keyed by "Complete".
	 */
	public Hashtable completePBS(String procDef, String instanceName,
			String activityName, String user, Hashtable activityVars)
			throws RemoteException {
		validateParam(activityName, "Activity Name");
		return completePBSPvt(procDef, instanceName, activityName, user,
				activityVars);
	}

	/**
	 * Completes the activity and returns the activities to be added, keyed by
	 * "Complete".
	 */
	public Hashtable completePBS(String procDef, String instanceName,
			String user, Hashtable activityVars) throws RemoteException {
		return completePBSPvt(procDef, instanceName, null, user, activityVars);
	}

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

			this.validateParam(user, "UserId");

			mqwfUserDetails = this.getGSOUserPwd(user);

			worklistHandler = this.logon(mqwfUserDetails[0],
					mqwfUserDetails[1]);

			ExtendedActivity activity = null;
			activity = this.createActivity("Complete", procDef,
					instanceName, activityName, mqwfUserDetails[0],
					worklistHandler);

			// The template name is captured before setResult and complete(). It is needed
			// afterwards for getActivities2BAdded, so keep it ahead of the completion if
			// reordering.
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
			// This is queried after complete(), so the list reflects the state that follows the
			// completion. Callers find it under the key "Complete".
			Vector v = this.getActivities2BAdded(templateName, instanceName);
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

}
