package com.ibm.b2bi.bfm.ejb;

import com.ibm.b2bi.bfm.base.WWFResources;
import com.ibm.epic.ams.EpicAMSException;
import com.ibm.websphere.workflow.ExtendedActivity;
import com.ibm.websphere.workflow.WorklistHandler;

import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.naming.NamingException;

/**
 * Session bean that gives access to workflow activities.
 */
public class WWFServicesBean implements SessionBean {

private static boolean _DEBUG = true;
private static boolean _PROFILE = false;
private static String adminUser = null;
/**
 * Row cap for every worklist query in this bean.
 */
private static int MAX_ROWS = 100;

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
    final String METHOD_NAME = "getActivitiesByRole(String, String, String)";
    if (_DEBUG) {
      WWFResources.getSingleton().writeTrace(
      1L, "WWFServicesBean", METHOD_NAME,
      "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
    }

    try {
      // t0 stays 0 unless profiling is on, and the elapsed time is computed only under the same
      // flag.
      long t0 = 0;
      if(_PROFILE) {
        t0 = System.currentTimeMillis();
      }

      Vector retVector = getAvailableProcessesPVT(argUserId, null, null, argActState, true);
      Vector roleVector = new Vector();
      Hashtable hash = null;
      String activityRole = null;

      // A null role means no filtering, and the caller gets the same Vector that
      // getAvailableProcessesPVT returned. The match ignores case, and an entry with a null
      // ACTIVITYROLE never matches.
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
        roleVector = retVector;
      }  // end if

      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
        METHOD_NAME, "WWF_END_METHOD", new Object[] {METHOD_NAME});
      }
      if(_PROFILE) {
        long tDiff = System.currentTimeMillis() - t0;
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
      resetHomeRef();
      throw me;
    } catch(RemoteException re) {
      // Plain remote errors are logged to EM and rethrown unchanged; the marshalling branch above
      // does not log to EM.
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
      // Any other Throwable, including runtime exceptions, becomes a RemoteException carrying only
      // its message, without the cause.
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
    // All filters are null, so every available activity for the user is returned.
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
    final String METHOD_NAME = "getActivity(WorklistHandler, String)";
    try {
      if (_DEBUG) {
        WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
        METHOD_NAME, "WWF_EXEC_QUERY", new Object[] {query});
      }

      Vector activities = worklistHandler.getActivities(query, MAX_ROWS);

      // A null or empty result raises a RemoteException instead of returning null.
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
        // More than one match is only traced; the first key is used regardless.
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
      // Only marshalling failures reset the home reference; other remote errors leave it
      // untouched.
      resetHomeRef();
      throw me;
    } catch (RemoteException re) {
      throw re;
    } catch (Throwable e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

private Vector getActivities2BRemoved(String templateName, String instanceName)
      throws CreateException,FinderException,RemoveException,
      EpicAMSException, NamingException, RemoteException {
    final String METHOD_NAME = "getActivities2BRemoved(String)";
    if (_DEBUG) {
      WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
      METHOD_NAME, "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
    }
    WorklistHandler worklistHandler = null;

    try {
      // Logs on with the stored admin user's details, not the caller's.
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

      // At most MAX_ROWS (100) rows are read; any further matches are not returned.
      Vector activities = worklistHandler.getActivities(query, MAX_ROWS);

      // now iterate thru the activities and build a Hashtable for each activity

      Vector activityInfo = new Vector();

      for (int i = 0; i < activities.size(); i++ ) {
        Hashtable hash = null;

        String activityDetails = (String)activities.elementAt(i);
        // Each row is one pipe-separated string in SELECT order: activity, name, state, owner. The
        // first field is skipped, and the owner is everything after the third pipe. For example,
        // "A1|Approve|READY|u1" gives name "Approve", state "READY" and owner "u1". A row with
        // fewer pipes makes indexOf return -1, so substring throws, and the Throwable handler
        // turns that into a RemoteException.
        int index = activityDetails.indexOf("|");
        activityDetails.substring(0, index);
        activityDetails = activityDetails.substring(index + 1);

        index = activityDetails.indexOf("|");
        String activityName = activityDetails.substring(0, index);
        activityDetails = activityDetails.substring(index + 1);

        index = activityDetails.indexOf("|");
        String activityState = activityDetails.substring(0, index);
        String activityOwner = activityDetails.substring(index + 1);

        // populate the hash table
        hash = new Hashtable();

        hash.put("ACTIVITYNAME", activityName);
        hash.put("ACTIVITYOWNER", activityOwner);
        hash.put("ACTIVITYSTATE", activityState);
        hash.put("TEMPLATENAME", templateName);
        hash.put("PROCESSNAME", instanceName);

        // The id joins template, instance, activity and owner with "@", e.g. "T@P1@Approve@u1".
        // Two rows with the same name and owner in one instance get the same id.
        String uniqueKey = templateName + "@" + instanceName + "@" + activityName + "@" + activityOwner;

        hash.put("ACTIVITYID", uniqueKey);

        // The role key is "template.activity". A missing role becomes "UnknownRole", so
        // ACTIVITYROLE is never null in these tables.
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
      resetHomeRef();
      throw me;
    } catch (RemoteException re) {
      throw re;
    } catch (Throwable t){
      throw new RemoteException(t.getMessage());
    } finally {
      // Runs even when logon failed, in which case worklistHandler is still null.
      logOff(worklistHandler);
    }
 }

private Vector getActivities2BRemoved(String templateName, String instanceName, String activityName, String ownerName)
      throws CreateException,FinderException,RemoveException,
      EpicAMSException, NamingException, RemoteException {

    final String METHOD_NAME = "getActivities2BRemoved(String, String, String)";
    if (_DEBUG) {
      WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
      METHOD_NAME, "WWF_ENTER_METHOD", new Object[] {METHOD_NAME});
    }
    WorklistHandler worklistHandler = null;

    try {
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

      // The same 100-row cap applies here, counted before the owner filter, so fewer rows than
      // that may come back.
      Vector activities = worklistHandler.getActivities(query, MAX_ROWS);

      // now iterate thru the activities and build a Hashtable for each activity

      Vector activityInfo = new Vector();

      for (int i = 0; i < activities.size(); i++ ) {
        Hashtable hash = null;

        String activityDetails = (String)activities.elementAt(i);
        // These rows hold only activity, state and owner. The name stored below comes from the
        // argument because the query already fixes it.
        int index = activityDetails.indexOf("|");
        activityDetails.substring(0, index);
        activityDetails = activityDetails.substring(index + 1);

        index = activityDetails.indexOf("|");
        String activityState = activityDetails.substring(0, index);
        String activityOwner = activityDetails.substring(index + 1);

        // Keeps only rows whose owner differs from ownerName, ignoring case. If ownerName is null,
        // equalsIgnoreCase is false for every row, so all rows are kept.
        if (!activityOwner.equalsIgnoreCase(ownerName)) {
          // populate the hash table
          hash = new Hashtable();

          hash.put("ACTIVITYNAME", activityName);
          hash.put("ACTIVITYOWNER", activityOwner);
          hash.put("ACTIVITYSTATE", activityState);
          hash.put("TEMPLATENAME", templateName);
          hash.put("PROCESSNAME", instanceName);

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
      logOff(worklistHandler);
    }
  }
}
