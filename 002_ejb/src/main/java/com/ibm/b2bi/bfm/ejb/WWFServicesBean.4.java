package com.ibm.b2bi.bfm.ejb;
import com.ibm.b2bi.bfm.base.WWFResources;
import com.ibm.epic.ams.EpicAMSException;
import com.ibm.websphere.workflow.ExecutionObject;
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
 * Session bean in front of the workflow engine. Each call looks up stored credentials, logs on,
 * does the work and logs off in finally, so no worklist handler outlives a call.
 */
public class WWFServicesBean implements SessionBean
{
  /**
   * These static flags are shared by every bean instance. _DEBUG gates the trace calls but not the
   * stack traces printed in the catch blocks.
   */
  private static boolean _DEBUG					= true;
  private static boolean _EVENTS 				= false;
  private static boolean _PROFILE				= false;
  /**
   * getActivities2BAdded looks up its logon credentials for this user. It starts as null.
   */
  private static String adminUser				= null;

  /**
   * Row limit passed along with the worklist query in getActivities2BAdded.
   */
  private static int MAX_ROWS					= 100;

  // *********************************************************************
  // CLASS METHODS
  // *********************************************************************

  // *****************************************************
  // PRIVATE CREATE THAT DOES THE ACTUAL WORK.
  // *****************************************************
  private String createPvt(String templateName, String processName, String userId, Hashtable params)
                                                            throws RemoteException
  {
    String	METHOD_NAME				= "createPvt(String, String, String, Hashtable)";
    com.ibm.websphere.workflow.Process 			process 	= null;
    WorklistHandler	worklistHandler	= null;
    // Preallocated so the catch blocks read element 0 as null when getGSOUserPwd fails, instead of
    // throwing NullPointerException.
    String []         mqwfUserDetails     = new String[2]; // Just Userid and userpwd

    try
    {
      if (_DEBUG)
                WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                                       METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

      // tBegin stays 0 unless _PROFILE is on, and it is only read under the same flag.
      long tBegin = 0;
      try
      {
        if (_PROFILE)
          tBegin = System.currentTimeMillis();

        // First we check to see what was entered
        validateParam(templateName, "Process Template");
        validateParam(userId, "UserId");

        // Now we get trying to invoke the WorkFlow
        mqwfUserDetails = getGSOUserPwd(userId);
        worklistHandler = logon(mqwfUserDetails[0],mqwfUserDetails[1]);

        process = createProcess(templateName, processName, params, worklistHandler);
        // The returned name comes from the created process, not from the argument, so it can
        // differ from what the caller passed.
        processName = ((ExecutionObject)process).getName();
        if (_EVENTS)
        {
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
                // MarshalException is a subclass of RemoteException, so this handler has to stay
                // ahead of the RemoteException one. It drops the cached home reference and
                // rethrows the same exception.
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

        checkForNotLoggedOn(re, mqwfUserDetails[0],worklistHandler);
        // Callers get a plain RemoteException with only the message. The subtype and stack trace
        // of re are not attached.
        throw new RemoteException(re.getMessage()); 
      }
      catch(Throwable t)
      {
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

    return processName;
  }


  public Hashtable forceFinishPBS(String templateName, String processName, String activityName, String userId, Hashtable input)
                                                                                throws RemoteException
  {
     String				METHOD_NAME				= "forceFinishPBS(String, String, String, String, Hashtable)";

     WorklistHandler		worklistHandler	= null;
     // Preallocated for the same reason as in createPvt: the RemoteException handler reads element
     // 0.
     String []          mqwfUserDetails     = new String[2]; // Just Userid and userpwd             

     Hashtable ret = new Hashtable();   

     try       
     {        
        if (_DEBUG)
                    WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean",
                                                           METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

        // tBegin stays 0 unless _PROFILE is on, and it is only read under the same flag.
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
           validateParam(userId, "UserId");             
           // Now we get trying to invoke the WorkFlow   
           mqwfUserDetails = getGSOUserPwd(userId);
           worklistHandler = logon(mqwfUserDetails[0],mqwfUserDetails[1]);         

           // The result is stored under "ForceFinish" as a Vector of per-activity Hashtables. The
           // query runs under the admin logon, while the user's handler here is only opened and
           // then closed in finally.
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
              // Unlike createPvt, the original exception is rethrown here, so its subtype is kept.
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

                 t.printStackTrace(System.out);             
                 throw new RemoteException(t.getMessage());                       
              }            
    }        
    finally        
    {          
       // Make sure gets logged off even if exception before finished below.          
       logOff(worklistHandler);         
    }       
    return ret;  
  }


  // Returns the activities available to a user (no role lookup).
  public Vector getActivities(String user, String templateName, String activityName, String state)
                                                                          throws RemoteException
  {
    boolean bRole = false;
    return getAvailableProcessesPVT(user, templateName, activityName, state, bRole);
  }

  // Gets the READY activities of a process instance without assigning a new activity owner.
  private Vector getActivities2BAdded(String templateName, String processName)
                throws 	CreateException, FinderException, RemoveException,EpicAMSException,
						NamingException, RemoteException
  {
    String	METHOD_NAME				= "getActivities2BAdded(String, String)";

    if (_DEBUG)
            WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                                   METHOD_NAME, "WWF_ENTER_METHOD", new Object[] { METHOD_NAME });

    WorklistHandler   worklistHandler = null;

    try
    {
	    // This logs on as adminUser, not as the caller, with its own handler. The finally block
	    // below logs it off separately from any logon the caller holds.
	    String [] mqwfUserDetails = getGSOUserPwd(adminUser);
	    worklistHandler = logon(mqwfUserDetails[0],mqwfUserDetails[1]);

	    // Quotes in the name are doubled so they stay inside the string literal
	    String sQuery = new StringBuffer("SELECT ACTIVITY, NAME, STATE, OWNER")
										.append(" WHERE <PASSTHROUGH> STATE = READY")
										.append(" AND PROCESS_NAME = '")
										.append(processName == null ? null : processName.replace("'", "''")).append("'")
										.toString();

            // A null processName is appended as the text null, giving PROCESS_NAME = 'null'. With
            // O'Brien the literal becomes 'O''Brien'.
            if (_DEBUG)
                WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                                       METHOD_NAME, "WWF_EXEC_QUERY", new Object[] { sQuery });

	    Vector activities = worklistHandler.getActivities(sQuery, MAX_ROWS);

        Vector ret = new Vector();
	    if ((activities != null) && (activities.size() > 0))
	    {
			int iSize = activities.size();

			for (int j=0; j < iSize; j++)
			{
		 		String workItem = "", objStrName = "", objStrState = "", objStrOwner = "";
		 		workItem = (String)activities.elementAt(j);

		 		// Each row is expected as ACTIVITY|NAME|STATE|OWNER, e.g.
		 		// "A1|Approve|READY|user1". A row with fewer separators makes substring throw
		 		// StringIndexOutOfBoundsException, which the Throwable handler turns into a
		 		// RemoteException.
		 		int iSep = workItem.indexOf("|");

		 		// The first field is not used, but must be present
		 		workItem.substring(0,iSep);

		 		workItem = workItem.substring(iSep+1);
		 		iSep = workItem.indexOf("|");
		 		objStrName = workItem.substring(0,iSep);

		 		workItem = workItem.substring(iSep+1);
		 		iSep = workItem.indexOf("|");
		 		objStrState = workItem.substring(0,iSep);

		 		// The owner takes everything after the third separator, so any further |
		 		// characters stay in it.
		 		objStrOwner = workItem.substring(iSep+1);

                         	// For the same reason templateName and processName must be non-null
                         	// here. forceFinishPBS validates both before calling.
                         	Hashtable detail = new Hashtable();
                         	detail.put("ACTIVITYNAME", objStrName);
		                detail.put("ACTIVITYOWNER", objStrOwner);
		                detail.put("ACTIVITYSTATE", objStrState);
                        	detail.put("TEMPLATENAME", templateName);
                        	detail.put("PROCESSNAME", processName);
                                // The Unique ID is of the form processdefinitionName@processinstanceName@activityname@owner
			 	String uniqueActivityID = new StringBuffer(String.valueOf(templateName)).append("@")
			 		        .append(processName).append("@")
			 		        .append(objStrName).append("@")
			 	                .append(objStrOwner).toString();

        			// With the row above, template Tmpl and process Proc1 give
        			// "Tmpl@Proc1@Approve@user1".
        			detail.put("ACTIVITYID", uniqueActivityID);

                                // Look up the role associated with this activity,
                                // keyed by templateName.activityName
                                String rolName = WWFResources.getSingleton().getActivityRole(new StringBuffer(String.valueOf(templateName)).append(".")
                                                                    .append(objStrName).toString());
				// The default is required as well as informative: Hashtable rejects null values,
				// so a missing role would make the put below throw NullPointerException. The
				// lookup key for template Tmpl and activity Approve is "Tmpl.Approve".
				if (rolName == null) rolName ="UnknownRole";


                                // Set the roleName against the activity for which it is Assigned.
                                detail.put("ACTIVITYROLE", rolName);

                                ret.add(detail);
      		}
                                // This is only traced when rows were found. A null or empty result
                                // returns an empty Vector without the end trace.
                                if (_DEBUG)
                                    WWFResources.getSingleton().writeTrace(1L, "WWFServicesBean", 
                                                                           METHOD_NAME, "WWF_END_METHOD", new Object[] { METHOD_NAME });

                         }

  		return ret;
  	}
  	catch (CreateException ce)
  	{
  		// Checked exceptions are rethrown unchanged so the Throwable handler below does not wrap
  		// them. forceFinishPBS still turns them into a RemoteException carrying only the message.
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
  		logOff(worklistHandler);
	}
  }

}
