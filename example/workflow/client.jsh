// A client in the server's JVM: jshell --class-path "<example classpath>" example/workflow/client.jsh
import com.ibm.b2bi.bfm.ejb.*;
import java.util.Hashtable;
import javax.naming.*;
import javax.rmi.PortableRemoteObject;
System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
example.WorkflowSetup.start();
var env = new Hashtable<String, String>();
env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.ejs.ns.jndi.CNInitialContextFactory");
WWFServicesHome home = (WWFServicesHome) PortableRemoteObject.narrow(new InitialContext(env).lookup("WWFServices"), WWFServicesHome.class);
WWFServices wf = home.create();
var in = new Hashtable<String, String>();
in.put("DESCRIPTION", "PO-1001");
System.out.println(wf.createPBS("PurchaseOrder", "PO1", "USER1", in));
System.out.println(wf.create("PurchaseOrder", "PO2", "USER1", null));
System.out.println(wf.getActivitiesByUser("USER2"));
System.out.println(wf.claimPBS("PurchaseOrder", "PO1", "Review", "USER2", null));
System.out.println(wf.completePBS("PurchaseOrder", "PO1", "Review", "USER2", new Hashtable()));
System.out.println(wf.getActivitiesByUser("USER3"));
System.out.println(wf.terminatePBS("PurchaseOrder", "PO2", "USER1"));
System.out.println(wf.getProcessDetails("PO2"));
System.out.println(wf.getProcessByBizId("PO-%"));
/exit
