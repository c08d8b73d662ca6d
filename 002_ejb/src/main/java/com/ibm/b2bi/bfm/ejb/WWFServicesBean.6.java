package com.ibm.b2bi.bfm.ejb;
import com.ibm.b2bi.bfm.base.WWFResources;
import com.ibm.epic.ams.EpicAMSException;
import com.ibm.epic.ams.GSO.GSOAccessBean;
import com.ibm.websphere.workflow.WorklistHandler;

import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.naming.NamingException;

/**
 * Stateless facade over the workflow query calls; its static fields are shared by every bean
 * instance in the JVM.
 */
public class WWFServicesBean implements SessionBean {
	
	private static boolean _DEBUG = true;
	private static boolean _PROFILE = false;
	private static String adminPwd = null;
	private static String adminUser = null;
	/**
	 * Created on the first GSO credential lookup and reused by every later lookup.
	 */
	private static GSOAccessBean gsoAccessBean = null;
	/**
	 * Row limit passed to getProcesses, so a business id query returns at most 100 processes.
	 */
	private static int MAX_ROWS = 100;

	/**
	 * Returns the work items of the given activity in the given process instance.
	 *
	 * @param processName name of the process instance
	 * @param activityName name of the activity
	 * @return Vector object
	 * @exception java.rmi.RemoteException
	 */
	public Vector getActivityDetails(String processName, String activityName) throws RemoteException {
		
		final String METHOD_NAME = "getActivityDetails(String, String)";
		if (_DEBUG) {
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
		}
		
		WorklistHandler workListHandler = null;
		try {
			long lStartTime = 0;
			if (_PROFILE) {
				lStartTime = System.currentTimeMillis();
			}
			
			validateParam(processName, "ProcessName");
			validateParam(activityName, "Activity");
			
			Vector wkItems = new Vector();
			wkItems = getWWFQueryObject().getWorkItems(processName, activityName, false);
			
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
			// MarshalException is a subclass of RemoteException, so this handler must stay ahead
			// of the RemoteException one or it would be unreachable.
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
		final String METHOD_NAME = "getProcessByBizId(String)";
		if (_DEBUG) {
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
		}
		WorklistHandler workListHandler = null;
		// Pre-sized so the RemoteException handler can read index 0 even when the credential
		// lookup failed before assignment; it is then null.
		String mqwfUserDetails[] = new String[2];
		try {
			long lStartTime = 0;
			if (_PROFILE) {
				lStartTime = System.currentTimeMillis();
			}
			
			validateParam(adocId, "Adoc Id");
			// Runs under the admin identity, not the caller's, so all processes are visible to the
			// query.
			mqwfUserDetails = getGSOUserPwd(adminUser);
			workListHandler = logon(mqwfUserDetails[0], mqwfUserDetails[1]);
			
			// quotes in the id are doubled so it stays inside the string literal
			String safeAdocId = adocId.replace("'", "''");
			String strQuery = null;
			// A '%' switches to LIKE. For example, A'B% becomes DESCRIPTION LIKE 'A''B%'. Without
			// one, equality is used, so the id must match the whole description.
			if (adocId.indexOf("%") == -1) {
				strQuery = "SELECT NAME WHERE <PASSTHROUGH> DESCRIPTION = '" + safeAdocId + "'";
			} else {
				strQuery = "SELECT NAME WHERE <PASSTHROUGH> DESCRIPTION LIKE '" + safeAdocId + "'";					
			}
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_EXEC_QUERY", new Object[] {strQuery});
			}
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
			// Runs on success and on every failure path, so the handler logged on above is always
			// released.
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
		return getProcessDetailsPvt(processName);
	}

	private Vector getProcessDetailsPvt(String processName) throws RemoteException {
		// Uses the public method's name so traces match what callers invoked.
		final String METHOD_NAME = "getProcessDetails(String)";
		if (_DEBUG) {
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
		}
		
		WorklistHandler workListHandler = null;
		try {
			long lStartTime = 0;
			if (_PROFILE) {
				lStartTime = System.currentTimeMillis();
			}
			
			validateParam(processName, "Process Name");
			Vector procDetails = new Vector();
			// Passes null for the activity, where getActivityDetails passes a name.
			procDetails = getWWFQueryObject().getWorkItems(processName, null, false);
			if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_END_METHOD", new Object[] {METHOD_NAME});
			}
			if (_PROFILE) {
				long lTimeElapsed = System.currentTimeMillis() - lStartTime;
				WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_TIME_ELAPSED", new Object[] {new Long (lTimeElapsed)});
			}
			return procDetails;
		} catch (CreateException ce) {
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
		// Callers pick bRole; the query goes out under the mapped workflow user id, not the id
		// passed in.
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
			
			validateParam(user, "UserId");
			
			// Resolves the caller's id to workflow credentials; only the resolved id, index 0, is
			// used for the query.
			mqwfUserDetails = getGSOUserPwd(user);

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
	
	/**
	 * Returns {userId, password} for the workflow system. Ids equal to adminUser, ignoring case,
	 * get the static admin credentials. Otherwise GSO supplies them when enabled, or the id itself
	 * is paired with the password from WWFResources. A null argUserId throws NullPointerException
	 * here, which reaches the caller as a RemoteException.
	 */
	private String[] getGSOUserPwd(String argUserId) throws CreateException, FinderException, EpicAMSException, javax.naming.NamingException, RemoteException {
		final String METHOD_NAME = "getGSOUserPwd(String)";
		if(_DEBUG) {
			WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
		}
		try {
			String mqwfUserDetails[] = new String[2];
			// The case-insensitive match means any casing of the admin id takes the admin branch.
			if (!argUserId.equalsIgnoreCase(adminUser)) {
				if (WWFResources.getSingleton().isGSO()) {
					if (_DEBUG) {
						WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_NOT_SPL_USER", new Object[0]);
					}
					String targetResource = (String)WWFResources.getSingleton().getResource("ePICMQWFGSOTargetResource");
					if (_DEBUG) {
						WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_GET_CREDENTIALS", new Object[] {argUserId, targetResource});
					}
					if (gsoAccessBean == null ) {
						gsoAccessBean = new com.ibm.epic.ams.GSO.GSOAccessBean();
						gsoAccessBean.setInit_NameServiceURLName((String)WWFResources.getSingleton().getResource("ePICAMSProviderURL"));
					}
					mqwfUserDetails = gsoAccessBean.getGSOCredentials(argUserId, targetResource);
					if (_DEBUG) {
						// The password is masked so it never reaches the trace.
						WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", METHOD_NAME, "WWF_GSO_SUCCESS", new Object[] {mqwfUserDetails[0], "*******"});
					}
				} else {
					mqwfUserDetails[0] = argUserId;
					mqwfUserDetails[1] = WWFResources.getSingleton().getUserPwd(argUserId);
				}
			} else {
				mqwfUserDetails[0] = adminUser;
				mqwfUserDetails[1] = adminPwd;
			}
			// Both entries are checked whichever branch filled them, so a missing id or password
			// from GSO or resources fails here rather than at logon.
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
			resetHomeRef();
			throw rmiException;
		} catch (java.rmi.RemoteException rmiException) {
			throw rmiException;
		} catch (Throwable t) {
			throw new RemoteException(t.getMessage());
		} 
	}
	
}
