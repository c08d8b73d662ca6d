package com.ibm.bpip.sm.utils;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Reads an application's entry from LDAP: cn=<appID>,ou=<type>,<base DN>. The server URL and the
 * base DN are the ldap.url and ldap.baseDN settings (see Debugger).
 */
public class LdapAccess
{
  private static final String[] ATTRIBUTES = {"USER", "KEY", "URL", "UPDATE", "SELECT", "DEBUG"};

  private Debugger debug;

public LdapAccess(Debugger debug)
{
  this.debug = debug;
}

/**
 * @return the entry's USER, KEY, URL, UPDATE, SELECT and DEBUG values; an attribute the entry
 *  lacks is left out
 */
public Hashtable lookInLDAP(String type, String appID) throws NamingException
{
  String dn = "cn=" + appID + ",ou=" + type + "," + Debugger.setting("ldap.baseDN", "o=bpip");
  Hashtable env = new Hashtable();
  env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
  env.put(Context.PROVIDER_URL, Debugger.setting("ldap.url", "ldap://localhost:389"));
  debug.tracer(getClass().getName(), "lookInLDAP", "reading " + dn, 3L);

  Hashtable values = new Hashtable();
  DirContext ctx = new InitialDirContext(env);
  try
  {
    Attributes attrs = ctx.getAttributes(dn, ATTRIBUTES);
    for (int i = 0; i < ATTRIBUTES.length; i++)
    {
      Attribute attr = attrs.get(ATTRIBUTES[i]);
      if (attr != null && attr.get() != null)
      {
        Object value = attr.get();
        values.put(ATTRIBUTES[i], value instanceof byte[] ? new String((byte[]) value) : value.toString());
      }
    }
  }
  finally
  {
    ctx.close();
  }
  return values;
}
}
