package com.ibm.b2bi.bfm.base;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Settings, message catalogue, trace, event log, database connections and the per-user logon
 * cache of the workflow service beans. One instance per JVM, read from the settings file
 * WWFSettings.properties beside this class, or from the file named by the system property
 * wwf.settings.
 */
public class WWFResources
{
	/** System property naming a settings file to read instead of the shipped one. */
	private static final String SETTINGS_PROPERTY = "wwf.settings";

	private static final String SETTINGS_RESOURCE = "WWFSettings.properties";
	private static final String MESSAGES = "com.ibm.b2bi.bfm.base.WWFMessages";
	private static final String CONTEXT_FACTORY = "com.ibm.ejs.ns.jndi.CNInitialContextFactory";

	private static WWFResources singleton = null;

	// Logged on worklist handlers by user id, and the user ids whose logon is under way.
	private static final Map userInfo = new HashMap();
	private static final Set logonsInProgress = new HashSet();

	private final Properties settings = new Properties();
	private final ResourceBundle messages = ResourceBundle.getBundle(MESSAGES);

	private WWFResources() throws IOException
	{
		String file = System.getProperty(SETTINGS_PROPERTY);
		InputStream in = (file != null && file.length() > 0) ? new FileInputStream(file)
			: WWFResources.class.getResourceAsStream(SETTINGS_RESOURCE);
		try {
			settings.load(in);
		}
		finally {
			in.close();
		}
	}

	public static synchronized WWFResources getSingleton()
	{
		if (singleton == null) {
			try {
				singleton = new WWFResources();
			}
			catch (IOException e) {
				throw new IllegalStateException("Cannot read the workflow settings: " + e.getMessage(), e);
			}
		}
		return singleton;
	}

	/**
	 * The setting of that name: "true" and "false" come back as a Boolean, anything else as the
	 * trimmed String; null when the setting is missing.
	 */
	public Object getResource(String name)
	{
		String value = settings.getProperty(name);
		if (value == null)
			return null;
		value = value.trim();
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
			return Boolean.valueOf(value);
		return value;
	}

	private boolean isOn(String name)
	{
		return Boolean.TRUE.equals(getResource(name));
	}

	public boolean isTraceable()
	{
		return isOn("ePICWWFTrace");
	}

	public boolean sendEvents()
	{
		return isOn("ePICWWFEvents");
	}

	public boolean isGSO()
	{
		return isOn("ePICWWFGSO");
	}

	/** The workflow password of the user, from the setting ePICMQWFPassword.<user>. */
	public String getUserPwd(String user)
	{
		return (String) getResource("ePICMQWFPassword." + user);
	}

	/** The role of an activity, key "<template>.<activity>", from the setting ePICWWFRole.<key>; null when none. */
	public String getActivityRole(String key)
	{
		return (String) getResource("ePICWWFRole." + key);
	}

	public String getNLSMessage(String key, Object[] args)
	{
		try {
			return MessageFormat.format(messages.getString(key), args);
		}
		catch (MissingResourceException e) {
			return key;
		}
	}

	/** Prints the catalogue message of the key when tracing is on. Level 1 is information, 2 a warning, 4 an error. */
	public void writeTrace(long level, String className, String methodName, String key, Object[] args)
	{
		if (isTraceable())
			System.out.println("[WWF " + level + "] " + className + " " + methodName + ": " + getNLSMessage(key, args));
	}

	/** Writes an exception to the event log. */
	public void logExceptionToEM(String type, String where, String message)
	{
		writeEventLog("EXCEPTION type=" + type + " where=" + where + " message=" + message);
	}

	/** Appends one line to the event log file named by ePICWWFEventLog, or to standard output when none. */
	synchronized void writeEventLog(String line)
	{
		String stamped = new Date() + " " + line;
		String file = (String) getResource("ePICWWFEventLog");
		if (file == null || file.length() == 0) {
			System.out.println(stamped);
			return;
		}
		try {
			PrintWriter out = new PrintWriter(new FileWriter(file, true));
			out.println(stamped);
			out.close();
		}
		catch (IOException e) {
			System.out.println(stamped);
		}
	}

	/**
	 * A connection to the workflow database from the data source named by ePICWWFDataSource, looked
	 * up in the naming service; with no user the data source's own credentials are used.
	 */
	public Connection getConnectionFromPool(String user, String password) throws Exception
	{
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, CONTEXT_FACTORY);
		Object url = getResource("ePICWASWorkflowProviderURL");
		if (url != null)
			env.put(Context.PROVIDER_URL, url);
		DataSource ds = (DataSource) new InitialContext(env).lookup((String) getResource("ePICWWFDataSource"));
		return (user == null) ? ds.getConnection() : ds.getConnection(user, password);
	}

	/** Waits while another logon of the same user is under way, then marks this one as under way. */
	public static void waitForLogonToComplete(String user) throws InterruptedException
	{
		synchronized (logonsInProgress) {
			while (logonsInProgress.contains(user))
				logonsInProgress.wait();
			logonsInProgress.add(user);
		}
	}

	public static void resetWaitForLogonToComplete(String user)
	{
		synchronized (logonsInProgress) {
			logonsInProgress.remove(user);
			logonsInProgress.notifyAll();
		}
	}

	public static Object getUserInfo(String user)
	{
		synchronized (userInfo) {
			return userInfo.get(user);
		}
	}

	public static void addUserInfo(String user, Object info)
	{
		synchronized (userInfo) {
			userInfo.put(user, info);
		}
	}

	public static void removeUserInfo(String user)
	{
		synchronized (userInfo) {
			userInfo.remove(user);
		}
	}

	public static void removeAllUsers()
	{
		synchronized (userInfo) {
			userInfo.clear();
		}
	}
}
