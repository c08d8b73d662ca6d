/*
 * Runs named insert and select requests against a database for remote callers. ejbCreate or
 * ejbActivate calls initialize, which reads the appID environment entry and fetches the user, key,
 * URL, UPDATE and SELECT file names and DEBUG flag through LdapAccess. It then derives a JNDI data
 * source name from the URL and looks up ds. insertDBRequest and selectDBRequest each open a
 * connection with makeConnection, pass it to INSERTDataBean or SELECTDataBean, and close it with
 * dropConnection. Each step writes the shared method and traceText fields before tracing, and
 * every request depends on the fields initialize filled.
 */
package com.ibm.bpip.dao;

import com.ibm.bpip.databean.INSERTDataBean;
import com.ibm.bpip.databean.SELECTDataBean;
import com.ibm.bpip.sm.utils.Debugger;
import com.ibm.bpip.sm.utils.LdapAccess;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class B2BIDataAccessBean implements SessionBean 
{
  /**
   * The container sets this through setSessionContext before ejbCreate, so initialize can read the
   * deployment environment from it.
   */
  private SessionContext mySessionCtx = null;
	/**
	 * Null until initialize's JNDI lookup succeeds; makeConnection turns a null here into a
	 * RemoteException.
	 */
	private DataSource ds = null;
	/**
	 * Filled from the configuration keys USER and KEY and passed to getConnection on every
	 * request, in place of the data source's default sign-on.
	 */
	private String userid = null;
	private String password = null;
	static final long serialVersionUID = 3206093459760846163L;
	static final String copyright =
	  "(c) Copyright 2000 Acme Vendor, All Rights Reserved.\n" +
	  "\n" +
	  "Acme Vendor Confidential. Beta Level VCMS infrastructure software provided pursuant\n" +
	  "\n" +
	  "to the Statement of Work and the Agreement for Exchange of Confidential\n" +
	  "\n" +
	  "Information between Acme Vendor and the\n" +
	  "\n" +
	  "Example Agency.\n" +
	  "\n" + 
	  "This is Acme Vendor confidential information and the copyrighted information of Acme Vendor.\n" +
	  "\n" +
	  "Use and disclosure of the Beta Level VCMS infrastructure software by and to any\n" +
	  "\n" +
	  "third party is subject to the prior written consent of Acme Vendor.";

/**
 * Like the other lifecycle callbacks that follow, this one only traces at level 3 and does no
 * transaction work.
 */
public void afterBegin() throws java.rmi.RemoteException
{

  method = "afterBegin";
  traceText = "afterBegin, Reached";
  debug.tracer(className, method, traceText, 3L);

}

public void afterCompletion( boolean committed) throws java.rmi.RemoteException
{
	
  method = "afterCompletion";
  traceText = "afterCompletion, Reached";
  debug.tracer(className, method, traceText, 3L);
}

public void beforeCompletion() throws java.rmi.RemoteException
{

  method = "beforeCompletion";
  traceText = "beforeCompletion, Reached";
  debug.tracer(className, method, traceText, 3L);
}
/**
 * @param jdbcConn
 *  Connection
 */
private void dropConnection(Connection jdbcConn) 
{
 // A failing close, including one on a null connection, is reported as 4117 and swallowed, so
 // callers always go on. The null in the finally block clears only this parameter, not the
 // caller's variable.
 method = "dropConnection";
 try
 {
  	jdbcConn.close();
 }
 catch (Throwable e)
 {
 	 debug.handleException(className, method, "4117", e, 1);
 }
 finally
 {
 	jdbcConn = null;
 }
}

public void ejbActivate() throws java.rmi.RemoteException
{
		
  method = "ejbActivate";
  traceText = "ejbActivate, Reached";
  debug.tracer(className, method, traceText, 3L);
  // Runs initialize again, so the configuration and data source are read afresh after activation,
  // while an existing Debugger is kept.
  initialize();
}

public void ejbCreate() throws CreateException, java.rmi.RemoteException
{

  // Set before initialize so that tracing and error reports from initialize carry the class name.
  className = this.getClass().getName();
  if(DEBUG) System.out.println("*****WE are in create*****");
  initialize();
}

public void ejbPassivate() throws java.rmi.RemoteException
{
  // Keeps ds and the configuration fields as they are; ejbActivate rebuilds them.
  method = "ejbPassivate";
  traceText = "ejbPassivate, Reached";
  debug.tracer(className, method, traceText, 3L);

}

public void ejbRemove() throws java.rmi.RemoteException
{
  method = "ejbRemove";
  traceText = method + ", Reached";
  debug.tracer(className, method, traceText, 3L);

}

public SessionContext getSessionContext()
{
    return this.mySessionCtx;
}

private void initialize() 
{
	String dsName = null;
  method = "initialize";

 
  //get the parameter passed in the deployment descriptor
  try
  {
  	// A missing appID entry yields null, which is still passed to Debugger and lookInLDAP.
  	String appID = (String)getSessionContext().getEnvironment().get("appID");
  	  	
  	if (DEBUG) System.out.println("*****AppID+*****"+appID);
  	
  	// Only the first initialize creates the Debugger; later activations reuse it.
  	if (debug == null)
  	{
		  debug = new Debugger(appID);  		
  	}

	  LdapAccess ldapAccess = new LdapAccess(debug);
	  Hashtable ldapValues = ldapAccess.lookInLDAP("configuration", appID);
	  userid   = (String)ldapValues.get("USER");
	  password = (String)ldapValues.get("KEY");
		// The text after the last colon becomes the lower-cased name under "jdbc/": a URL of
		// "jdbc:db2:SAMPLE" gives lastIndexOf 8 and then "jdbc/sample". A URL with no colon gives
		// -1, so the whole string is used. A missing URL throws here, leaving updateFile and
		// selectFile unset, and is reported as 4230.
		dsName = (String)ldapValues.get("URL");
		
		// remove the text until you reach the database name
		int whereIsIt = dsName.lastIndexOf(":");  // look : until you find it

    // Form the datasource name  
    dsName = "jdbc/"+dsName.substring(whereIsIt+1).toLowerCase();

		updateFile = (String)ldapValues.get("UPDATE");      		
		selectFile = (String)ldapValues.get("SELECT");
		
	  try
	  {
		  // A missing DEBUG entry makes equalsIgnoreCase throw, which the catch turns into false;
		  // any capitalisation of "true" turns debugging on.
		  String debugValue = (String)ldapValues.get("DEBUG");      		
			if (debugValue.equalsIgnoreCase("true"))
			{
				DEBUG = true;
			}
			else
			{
				DEBUG = false;
			}
	  }
	  catch (Throwable e)
	  {
	  	DEBUG = false;
	  }		
	  
    if(DEBUG) System.out.println("***** USER DS UPDATE SELECT *****"+userid+" "+dsName+" "+updateFile+" "+selectFile);
  }		              
  catch (Throwable ex)
  {
  	debug.handleException(className, method, "4230", ex, 1);
  }	
  
	long t1 = System.currentTimeMillis(); 
	// lookup the data source
  try
  {
		// The naming context is built from a fixed provider URL and factory class rather than the
		// container's default environment.
		Hashtable parms = new Hashtable();
		parms.put("java.naming.provider.url","iiop://localhost:900");
		parms.put("java.naming.factory.initial","com.ibm.ejs.ns.jndi.CNInitialContextFactory");

		InitialContext initContext = new InitialContext(parms);
	  if(DEBUG) System.out.println("*****initContext+*****"+initContext);
	  // obtains the DataSource
	
	  ds = (DataSource)initContext.lookup(dsName);	         
	  if(DEBUG) System.out.println("*****DS+*****"+ds);

  }
  catch (Throwable e)
  {
  	// When the lookup fails, ds keeps its earlier value, which is null on first creation, and
  	// later requests fail in makeConnection.
  	debug.handleException(className, method, "4103", e, 1);
  }	
	long t2 = System.currentTimeMillis(); 
	// Elapsed milliseconds of the lookup, traced at level 4 rather than 3.
	traceText = "Time taken for Datasource lookup : " + (t2-t1);
  debug.tracer(className, method, traceText, 4L);
	
}
/**
 * @param requestName
 * @param queryParms
 * @return int
 */
public int insertDBRequest(String requestName, java.util.Hashtable queryParms) throws java.rmi.RemoteException 
{
	// If the lookup in initialize failed, ds is null; makeConnection then reports 4115 and throws
	// a RemoteException.
	int numRow = processInsertRequest(requestName, queryParms, ds);
  return numRow;
}
/**
 * @return Connection
 */
private Connection makeConnection() throws java.rmi.RemoteException
{

  method = "makeConnection";
	// When ds is null or getConnection throws, the failure is reported and thrown to the caller.
	Connection jdbcConn = null;

  
  // Get the Database Connection
  //--------------------------------------
	try
	{
	  if(DEBUG) System.out.println("makeConnection::Get the Database Connection  "+userid+"   ds "+ds);
		// Uses the configured user and key, not the container's default credentials.
		jdbcConn = ds.getConnection(userid, password);
  } 
	catch (Throwable e)
	{
	  debug.handleException(className, method, "4115", e, 1);
	  throw new RemoteException("no database connection", e);
  }

  return jdbcConn;
}
/**
 * @param requestName
 * @param queryParms
 * @return java.util.Vector
 */
public java.util.Vector selectDBRequest(String requestName, java.util.Hashtable queryParms) throws java.rmi.RemoteException
{
  
	if(DEBUG) System.out.println(" ******** in selectRequest= " + requestName);

  // The name picks the statement inside the SELECT file that SELECTDataBean reads.
  String selectRequest = requestName;
	if(DEBUG) System.out.println(" procesing the request "+selectRequest+" qryParm= " + queryParms.toString() + " ds= " +ds);
  Vector selectDBDataVector = processSelectDBRequest(selectRequest, queryParms, ds);
  return selectDBDataVector;
}

public void setSessionContext(SessionContext ctx) throws java.rmi.RemoteException
{
  mySessionCtx = ctx;
}
private String className = null;
private Debugger debug;
/**
 * Reset by every initialize from the configuration, so a value set from outside lasts only until
 * the next activation.
 */
public boolean DEBUG = false;
/**
 * The SELECT and UPDATE file names from the configuration; both go to INSERTDataBean, and only the
 * SELECT file goes to SELECTDataBean.
 */
public String selectFile = null;
private String method;

private String traceText;
public String updateFile = null;
/**
 * Process Insert request
 * 
 * @param request
 * @param queryParms
 * @param ds
 * @throws RemoteException
 */
private int processInsertRequest(String request, java.util.Hashtable queryParms, javax.sql.DataSource ds) throws RemoteException
{
  int returnFlag = 0;
  String insertRequest = request;
  Vector returnVector = new Vector();
  INSERTDataBean insertDataBean;

  long t1 = System.currentTimeMillis(); 
  // Call the makeConnection method
  //-----------------------------------
  Connection jdbcConn = makeConnection();
	long t2 = System.currentTimeMillis(); 
	// Set after makeConnection because makeConnection writes its own name into the shared method
	// field.
	method = "processInsertRequest";
	traceText = "Time taken for getting connection : " + (t2-t1);
  debug.tracer(className, method, traceText, 3L);
  
	long t3 = System.currentTimeMillis();
  // Create a instance of insertDataBean
  // Persist the data to the database
  //--------------------------------------------
  try
  {
    // A new data bean is built per request around this request's connection, so no statement state
    // outlives the call.
    insertDataBean = new INSERTDataBean(jdbcConn, selectFile, updateFile, debug);
    returnVector = insertDataBean.persistData(insertRequest, queryParms);
  } 
  catch (Throwable e1)
  {
    // returnVector stays empty on failure, which leads to the rollback branch and a result of 0.
    debug.handleException(className, method, "4117", e1, 1);
  }
	long t4 = System.currentTimeMillis(); 
	traceText = "Time taken for executing query : " + (t4-t3);
  debug.tracer(className, method, traceText, 3L);
  
  // For example, a vector of one Integer 3 returns 3 after a commit, and a two-element vector
  // returns 2 with neither commit nor rollback.
  returnFlag = returnVector.size();

	traceText = "Value of returnFlag = "+returnFlag;
  debug.tracer(className, method, traceText, 3L);

  try
  {
    // The result size decides the outcome. Size 1 returns the single Integer element and commits.
    // Size 0, including a failed persistData, rolls back and returns 0. Any other size does
    // neither and returns the size. A failed commit or rollback returns 0.
    if(returnFlag == 1)
    {
      returnFlag = ((Integer)returnVector.elementAt(0)).intValue();
			jdbcConn.commit();
			traceText = "commit";
		  debug.tracer(className, method, traceText, 3L);
    }
    else if(returnFlag == 0)
 		{
    	jdbcConn.rollback();
			traceText = "rollback";
		  debug.tracer(className, method, traceText, 3L);
		}
  }
  catch (Throwable e1)
  {
    debug.handleException(className, method, "4119", e1, 1);
    // If the single element is not an Integer, the cast fails here too, so 0 is returned with
    // neither commit nor rollback.
    returnFlag = 0;
  }
  
  // Closed on every path that reaches this point, after the commit or rollback has been attempted.
  long t5 = System.currentTimeMillis();
  // Call the dropConnection method
  //-----------------------------------
  dropConnection(jdbcConn);
  long t6 = System.currentTimeMillis();
	traceText = "Time taken for droping the connection : " + (t6-t5);
  debug.tracer(className, method, traceText, 3L);

  // Return the returnFlag
  //-------------------------
  return returnFlag;
}
/**
 * Process query
 * 
 * @param request
 * @param queryParms
 * @param ds
 * @return java.util.Vector
 */
private java.util.Vector processSelectDBRequest(String request, java.util.Hashtable queryParms, javax.sql.DataSource ds) throws java.rmi.RemoteException
{
  Vector returnVector = new Vector();
  String selectRequest = request;
  SELECTDataBean selectDataBean;
  Throwable failure = null;

  long t1 = System.currentTimeMillis(); 
  // Call the makeConnection method
  //-----------------------------------
  Connection jdbcConn = makeConnection();
	long t2 = System.currentTimeMillis(); 
	// Set after makeConnection for the same reason as in processInsertRequest.
	method = "processSelectDBRequest";
	traceText = "Time taken for getting connection : " + (t2-t1);
  debug.tracer(className, method, traceText, 3L);
  
	long t3 = System.currentTimeMillis();
  // Create a instance of selectDataBean
  // Call the retrieveData method of selectDataBean
  //--------------------------------------------------
  try
  {
  	traceText = "Creating a selectDataBean(jdbConn, dubug) : "+jdbcConn+"  "+debug;
  	debug.tracer(className, method, traceText, 3L);
 		// This data bean gets only the connection and tracer; the SELECT file name is passed to
 		// retrieveData instead.
 		selectDataBean = new SELECTDataBean(jdbcConn, debug);
   	traceText = "Created a selectDataBean : "+selectDataBean;
  	debug.tracer(className, method, traceText, 3L);

   	traceText = "going to retrievedata : "+selectFile+"  "+selectRequest;
  	debug.tracer(className, method, traceText, 3L);
   
   	// On failure the exception is reported as 4117 and, once the connection is dropped, thrown to
   	// the caller as a RemoteException.
   	returnVector = selectDataBean.retrieveData(selectFile, selectRequest, queryParms);
  }
  catch (Throwable e1)
  {
     if(DEBUG) e1.printStackTrace();
     debug.handleException(className, method, "4117", e1, 1);
     // Kept so the connection is dropped before the failure is rethrown.
     failure = e1;
  }
	long t4 = System.currentTimeMillis(); 
	traceText = "Time taken for executing query : " + (t4-t3);
  debug.tracer(className, method, traceText, 3L);
  
  long t5 = System.currentTimeMillis();
  // Call the dropConnection method
  //-----------------------------------
  dropConnection(jdbcConn);
  long t6 = System.currentTimeMillis();
	traceText = "Time taken for droping the connection : " + (t6-t5);
  debug.tracer(className, method, traceText, 3L);
  // The cause is chained so the caller sees the underlying error from retrieveData.
  if (failure != null) throw new RemoteException("select request " + selectRequest + " failed", failure);

  // Return the selectDBDataVector
  //-------------------------------
  return returnVector;
}
}
