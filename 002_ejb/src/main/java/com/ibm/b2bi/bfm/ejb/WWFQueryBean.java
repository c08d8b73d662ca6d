/*
 * Session bean that reads work items from a workflow database and returns them as a Vector of
 * Hashtables, one per row. ejbCreate copies the database user, password and schema from the bean
 * environment into static fields, and each query method gets a pooled connection through connect
 * with them. Both getWorkItems overloads choose a fixed SQL text by which filters are null, bind
 * the values, run the query and pass the rows to fetchResult. fetchResult turns numeric states
 * into names through convertState2String and can add a role to each row. Errors other than
 * RemoteException are logged and rethrown as RemoteException, and the result set, statement and
 * connection are closed in a finally block.
 */
package com.ibm.b2bi.bfm.ejb;

import com.ibm.b2bi.bfm.base.WWFResources;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class WWFQueryBean implements SessionBean
{
  /**
   * Set by the container through setSessionContext before ejbCreate runs; ejbCreate reads the
   * DBUSER, DBPASSWORD and SCHEMA_NAME environment entries through it.
   */
  private SessionContext mySessionCtx = null;

  static final long serialVersionUID = 3206093459760846163L;
  private static final String CLASS_NAME = "WWFQueryBean";

  /**
   * These three are static, so all instances of the bean in the JVM share them. The first
   * ejbCreate that finds a field null fills it, and later creations skip the lookup. A null user
   * or password is passed to connect unchanged.
   */
  private static String _DBUSER = null;
  private static String _DBPWD  = null;
  /**
   * Pasted directly into the SQL text as the table prefix, as in "FMC.WORK_ITEM". It falls back to
   * "FMC" when the configured value is blank or the lookup fails.
   */
  private static String _SCHEMA  = null;

  //Activity States
  private static final String STATE_ACT_CHECKED_OUT      = "OPEN.RUNNING.CLAIMED";
  private static final String STATE_ACT_DISABLED         = "OPEN.NOT_RUNNING.DISABLED";
  /**
   * EXECUTED and FINISHED have the same text. convertState2Int tests FINISHED first, so
   * "CLOSED.COMPLETED" always becomes 3 and never 9.
   */
  private static final String STATE_ACT_EXECUTED         = "CLOSED.COMPLETED";
  private static final String STATE_ACT_EXPIRED          = "CLOSED.EXPIRED";
  private static final String STATE_ACT_FINISHED         = "CLOSED.COMPLETED";
  private static final String STATE_ACT_FORCE_FINISHED   = "CLOSED.ABORTED";
  private static final String STATE_ACT_IN_ERROR         = "OPEN.NOT_RUNNING.IN_ERROR";
  private static final String STATE_ACT_PLANNING         = "OPEN.RUNNING.PLANNING";
  private static final String STATE_ACT_READY            = "OPEN.NOT_RUNNING";
  private static final String STATE_ACT_RUNNING          = "OPEN.RUNNING";
  private static final String STATE_ACT_SUSPENDED        = "OPEN.NOT_RUNNING.SUSPENDED";
  private static final String STATE_ACT_SUSPENDING       = "OPEN.RUNNING.SUSPENDING";
  private static final String STATE_ACT_TERMINATED       = "CLOSED.TERMINATED";
  private static final String STATE_ACT_TERMINATING      = "OPEN.RUNNING.TERMINATING";
  private static final String STATE_ACT_UNDEFINED        = "UNDEFINED";

  /**
   * Both query methods pass the static _DBUSER and _DBPWD here. The caller owns the returned
   * connection and closes it in its finally block.
   */
  private Connection connect(String user, String pwd) throws Exception {

    return WWFResources.getSingleton().getConnectionFromPool(user, pwd);

  }


  /**
   * Maps an activity state name to its numeric database code (0 if unknown).
   */
  private int convertState2Int(String p_sState) {

    // The whole string is compared, ignoring case. "open.running" gives 2, while
    // "OPEN.RUNNING.CLAIMED" gives 7, not 2. A null argument throws NullPointerException, so
    // callers check for null first. No name maps to 12.
    if( p_sState.equalsIgnoreCase( STATE_ACT_READY ) ) {        return 1;

    } else if( p_sState.equalsIgnoreCase( STATE_ACT_RUNNING ) ) {        return 2;

    } else if( p_sState.equalsIgnoreCase( STATE_ACT_FINISHED ) ) {        return 3;

    } else if( p_sState.equalsIgnoreCase( STATE_ACT_TERMINATED ) ) {        return 4;

    } else if( p_sState.equalsIgnoreCase( STATE_ACT_SUSPENDED ) ) {        return 5;

    } else if( p_sState.equalsIgnoreCase( STATE_ACT_DISABLED ) ) {        return 6;

    } else if( p_sState.equalsIgnoreCase( STATE_ACT_CHECKED_OUT ) ) {        return 7; 

    } else if( p_sState.equalsIgnoreCase( STATE_ACT_IN_ERROR ) ) {        return 8;

    } else if( p_sState.equalsIgnoreCase( STATE_ACT_EXECUTED ) ) {        return 9;

    } else if( p_sState.equalsIgnoreCase( STATE_ACT_PLANNING ) ) {        return 10;

    } else if( p_sState.equalsIgnoreCase( STATE_ACT_FORCE_FINISHED ) ) {        return 11;

    } else if( p_sState.equalsIgnoreCase( STATE_ACT_TERMINATING ) ) {        return 13;

    } else if( p_sState.equalsIgnoreCase( STATE_ACT_SUSPENDING ) ) {        return 14;

    } else if( p_sState.equalsIgnoreCase( STATE_ACT_EXPIRED ) ) {        return 15;

    } else {      return 0;

    }

  }


  /**
   * Maps a numeric database state code to its activity state name.
   */
  private String convertState2String(int p_iState) {

    // Codes 3 and 9 both give "CLOSED.COMPLETED". Codes 0, 12 and any value outside 1 to 15 give
    // "UNDEFINED".
    switch(p_iState) {
    case 1 :                  return STATE_ACT_READY;
    case 2 :                  return STATE_ACT_RUNNING;
    case 3 :                  return STATE_ACT_FINISHED;
    case 4 :                  return STATE_ACT_TERMINATED;
    case 5 :                  return STATE_ACT_SUSPENDED;
    case 6 :                  return STATE_ACT_DISABLED;
    case 7 :                  return STATE_ACT_CHECKED_OUT;

    case 8 :                  return STATE_ACT_IN_ERROR;
    case 9 :                  return STATE_ACT_FINISHED;
    case 10:                  return STATE_ACT_PLANNING;
    case 11 :                 return STATE_ACT_FORCE_FINISHED;
    case 13 :                 return STATE_ACT_TERMINATING;
    case 14 :                 return STATE_ACT_SUSPENDING;
    case 15 :                 return STATE_ACT_EXPIRED;
    default :                 return STATE_ACT_UNDEFINED;

    }

  }

	public void ejbActivate() throws RemoteException {}

	public void ejbCreate() throws CreateException, RemoteException {

    // The value is trimmed, and an all-blank value is turned back to null so that connect receives
    // null rather than an empty user.
    if (_DBUSER == null) {
      try{
        String dbuser = (String) getSessionContext().getEnvironment().get("DBUSER");
        if(dbuser != null || dbuser.length() > 0){
          _DBUSER = dbuser.trim();
          if(_DBUSER.length() <= 0) {
            _DBUSER = null;
          }
          // Only the user name is printed as is.
          System.out.println("DBUser specified: " + _DBUSER);
        }
      } catch (Throwable ex) {
      }
    }
    if (_DBPWD == null) {
      try{
        String dbpwd = (String) getSessionContext().getEnvironment().get("DBPASSWORD");
        if(dbpwd != null || dbpwd.length() > 0){
          _DBPWD = dbpwd.trim();
          if(_DBPWD.length() <= 0) {
            _DBPWD = null;
          }
          // Prints a fixed mask when a password was set, so the real value never reaches standard
          // output.
          System.out.println("DBPassword specified: " + (_DBPWD != null ? "********" : null));
        }
      } catch (Throwable ex) {
      }
    }

    // Unlike the user and password, a blank schema is replaced with "FMC" rather than left null.
    if (_SCHEMA == null) {
      try{
        String schema = (String) getSessionContext().getEnvironment().get("SCHEMA_NAME");
        if(schema != null || schema.length() > 0){
          _SCHEMA = schema.trim();
          if(_SCHEMA.length() <= 0) {
            _SCHEMA = "FMC";
          }
          System.out.println("Schema_Name specified: " + _SCHEMA);
        }
      } catch (Throwable ex) {
        // Any failure while reading the entry, such as a missing context or a value that is not a
        // String, leaves the schema at "FMC".
        _SCHEMA = "FMC";
      }
    }

  }

	public void ejbPassivate() throws RemoteException {}

	public void ejbRemove() throws RemoteException {}

	/**
	 * Reads the five aliased columns that every getWorkItems query selects, so each SELECT must
	 * keep those alias names. The method consumes the whole ResultSet but does not close it.
	 */
	private Vector fetchResult( ResultSet p_rslt, boolean bRole ) throws SQLException {

    Vector processes = new Vector();

    while( p_rslt.next() ) {
        String aName = p_rslt.getString( "ACTIVITYNAME" );
        int iState = p_rslt.getInt( "ACTIVITYSTATE" );
        String aState = convertState2String(iState);
        String aOwner = p_rslt.getString( "ACTIVITYOWNER" );
        String pName = p_rslt.getString( "PROCESSNAME");
        String tName = p_rslt.getString( "TEMPLATENAME");

        // Hashtable rejects null values. A SQL NULL in any of the five columns makes put throw
        // NullPointerException, which getWorkItems reports as a RemoteException.
        Hashtable hash = new Hashtable();

        hash.put( "ACTIVITYNAME",     aName );
        hash.put( "ACTIVITYSTATE",    aState );
        hash.put( "ACTIVITYOWNER",    aOwner );
        hash.put( "PROCESSNAME",      pName );
        hash.put( "TEMPLATENAME",     tName );

        if( bRole == true ) {
          // Roles are keyed by template and activity joined with a dot. For example, template
          // "Order" with activity "Approve" looks up "Order.Approve", and a missing entry is
          // stored as "UnknownRole".
          String role = WWFResources.getSingleton().getActivityRole(tName + '.' +aName);
          if (role == null) role = "UnknownRole";
          hash.put( "ACTIVITYROLE",     role );

        }
        processes.add( hash );

    }

    return processes;

  }

  public javax.ejb.SessionContext getSessionContext() {
    return mySessionCtx;
  }

  public Vector getWorkItems( String p_strUser, String p_strTemplateName, String p_strActivityName, String p_strActivityState, boolean p_bRole ) throws
		RemoteException {

    // The trace and profile flags are read again on every call, so a change in WWFResources takes
    // effect on the next call.
    String METHOD_NAME = "getWorkItems(String, String, String, String, boolean)";
    boolean _DEBUG    = WWFResources.getSingleton().isTraceable();
    boolean _PROFILE  = ((Boolean)WWFResources.getSingleton().getResource("ePICWWFProfile")).booleanValue();	

	  if (_DEBUG) {
	  	WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME, "WWF_ENTER_METHOD", new Object[]{METHOD_NAME});	
	  }

  	// t0 stays 0 when profiling is off, and the elapsed time is only computed and traced when
  	// profiling is on.
  	long t0 = 0;
  	if (_PROFILE) {
  		t0 = System.currentTimeMillis();
  	}

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rslt = null;
    String query = null;

    try {

        con = connect( _DBUSER, _DBPWD );
	      // The initial 1 is either overwritten below or never bound, because the branches without
	      // a state filter bind the literals 1 and 7 instead.
	      int activityState = 1;

        // An unrecognised state name converts to 0, so the query then looks for STATE = 0 rather
        // than failing.
        if( p_strActivityState != null )
            activityState = convertState2Int( p_strActivityState );

        // Without a state filter, only ready (1) and claimed (7) work items are returned
        if( p_strActivityState == null && p_strActivityName == null && p_strTemplateName == null) {
            // Only the schema is concatenated into the text. The user and filter values are bound
            // as parameters, and every branch filters on A.OWNER equal to p_strUser.
            query = "SELECT A.NAME AS ACTIVITYNAME, A.STATE AS ACTIVITYSTATE, A.OWNER AS ACTIVITYOWNER, A.PROCESS AS PROCESSNAME, B.NAME AS TEMPLATENAME FROM " + _SCHEMA +
                    ".WORK_ITEM A, " + _SCHEMA + ".PROCESS_TEMPL B WHERE A.OWNER = ? AND A.STATE " +
                    "IN (?, ?) AND B.BTID = A.PTID";
            ps = con.prepareStatement( query );
            ps.setString( 1, p_strUser );
            ps.setInt( 2, 1 );
            ps.setInt( 3, 7 );

        } else if( p_strActivityState == null && p_strActivityName == null && p_strTemplateName !=null ) {
            query = "SELECT A.NAME AS ACTIVITYNAME, A.STATE AS ACTIVITYSTATE, A.OWNER AS ACTIVITYOWNER, A.PROCESS AS PROCESSNAME, B.NAME AS TEMPLATENAME FROM " + _SCHEMA +
                    ".WORK_ITEM A, " + _SCHEMA + ".PROCESS_TEMPL B WHERE A.OWNER = ? AND A.STATE " +
                    "IN (?, ?) AND B.NAME = ? AND B.BTID = A.PTID";
            ps = con.prepareStatement( query );
            ps.setString( 1, p_strUser );
            ps.setInt( 2, 1 );
            ps.setInt( 3, 7 );
            ps.setString(4, p_strTemplateName);

        } else if( p_strActivityState == null && p_strActivityName != null && p_strTemplateName == null) {
            query = "SELECT A.NAME AS ACTIVITYNAME, A.STATE AS ACTIVITYSTATE, A.OWNER AS ACTIVITYOWNER, A.PROCESS AS PROCESSNAME, B.NAME AS TEMPLATENAME FROM " + _SCHEMA +
                    ".WORK_ITEM A, " + _SCHEMA + ".PROCESS_TEMPL B WHERE A.OWNER = ? AND A.STATE " +
                    "IN (?, ?) AND A.NAME = ? AND B.BTID = A.PTID";
            ps = con.prepareStatement( query );
            ps.setString( 1, p_strUser );
            ps.setInt( 2, 1 );
            ps.setInt( 3, 7 );
            ps.setString(4, p_strActivityName);

        } else if( p_strActivityState == null && p_strActivityName != null && p_strTemplateName !=null ) {
            query = "SELECT A.NAME AS ACTIVITYNAME, A.STATE AS ACTIVITYSTATE, A.OWNER AS ACTIVITYOWNER, A.PROCESS AS PROCESSNAME, B.NAME AS TEMPLATENAME FROM " + _SCHEMA +
                    ".WORK_ITEM A, " + _SCHEMA + ".PROCESS_TEMPL B WHERE A.OWNER = ? AND A.STATE " +
                    "IN (?, ?) AND A.NAME = ? AND B.NAME = ? AND B.BTID = A.PTID";
            ps = con.prepareStatement( query );
            ps.setString( 1, p_strUser );
            ps.setInt( 2, 1 );
            ps.setInt( 3, 7 );
            ps.setString(4, p_strActivityName);
            ps.setString(5, p_strTemplateName);

        } else if( p_strActivityState != null && p_strActivityName == null && p_strTemplateName == null) {
            // When a state is given it replaces the IN (1, 7) test with equality on the converted
            // code. For example, "OPEN.NOT_RUNNING.SUSPENDED" binds 5.
            query = "SELECT A.NAME AS ACTIVITYNAME, A.STATE AS ACTIVITYSTATE, A.OWNER AS ACTIVITYOWNER, A.PROCESS AS PROCESSNAME, B.NAME AS TEMPLATENAME FROM " + _SCHEMA +
                    ".WORK_ITEM A, " + _SCHEMA + ".PROCESS_TEMPL B WHERE A.OWNER = ? AND A.STATE " +
                    "= ? AND B.BTID = A.PTID";
            ps = con.prepareStatement( query );
            ps.setString( 1, p_strUser );
            ps.setInt( 2, activityState );

        } else if( p_strActivityState != null && p_strActivityName != null && p_strTemplateName == null) {
            query = "SELECT A.NAME AS ACTIVITYNAME, A.STATE AS ACTIVITYSTATE, A.OWNER AS ACTIVITYOWNER, A.PROCESS AS PROCESSNAME, B.NAME AS TEMPLATENAME FROM " + _SCHEMA +
                    ".WORK_ITEM A, " + _SCHEMA + ".PROCESS_TEMPL B WHERE A.OWNER = ? AND A.STATE " +
                    "= ? AND A.NAME = ? AND B.BTID = A.PTID";
            ps = con.prepareStatement( query );
            ps.setString( 1, p_strUser );
            ps.setInt( 2, activityState );
            ps.setString( 3, p_strActivityName );

        } else if( p_strActivityState !=null && p_strActivityName == null && p_strTemplateName !=null ) {
            query = "SELECT A.NAME AS ACTIVITYNAME, A.STATE AS ACTIVITYSTATE, A.OWNER AS ACTIVITYOWNER, A.PROCESS AS PROCESSNAME, B.NAME AS TEMPLATENAME FROM " + _SCHEMA +
                    ".WORK_ITEM A, " + _SCHEMA + ".PROCESS_TEMPL B WHERE A.OWNER = ? AND A.STATE " +
                    "= ? AND B.NAME = ? AND B.BTID = A.PTID";
            ps = con.prepareStatement( query );
            ps.setString( 1, p_strUser );
            ps.setInt( 2, activityState );
            ps.setString(3, p_strTemplateName);

        } else if( p_strActivityState != null && p_strActivityName != null && p_strTemplateName != null ) {
            query = "SELECT A.NAME AS ACTIVITYNAME, A.STATE AS ACTIVITYSTATE, A.OWNER AS ACTIVITYOWNER, A.PROCESS AS PROCESSNAME, B.NAME AS TEMPLATENAME FROM " + _SCHEMA +
                    ".WORK_ITEM A, " + _SCHEMA + ".PROCESS_TEMPL B WHERE A.OWNER = ? AND A.STATE " +
                    "= ? AND A.NAME = ? AND B.NAME = ? AND B.BTID = A.PTID";
            ps = con.prepareStatement( query );
            ps.setString( 1, p_strUser );
            ps.setInt( 2, activityState );
            ps.setString( 3, p_strActivityName );
            ps.setString(4, p_strTemplateName);

        }
        // Only the SQL text with its placeholders is traced, not the bound values.
        if (_DEBUG) {
			    WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME, "WWF_EXEC_QUERY", new Object[]{query});	
		    }
        // The eight branches cover every null and non-null combination of state, activity and
        // template, so ps is set before this call.
        rslt = ps.executeQuery();
    
		    Vector processes = fetchResult( rslt, p_bRole );
			  if (_DEBUG) {
			  	WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME, "WWF_END_METHOD", new Object[]{METHOD_NAME});
		  	}
    
  			if (_PROFILE) {
  					long tDiff = System.currentTimeMillis() - t0;
  					WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME, "WWF_TIME_ELAPSED", new Object[]{new Long(tDiff)});
  				}
    
      return processes;

    } catch (RemoteException re) {
     	if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(4L, CLASS_NAME, METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[]{re.getClass().getName(), METHOD_NAME, re.getMessage()});
     	}
    	re.printStackTrace( System.err );
    	throw re;
    } catch( Throwable t ) {

		// Any other error, including SQLException and runtime errors, is logged and then wrapped.
		// Only its message goes into the new RemoteException, and its original class and stack
		// stay in the log.
		WWFResources.getSingleton().logExceptionToEM(t.getClass().getName(), "WWFQueryBean:" + METHOD_NAME, t.getMessage());
      if (_DEBUG) {
      	WWFResources.getSingleton().writeTrace(4L, CLASS_NAME, METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[]{t.getClass().getName(), METHOD_NAME, t.getMessage()});
      }
      t.printStackTrace( System.err );
      throw new RemoteException( t.getMessage() );

    } finally {

      // Resources are closed in reverse order of opening. Errors raised while closing are printed
      // and not thrown, so they never replace the result or the exception already on its way out.
      try {

          if( rslt != null )
            rslt.close();

          if( ps != null )
            ps.close();

          if( con != null )
            con.close();

      }catch( Throwable t ) { t.printStackTrace( System.err ); }

    }

  }


  /**
   * Unlike the other overload, this one does not filter by owner. It always limits states to ready
   * (1) and claimed (7), and at least one of the two names must be non-null.
   */
  public Vector getWorkItems( String p_strInstanceName, String p_strActivityName, boolean p_bRole ) throws
		RemoteException {

	  String METHOD_NAME = "getWorkItems(String, String, boolean)";
    boolean _DEBUG    = WWFResources.getSingleton().isTraceable();
    boolean _PROFILE  = ((Boolean)WWFResources.getSingleton().getResource("ePICWWFProfile")).booleanValue();	

	  if (_DEBUG) {
	  	WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME, "WWF_ENTER_METHOD", new Object[]{METHOD_NAME});	
	  }

  	long t0 = 0;
  	if (_PROFILE) {
  		t0 = System.currentTimeMillis();
  	}

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rslt = null;
    String query = null;

    try {
    	// This check runs inside the try block before any connection is opened. The
    	// RemoteException handler below therefore traces and rethrows it, and the finally block
    	// finds nothing to close.
    	if((p_strInstanceName == null) && (p_strActivityName == null)){
    		throw new RemoteException("No parameters specified");
    	}

        con = connect( _DBUSER, _DBPWD );

        if( p_strInstanceName != null && p_strActivityName == null ) {
            // The '%' test applies only when the activity name is null. When both names are given,
            // the instance name is always compared with equality.
            int i = p_strInstanceName.indexOf("%");

            // An instance name containing '%' is matched as a LIKE pattern
            if(i == -1){
              query = "SELECT A.NAME AS ACTIVITYNAME, A.STATE AS ACTIVITYSTATE, A.OWNER AS ACTIVITYOWNER, A.PROCESS AS PROCESSNAME, B.NAME AS TEMPLATENAME FROM " + _SCHEMA +
                    ".WORK_ITEM A, " + _SCHEMA + ".PROCESS_TEMPL B WHERE A.PROCESS = ? AND A.STATE IN " +
                    "(?, ?) AND B.BTID = A.PTID";
            }else{
              // The instance name is bound as given, so its '%' characters act as LIKE wildcards.
              // For example, "Order%" matches "Order1" and "Order_A".
              query = "SELECT A.NAME AS ACTIVITYNAME, A.STATE AS ACTIVITYSTATE, A.OWNER AS ACTIVITYOWNER, A.PROCESS AS PROCESSNAME, B.NAME AS TEMPLATENAME FROM " + _SCHEMA +
                    ".WORK_ITEM A, " + _SCHEMA + ".PROCESS_TEMPL B WHERE A.PROCESS LIKE ? AND A.STATE IN " +
                    "(?, ?) AND B.BTID = A.PTID";
            }

            ps = con.prepareStatement( query );
            ps.setString( 1, p_strInstanceName );
            ps.setInt( 2, 1);
            ps.setInt( 3, 7);

        } else if( p_strInstanceName == null && p_strActivityName != null ) {
            // Returns matching ready or claimed items across all owners and all process instances.
            query = "SELECT A.NAME AS ACTIVITYNAME, A.STATE AS ACTIVITYSTATE, A.OWNER AS ACTIVITYOWNER, A.PROCESS AS PROCESSNAME, B.NAME AS TEMPLATENAME FROM " + _SCHEMA +
                    ".WORK_ITEM A, " + _SCHEMA + ".PROCESS_TEMPL B WHERE A.NAME = ? AND A.STATE IN " +
                    "(?, ?) AND B.BTID = A.PTID";
            ps = con.prepareStatement( query );
            ps.setString( 1, p_strActivityName );
            ps.setInt( 2, 1);
            ps.setInt( 3, 7);

        } else if( p_strInstanceName != null && p_strActivityName != null ) {
            // The activity name is bound to the first placeholder and the instance name to the
            // second, which follows the order of A.NAME and A.PROCESS in the WHERE clause.
            query = "SELECT A.NAME AS ACTIVITYNAME, A.STATE AS ACTIVITYSTATE, A.OWNER AS ACTIVITYOWNER, A.PROCESS AS PROCESSNAME, B.NAME AS TEMPLATENAME FROM " + _SCHEMA +
                    ".WORK_ITEM A, " + _SCHEMA + ".PROCESS_TEMPL B WHERE A.NAME = ? AND A.PROCESS = ? " +
                    "AND A.STATE IN (?, ?) AND B.BTID = A.PTID";
            ps = con.prepareStatement( query );
            ps.setString( 1, p_strActivityName );
            ps.setString( 2, p_strInstanceName );
            ps.setInt( 3, 1);
            ps.setInt( 4, 7);
        }
        if (_DEBUG) {
			    WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME, "WWF_EXEC_QUERY", new Object[]{query});	
		    }
        // The guard above rules out both names being null, so one of the three branches has set
        // ps.
        rslt = ps.executeQuery();
    
		    Vector processes = fetchResult( rslt, p_bRole );
			  if (_DEBUG) {
			  	WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME, "WWF_END_METHOD", new Object[]{METHOD_NAME});
		  	}
    
  			if (_PROFILE) {
  					long tDiff = System.currentTimeMillis() - t0;
  					WWFResources.getSingleton().writeTrace(1L, CLASS_NAME, METHOD_NAME, "WWF_TIME_ELAPSED", new Object[]{new Long(tDiff)});
  				}
    
      return processes;

    } catch (RemoteException re) {
    	if (_DEBUG) {
				WWFResources.getSingleton().writeTrace(4L, CLASS_NAME, METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[]{re.getClass().getName(), METHOD_NAME, re.getMessage()});
    	}
    	re.printStackTrace( System.err );
    	throw re;
    } catch( Throwable t ) {

		WWFResources.getSingleton().logExceptionToEM(t.getClass().getName(), "WWFQueryBean:" + METHOD_NAME, t.getMessage());
      if (_DEBUG) {
      	WWFResources.getSingleton().writeTrace(4L, CLASS_NAME, METHOD_NAME, "WWF_CAUSED_EXCEPTION", new Object[]{t.getClass().getName(), METHOD_NAME, t.getMessage()});
      }
      t.printStackTrace( System.err );
      throw new RemoteException( t.getMessage() );

    } finally {

      try {

          if( rslt != null )
            rslt.close();

          if( ps != null )
            ps.close();

          if( con != null )
            con.close();

      }catch( Throwable t ) { t.printStackTrace( System.err ); }

    }
  }

	/**
	 * The container calls this before ejbCreate, which reads its environment entries through the
	 * stored context.
	 */
	public void setSessionContext(SessionContext ctx) throws RemoteException {
		 mySessionCtx = ctx; 
	   }

}
