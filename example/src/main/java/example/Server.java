package example;

import com.ibm.b2bi.bfm.ejb.WWFServicesHome;
import com.ibm.ejs.container.EJSContainer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * The server example: starts what the deployed beans need and deploys them, then serves until
 * the JVM is stopped.
 */
public class Server {
	public static void main(String[] args) throws Exception {
		DataAccessSetup.start();
		WorkflowSetup.start();
		// A WWFServices bean made through its home; its IOR in wwfservices.ior is for the client example.
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.ejs.ns.jndi.CNInitialContextFactory");
		WWFServicesHome home = (WWFServicesHome) PortableRemoteObject.narrow(new InitialContext(env).lookup("WWFServices"), WWFServicesHome.class);
		Object ref = PortableRemoteObject.toStub(home.create());
		Files.write(Paths.get("wwfservices.ior"), EJSContainer.getORB().object_to_string((org.omg.CORBA.Object) ref).getBytes());
		System.out.println("Serving B2BIDataAccess, WWFServices and WWFQuery; stop with Ctrl-C.");
		Thread.currentThread().join();
	}
}
