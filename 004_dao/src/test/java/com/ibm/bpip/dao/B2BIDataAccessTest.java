/*
 * Starts an in-memory LDAP server loaded from dao-test.ldif and writes a settings file pointing
 * the data-access code at it. It then creates the ITEMS table in an in-memory H2 database, binds
 * that data source in the naming context, and deploys B2BIDataAccess twice, once under appID
 * TESTAPP and once under NOAPP. The tests call the remote interface and check the database
 * directly with count(). All tests share one database, so each test uses its own IDs and owners;
 * this keeps primary keys from clashing and counts correct in any test order.
 */
package com.ibm.bpip.dao;

import static org.junit.Assert.*;

import com.ibm.ejs.container.EJSContainer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.io.FileWriter;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** B2BIDataAccess as the container stand-in deploys it, on in-memory LDAP and H2. */
public class B2BIDataAccessTest {

    private static InMemoryDirectoryServer ldap;
    private static JdbcDataSource ds;

    @BeforeClass
    public static void start() throws Exception {
        // setSchema(null) turns off schema checking, so the LDIF entries may carry attributes
        // outside any standard schema.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=bpip");
        config.setSchema(null);
        // Port 0 lets the server pick a free port, which is read back with getListenPort when the
        // settings are written.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        ldap = new InMemoryDirectoryServer(config);
        // The true argument clears any existing entries before the import.
        ldap.importFromLDIF(true, new File(B2BIDataAccessTest.class.getResource("/dao-test.ldif").toURI()));
        ldap.startListening();
        File settings = File.createTempFile("dao", ".properties");
        settings.deleteOnExit();
        try (FileWriter w = new FileWriter(settings)) {
            w.write("ldap.url=ldap://localhost:" + ldap.getListenPort() + "\nldap.baseDN=o=bpip\ntrace.level=1\n");
        }
        // Debugger caches its settings in a static field on first read, so this property must be
        // set before any bean code reads a setting in this JVM.
        System.setProperty("bpip.dao.settings", settings.getPath());

        ds = new JdbcDataSource();
        ds.setURL("jdbc:h2:mem:daotest;DB_CLOSE_DELAY=-1");
        // The first connection to the in-memory database creates it, with dao/secret as its
        // credentials; count() reuses them.
        try (Connection c = ds.getConnection("dao", "secret")) {
            // NOTE is nullable, so an insert without NOTE succeeds, and that row then comes back
            // without a NOTE key.
            c.createStatement().execute("CREATE TABLE ITEMS (ID VARCHAR(10) PRIMARY KEY, OWNER VARCHAR(20) NOT NULL, NOTE VARCHAR(40))");
        }
        new InitialContext(env()).rebind("jdbc/daotest", ds);
        deploy("TESTAPP", "dao/B2BIDataAccess");
        // The tests expect every call through the NOAPP deployment to throw RemoteException.
        deploy("NOAPP", "dao/Unconfigured");
    }

    @AfterClass
    public static void stop() {
        ldap.shutDown(true);
    }

    private static Hashtable<String, String> env() {
        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.ejs.ns.jndi.CNInitialContextFactory");
        return env;
    }

    private static void deploy(String appID, String name) throws Exception {
        Properties settings = new Properties();
        settings.setProperty("appID", appID);
        EJSContainer.deploy(B2BIDataAccess.class, name, settings);
    }

    private static B2BIDataAccess create(String name) throws Exception {
        Object home = new InitialContext(env()).lookup(name);
        return ((B2BIDataAccessHome) PortableRemoteObject.narrow(home, B2BIDataAccessHome.class)).create();
    }

    /**
     * Builds a table from alternating names and values; for example, parms("ID", "a1", "OWNER",
     * "ann") gives {ID=a1, OWNER=ann}. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Hashtable<String, String> parms(String... pairs) {
        Hashtable<String, String> h = new Hashtable<>();
        for (int i = 0; i < pairs.length; i += 2) {
            h.put(pairs[i], pairs[i + 1]);
        }
        return h;
    }

    /**
     * Uses its own connection outside the bean. INSERTDataBean turns auto-commit off, so a row
     * counted here shows that the bean's call committed it.
     */
    private static int count(String owner) throws Exception {
        try (Connection c = ds.getConnection("dao", "secret")) {
            PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM ITEMS WHERE OWNER = ?");
            ps.setString(1, owner);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void insertCommitsAndSelectReturnsRowsByParameter() throws Exception {
        B2BIDataAccess dao = create("dao/B2BIDataAccess");
        assertEquals(1, dao.insertDBRequest("insertItem", parms("ID", "a1", "OWNER", "ann", "NOTE", "first")));
        assertEquals(1, dao.insertDBRequest("insertItem", parms("ID", "a2", "OWNER", "ann")));
        assertEquals(1, dao.insertDBRequest("insertItem", parms("ID", "b1", "OWNER", "bob", "NOTE", "other")));
        assertEquals(2, count("ann"));

        // A second bean instance reads the rows written through the first one.
        Vector rows = create("dao/B2BIDataAccess").selectDBRequest("itemsByOwner", parms("OWNER", "ann"));
        assertEquals(2, rows.size());
        assertEquals(parms("ID", "a1", "OWNER", "ann", "NOTE", "first"), rows.get(0));
        // The second row has no NOTE key, because SELECTDataBean leaves out null columns.
        assertEquals(parms("ID", "a2", "OWNER", "ann"), rows.get(1));
        assertTrue(dao.selectDBRequest("itemsByOwner", parms("OWNER", "nobody")).isEmpty());
    }

    @Test
    public void failedInsertReturnsZeroAndLeavesNothing() throws Exception {
        B2BIDataAccess dao = create("dao/B2BIDataAccess");
        assertEquals(1, dao.insertDBRequest("insertItem", parms("ID", "d1", "OWNER", "dup")));
        // A duplicate primary key makes insertDBRequest return 0 rather than throw, and the counts
        // below show that the failed row was not kept.
        assertEquals(0, dao.insertDBRequest("insertItem", parms("ID", "d1", "OWNER", "dup2")));
        assertEquals(0, count("dup2"));
        assertEquals(1, count("dup"));
    }

    @Test
    public void unknownRequestOrAppFails() throws Exception {
        B2BIDataAccess dao = create("dao/B2BIDataAccess");
        // An unknown request makes an insert return 0, while the same request in a select throws
        // RemoteException.
        assertEquals(0, dao.insertDBRequest("noSuchRequest", parms("ID", "x")));
        assertThrows(RemoteException.class, () -> dao.selectDBRequest("noSuchRequest", parms("OWNER", "ann")));

        B2BIDataAccess unconfigured = create("dao/Unconfigured");
        assertThrows(RemoteException.class, () -> unconfigured.insertDBRequest("insertItem", parms("ID", "u1", "OWNER", "u")));
        assertThrows(RemoteException.class, () -> unconfigured.selectDBRequest("itemsByOwner", parms("OWNER", "ann")));
    }

    @Test
    public void homeMetaDataAndRemove() throws Exception {
        B2BIDataAccessHome home = (B2BIDataAccessHome) new InitialContext(env()).lookup("dao/B2BIDataAccess");
        assertEquals(B2BIDataAccess.class, home.getEJBMetaData().getRemoteInterfaceClass());
        // The home's metadata reports a session bean with B2BIDataAccess as its remote interface.
        assertTrue(home.getEJBMetaData().isSession());
        B2BIDataAccess dao = home.create();
        try {
            home.remove("key");
            fail();
        } catch (RemoveException expected) {
        }
        // After removal by handle, the next call on the old reference must throw
        // NoSuchObjectException.
        home.remove(dao.getHandle());
        try {
            dao.selectDBRequest("itemsByOwner", parms("OWNER", "ann"));
            fail();
        } catch (NoSuchObjectException expected) {
        }
    }
}
