package com.ibm.bpip.sm.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Trace and error output of the data-access code, on standard output and marked with the appID.
 * tracer writes a line only when its level is at most the trace.level setting.
 * The settings come from bpip-dao.properties on the class path, or from the file named by the
 * system property bpip.dao.settings.
 */
public class Debugger
{
  private static Properties settings;

  private String appID;
  private long traceLevel;

public Debugger(String appID)
{
  this.appID = appID;
  traceLevel = Long.parseLong(setting("trace.level", "1").trim());
}

public void tracer(String className, String method, String text, long level)
{
  if (level <= traceLevel)
  {
    System.out.println("[" + appID + "] " + className + "." + method + ": " + text);
  }
}

public void handleException(String className, String method, String code, Throwable e, int severity)
{
  System.out.println("[" + appID + "] ERROR " + code + " (severity " + severity + ") in " + className + "." + method + ": " + e);
}

/**
 * A value of the settings file, or the default when the file lacks it.
 */
static synchronized String setting(String key, String defaultValue)
{
  if (settings == null)
  {
    Properties p = new Properties();
    String file = System.getProperty("bpip.dao.settings");
    try (InputStream in = file != null ? new FileInputStream(file)
                                       : Debugger.class.getResourceAsStream("/bpip-dao.properties"))
    {
      if (in != null)
      {
        p.load(in);
      }
    }
    catch (java.io.IOException e)
    {
      throw new IllegalStateException("cannot read settings " + file, e);
    }
    settings = p;
  }
  return settings.getProperty(key, defaultValue);
}
}
