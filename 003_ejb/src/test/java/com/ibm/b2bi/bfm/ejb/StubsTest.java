/*
 * Deploys WWFQuery and WWFServices in EJSContainer over one in-memory H2 database that
 * WorkflowServer.start seeds from a template file and a user file, then drives the same
 * WWFServices business calls through two references. One reference comes from the naming context,
 * and the tests expect it on the stub's local path. The other is built from an IOR on a second ORB
 * and must take the remote path. The static fields are set once in deploy() and shared by every
 * test. Each test therefore uses its own process name, and items() counts only the rows of that
 * process.
 */
package com.ibm.b2bi.bfm.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.b2bi.bfm.base.WWFResources;
import com.ibm.ejs.container.EJSContainer;
import com.ibm.ejs.wlm.client.WLMClient;
import com.ibm.websphere.workflow.WorkflowServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.rmi.CORBA.Util;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * The beans deployed in the container stand-in and called through the stubs: _WWFServices_Stub
 * from a second ORB (remote path) and as the naming stand-in hands it out (local path), and
 * _WWFQueryHome_Stub as WWFServicesBean and the naming stand-in get it.
 */
public class StubsTest {

    /**
     * Template name; it has to match the name at the start of the line written to templates.txt.
     */
    private static final String T = "PurchaseOrder";
    private static Context ctx;
    private static WWFServices remote;
    private static WWFServices local;

    @BeforeClass
    public static void deploy() throws Exception {
        Path dir = Files.createTempDirectory("stubs");
        Path templates = Files.write(dir.resolve("templates.txt"), List.of("PurchaseOrder: Review=USER1,USER2; Approve=USER3"));
        Path users = Files.write(dir.resolve("users.properties"), List.of("ADMIN=adminpw", "USER1=user1pw", "USER2=user2pw", "USER3=user3pw"));
        JdbcDataSource ds = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive for the whole JVM, not only
        // while a connection is open.
        ds.setURL("jdbc:h2:mem:stubstest;DB_CLOSE_DELAY=-1");
        ds.setUser("sa");
        ds.setPassword("sa");
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.ejs.ns.jndi.CNInitialContextFactory");
        ctx = new InitialContext(env);
        // The data source is bound under the name the resource bundle gives for ePICWWFDataSource,
        // before the server starts or any bean is deployed.
        ctx.rebind((String) WWFResources.getSingleton().getResource("ePICWWFDataSource"), ds);
        WorkflowServer.start(ds, "FMC", templates.toString(), users.toString());
        Properties query = new Properties();
        query.setProperty("DBUSER", "sa");
        query.setProperty("DBPASSWORD", "sa");
        query.setProperty("SCHEMA_NAME", "FMC");
        // The schema name and credentials match what WorkflowServer.start and the data source were
        // given.
        EJSContainer.deploy(WWFQuery.class, "WWFQuery", query);
        WWFServicesHome home = (WWFServicesHome) EJSContainer.deploy(WWFServices.class, "WWFServices", new Properties());

        WWFServices bean = home.create();
        ctx.rebind("test/WWFServices", bean);
        // Looking up the rebound bean gives the reference that localPath expects to be a local
        // _WWFServices_Stub.
        local = (WWFServices) ctx.lookup("test/WWFServices");
        // A second ORB in this JVM is not the bean's ORB, so its reference takes the remote path.
        String ior = EJSContainer.getORB().object_to_string((org.omg.CORBA.Object) PortableRemoteObject.toStub(bean));
        ORB client = ORB.init(new String[0], new Properties());
        _WWFServices_Stub stub = new _WWFServices_Stub();
        // The stub borrows the client ORB's delegate, so its calls go out through that ORB rather
        // than the bean's.
        stub._set_delegate(((ObjectImpl) client.string_to_object(ior))._get_delegate());
        remote = stub;
    }

    /**
     * An empty user id must fail with a RemoteException. The check uses contains, so the message
     * only has to include the NLS text for WWF_EMTRY_STRING with the argument "UserId".
     */
    private static void error(WWFServices services) {
        RemoteException e = assertThrows(RemoteException.class, () -> services.getActivitiesByUser(""));
        String expected = WWFResources.getSingleton().getNLSMessage("WWF_EMTRY_STRING", new Object[] {"UserId"});
        assertTrue(e.getMessage(), e.getMessage().contains(expected));
    }

    /**
     * Counts the rows whose PROCESSNAME equals process, for example 2 for rows named "remote",
     * "local", "remote" and process "remote". Rows from other tests' processes in the shared
     * database are ignored this way.
     */
    private static int items(Vector list, String process) {
        int n = 0;
        for (Object o : list) {
            n += process.equals(((Hashtable) o).get("PROCESSNAME")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void remotePath() throws Exception {
        assertFalse(Util.isLocal((_WWFServices_Stub) remote));
        Hashtable vars = new Hashtable();
        vars.put("DESCRIPTION", "PO-1");
        // create is expected to return the process name it was given.
        assertEquals("remote", remote.create(T, "remote", "USER1", vars));
        remote.claim(T, "remote", "Review", "USER2", null);
        assertEquals(1, items(remote.getActivitiesByUser("USER2"), "remote"));
        // The process is found again through the DESCRIPTION value "PO-1" set in vars.
        assertEquals(List.of("remote"), remote.getProcessByBizId("PO-1"));
        assertEquals(List.of(T), remote.getProcessTemplates());
        // EJBObject's getEJBHome: the home comes back as a usable WWFServicesHome stub
        assertTrue(remote.getEJBHome() instanceof WWFServicesHome);
        error(remote);
    }

    @Test
    public void localPath() throws Exception {
        assertTrue(local instanceof _WWFServices_Stub);
        assertTrue(Util.isLocal((_WWFServices_Stub) local));
        // A null variables table is accepted here.
        assertEquals("local", local.create(T, "local", "USER1", null));
        // WWFServicesBean reads its worklists through _WWFQueryHome_Stub, here on its local path
        assertEquals(2, items(local.getProcessDetails("local"), "local"));
        assertEquals(1, items(local.getActivitiesByUser("USER1"), "local"));
        error(local);
    }

    @Test
    public void wlmBranchAndBaseStubBranch() throws Exception {
        _WWFServices_Stub stub = (_WWFServices_Stub) remote;
        // A business call runs first, and the test then expects the stub to hold a WLM session id.
        assertNotNull(remote.getProcesses(T));
        String sid = sid(stub);
        assertNotNull(sid);
        // the WLM target is another stub on the same reference; it is not routed itself
        _WWFServices_Stub target = (_WWFServices_Stub) ((WLMClient) stub.wlmClient).getNextTarget(sid, stub);
        // The WLM target must be a different stub object that shares the original's delegate, so
        // it reaches the same bean.
        assertTrue(target != stub && target._get_delegate() == stub._get_delegate());
        assertNotNull(target.wlmClient);
        assertNull(sid(target));
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so _WLM_sid must be declared on
     * _WWFServices_Stub.
     */
    private static String sid(Object stub) throws Exception {
        Field f = stub.getClass().getDeclaredField("_WLM_sid");
        f.setAccessible(true);
        return (String) f.get(stub);
    }

    @Test
    public void queryHomeStub() throws Exception {
        WWFQueryHome home = (WWFQueryHome) ctx.lookup("WWFQuery");
        assertTrue(home instanceof _WWFQueryHome_Stub);
        assertSame(WWFQuery.class, home.getEJBMetaData().getRemoteInterfaceClass());
        WWFQuery query = home.create();
        assertNotNull(query.getWorkItems("USER3", null, null, null, false));
        // Removing by a plain String is expected to throw RemoveException. Removing by the handle
        // succeeds, and afterwards any call on the old reference throws NoSuchObjectException.
        assertThrows(RemoveException.class, () -> home.remove("key"));
        home.remove(query.getHandle());
        assertThrows(NoSuchObjectException.class, () -> query.getWorkItems("USER3", null, null, null, false));
    }
}
