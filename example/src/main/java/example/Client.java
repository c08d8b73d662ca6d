package example;

import com.ibm.b2bi.bfm.ejb.WWFServices;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Properties;

import javax.rmi.PortableRemoteObject;

import org.omg.CORBA.ORB;

/**
 * The client of the server example, run in another JVM:
 * Client METHOD [ARG ...]
 * reads the IOR of the WWFServices bean from the file wwfservices.ior (system property ior), narrows
 * it with static stubs, so the ORB hands out _WWFServices_Stub, and calls the business method of
 * that name with as many parameters as arguments are given. A Hashtable parameter is written
 * name=value,name=value (empty for none). The result or the error is printed.
 */
public class Client {
	public static void main(String[] args) throws Exception {
		System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
		// The ORB reads the stub mode once per JVM from the system properties.
		System.setProperty("com.sun.corba.ee.ORBUseDynamicStub", "false");
		ORB orb = ORB.init(new String[0], new Properties());
		String ior = new String(Files.readAllBytes(Paths.get(System.getProperty("ior", "wwfservices.ior")))).trim();
		WWFServices services = (WWFServices) PortableRemoteObject.narrow(orb.string_to_object(ior), WWFServices.class);

		Method m = null;
		for (Method each : WWFServices.class.getMethods())
			if (each.getName().equals(args[0]) && each.getParameterCount() == args.length - 1)
				m = each;
		if (m == null)
			throw new IllegalArgumentException("WWFServices has no " + args[0] + " with " + (args.length - 1) + " parameters");
		Object[] values = new Object[args.length - 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = args[i + 1];
			if (m.getParameterTypes()[i] == Hashtable.class) {
				Hashtable table = new Hashtable();
				for (String pair : args[i + 1].split(","))
					if (pair.indexOf('=') > 0)
						table.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				values[i] = table;
			}
		}
		int code = 0;
		try {
			Object result = m.invoke(services, values);
			System.out.println(m.getReturnType() == void.class ? "done" : result);
		} catch (InvocationTargetException e) {
			System.out.println("error: " + e.getCause());
			code = 1;
		}
		System.out.println("(through " + services.getClass().getName() + ")");
		orb.shutdown(false);
		System.exit(code);
	}
}
