// A client in the server's JVM: jshell --class-path "<example classpath>" example/dao/client.jsh
import com.ibm.bpip.dao.*;
import java.util.Hashtable;
import javax.naming.*;
System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
example.DataAccessSetup.start();
var env = new Hashtable<String, String>();
env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.ejs.ns.jndi.CNInitialContextFactory");
B2BIDataAccess dao = ((B2BIDataAccessHome) new InitialContext(env).lookup("B2BIDataAccess")).create();
var row = new Hashtable<String, String>();
row.put("ORDER_ID", "A-1"); row.put("CUSTOMER", "acme"); row.put("AMOUNT", "12.50"); row.put("STATUS", "NEW");
System.out.println(dao.insertDBRequest("insertOrder", row));
row.put("ORDER_ID", "A-2"); row.put("AMOUNT", "7.25");
System.out.println(dao.insertDBRequest("insertOrder", row));
var byCustomer = new Hashtable<String, String>();
byCustomer.put("CUSTOMER", "acme");
System.out.println(dao.selectDBRequest("ordersByCustomer", byCustomer));
/exit
