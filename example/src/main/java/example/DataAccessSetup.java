package example;

import com.ibm.bpip.dao.B2BIDataAccess;
import com.ibm.ejs.container.EJSContainer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldif.LDIFReader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

/**
 * The data-access part of the server: an in-memory LDAP server on localhost, at the port and base
 * DN of the data-access settings (bpip-dao.properties, or the file named by the system property
 * bpip.dao.settings), loaded with dao/orders.ldif; an in-memory H2 database with the table of
 * dao/orders.sql, bound under the data source name the bean derives from the entry's URL; and
 * B2BIDataAccess deployed with the settings of dao/dataaccess.properties. The dao/ files are class
 * path resources of the example.
 */
public class DataAccessSetup {
	public static void start() throws Exception {
		Properties settings = new Properties();
		String file = System.getProperty("bpip.dao.settings");
		try (InputStream in = file != null ? new FileInputStream(file) : resource("/bpip-dao.properties")) {
			settings.load(in);
		}
		String baseDN = settings.getProperty("ldap.baseDN", "o=bpip");
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDN);
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
			java.net.InetAddress.getByName("localhost"), URI.create(settings.getProperty("ldap.url")).getPort(), null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.importFromLDIF(true, new LDIFReader(resource("/dao/orders.ldif")));
		ldap.startListening();

		Properties deploy = new Properties();
		try (InputStream in = resource("/dao/dataaccess.properties")) {
			deploy.load(in);
		}
		String jndiName = (String) deploy.remove("jndiName");
		Entry entry = ldap.getEntry("cn=" + deploy.getProperty("appID") + ",ou=configuration," + baseDN);
		String url = entry.getAttributeValue("URL");
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL(url + ";DB_CLOSE_DELAY=-1");
		try (Connection c = ds.getConnection(entry.getAttributeValue("USER"), entry.getAttributeValue("KEY"))) {
			RunScript.execute(c, new InputStreamReader(resource("/dao/orders.sql")));
		}
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.ejs.ns.jndi.CNInitialContextFactory");
		new InitialContext(env).rebind("jdbc/" + url.substring(url.lastIndexOf(':') + 1).toLowerCase(), ds);

		EJSContainer.deploy(B2BIDataAccess.class, jndiName, deploy);
	}

	private static InputStream resource(String name) throws java.io.FileNotFoundException {
		InputStream in = DataAccessSetup.class.getResourceAsStream(name);
		if (in == null) {
			throw new java.io.FileNotFoundException(name);
		}
		return in;
	}
}
