package example;

import com.ibm.b2bi.bfm.base.WWFResources;
import com.ibm.b2bi.bfm.ejb.WWFQuery;
import com.ibm.b2bi.bfm.ejb.WWFServices;
import com.ibm.ejs.container.EJSContainer;
import com.ibm.epic.ams.GSO.GSOAccessBean;
import com.ibm.websphere.workflow.WorkflowServer;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;

/**
 * The workflow part of the server: an in-memory H2 workflow database bound under the data source
 * name of the workflow settings, the workflow server stand-in on it with the sample templates and
 * users, the sign-on stand-in with the sample credentials, and the beans WWFQuery and WWFServices
 * deployed under those JNDI names. The sample files are read from the folder named by the system
 * property example.workflow (default example/workflow).
 */
public class WorkflowSetup {
	public static void start() throws Exception {
		Path dir = Paths.get(System.getProperty("example.workflow", "example/workflow"));
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:workflow;DB_CLOSE_DELAY=-1");
		ds.setUser("sa");
		ds.setPassword("sa");
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.ejs.ns.jndi.CNInitialContextFactory");
		new InitialContext(env).rebind((String) WWFResources.getSingleton().getResource("ePICWWFDataSource"), ds);

		WorkflowServer.start(ds, "FMC", dir.resolve("templates.txt").toString(), dir.resolve("users.properties").toString());
		GSOAccessBean.load(dir.resolve("gso.txt").toString());

		Properties query = new Properties();
		query.setProperty("DBUSER", "sa");
		query.setProperty("DBPASSWORD", "sa");
		query.setProperty("SCHEMA_NAME", "FMC");
		EJSContainer.deploy(WWFQuery.class, "WWFQuery", query);
		Properties services = new Properties();
		services.setProperty("CACHE", "true");
		EJSContainer.deploy(WWFServices.class, "WWFServices", services);
	}
}
