package com.ibm.bpip.databean;

import com.ibm.bpip.sm.utils.Debugger;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the update file's statement for a request (file format as in SELECTDataBean) with
 * auto-commit off, so that the caller's commit or rollback decides. The select file is not
 * needed for updates.
 */
public class INSERTDataBean
{
  private Connection jdbcConn;
  private String updateFile;
  private Debugger debug;

public INSERTDataBean(Connection jdbcConn, String selectFile, String updateFile, Debugger debug)
{
  this.jdbcConn = jdbcConn;
  this.updateFile = updateFile;
  this.debug = debug;
}

/**
 * @return a Vector holding the update count as an Integer
 */
public Vector persistData(String request, Hashtable queryParms) throws SQLException, IOException
{
  jdbcConn.setAutoCommit(false);
  Vector result = new Vector();
  PreparedStatement ps = SELECTDataBean.prepare(jdbcConn, updateFile, request, queryParms, debug);
  try
  {
    result.addElement(Integer.valueOf(ps.executeUpdate()));
  }
  finally
  {
    ps.close();
  }
  return result;
}
}
