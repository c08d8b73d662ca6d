package com.ibm.bpip.databean;

import com.ibm.bpip.sm.utils.Debugger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Runs the select statements of a request file. The file is a properties file (a path, else a
 * class path resource): <request>=<SQL with ? markers> and <request>.parms=<comma-separated names
 * of queryParms entries, in the order of the markers>.
 */
public class SELECTDataBean
{
  private Connection jdbcConn;
  private Debugger debug;

public SELECTDataBean(Connection jdbcConn, Debugger debug)
{
  this.jdbcConn = jdbcConn;
  this.debug = debug;
}

/**
 * @return one Hashtable per row, column name to value; a null column is left out
 */
public Vector retrieveData(String selectFile, String request, Hashtable queryParms) throws SQLException, IOException
{
  Vector rows = new Vector();
  PreparedStatement ps = prepare(jdbcConn, selectFile, request, queryParms, debug);
  try
  {
    ResultSet rs = ps.executeQuery();
    ResultSetMetaData md = rs.getMetaData();
    while (rs.next())
    {
      Hashtable row = new Hashtable();
      for (int i = 1; i <= md.getColumnCount(); i++)
      {
        Object value = rs.getObject(i);
        if (value != null)
        {
          row.put(md.getColumnLabel(i), value);
        }
      }
      rows.addElement(row);
    }
  }
  finally
  {
    ps.close();
  }
  return rows;
}

/**
 * The request's statement from the file, with its parameters bound.
 */
static PreparedStatement prepare(Connection jdbcConn, String file, String request, Hashtable queryParms, Debugger debug)
  throws SQLException, IOException
{
  Properties requests = new Properties();
  InputStream in = new java.io.File(file).isFile() ? new FileInputStream(file)
                                                   : SELECTDataBean.class.getClassLoader().getResourceAsStream(file);
  if (in == null)
  {
    throw new FileNotFoundException(file);
  }
  try
  {
    requests.load(in);
  }
  finally
  {
    in.close();
  }
  String sql = requests.getProperty(request);
  if (sql == null)
  {
    throw new SQLException("unknown request " + request + " in " + file);
  }
  debug.tracer("SELECTDataBean", "prepare", request + ": " + sql, 3L);
  PreparedStatement ps = jdbcConn.prepareStatement(sql);
  String names = requests.getProperty(request + ".parms", "").trim();
  if (names.length() > 0)
  {
    String[] parms = names.split("\\s*,\\s*");
    for (int i = 0; i < parms.length; i++)
    {
      ps.setObject(i + 1, queryParms.get(parms[i]));
    }
  }
  return ps;
}
}
