/*
 * Deploys WWFServices and WWFQuery once per class into EJSContainer, over an in-memory H2
 * database, with templates, users and GSO credentials written to a temporary folder, and then
 * drives each remote method. Every test shares one services bean, the database and the
 * WWFResources singleton, whose settings are changed by reflection. Each test therefore uses its
 * own process names, and items() keeps only the rows of that process. Failures are checked as
 * RemoteException messages built from the message catalogue.
 */
package com.ibm.b2bi.bfm.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.b2bi.bfm.base.WWFResources;
import com.ibm.ejs.container.EJSContainer;
import com.ibm.epic.ams.GSO.GSOAccessBean;
import com.ibm.websphere.workflow.WorkflowServer;
import com.ibm.websphere.workflow.WorklistHandler;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * WWFServices and WWFQuery deployed in the container stand-in, on the workflow server stand-in
 * over an in-memory H2 workflow database. Each test works on processes of its own names.
 */
public class WWFServicesTest {

    /**
     * The template that every start() uses.
     */
    private static final String T = "PurchaseOrder";
    private static WWFServicesHome home;
    private static WWFQueryHome queryHome;
    private static WWFServices services;
    private static Path events;

    @BeforeClass
    public static void deploy() throws Exception {
        Path dir = Files.createTempDirectory("wwf");
        // PurchaseOrder has Review for USER1 and USER2, then Approve for USER3; Invoice has Check
        // for USER2 alone.
        Path templates = Files.write(dir.resolve("templates.txt"),
            List.of("# test templates", "PurchaseOrder: Review=USER1,USER2; Approve=USER3", "Invoice: Check=USER2"));
        Path users = Files.write(dir.resolve("users.properties"),
            List.of("ADMIN=adminpw", "BFM_ROBOT=robotpw", "USER1=user1pw", "USER2=user2pw", "USER3=user3pw"));
        // Maps alice to USER1 for gsoCredentials; bob deliberately has no entry.
        GSOAccessBean.load(Files.write(dir.resolve("gso.txt"), List.of("alice MQWF USER1 user1pw")).toString());
        events = dir.resolve("events.log");
        // Events go to a file so that tests can read them back; the file gathers lines from every
        // test.
        setting("ePICWWFEventLog", events.toString());

        JdbcDataSource ds = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connections close, so
        // data lasts for the whole run.
        ds.setURL("jdbc:h2:mem:wwftest;DB_CLOSE_DELAY=-1");
        ds.setUser("sa");
        ds.setPassword("sa");
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.ejs.ns.jndi.CNInitialContextFactory");
        // Bound under the name from ePICWWFDataSource with the same context factory that
        // getConnectionFromPool uses, so the beans find it.
        new InitialContext(env).rebind((String) WWFResources.getSingleton().getResource("ePICWWFDataSource"), ds);
        // Schema FMC, matching the SCHEMA_NAME given to WWFQuery below.
        WorkflowServer.start(ds, "FMC", templates.toString(), users.toString());

        Properties query = new Properties();
        query.setProperty("DBUSER", "sa");
        query.setProperty("DBPASSWORD", "sa");
        query.setProperty("SCHEMA_NAME", "FMC");
        // WWFQuery takes its database user, password and schema from its deployment properties.
        queryHome = (WWFQueryHome) EJSContainer.deploy(WWFQuery.class, "WWFQuery", query);
        Properties cache = new Properties();
        cache.setProperty("CACHE", "true");
        // Deployed with CACHE=true; logOff and notLoggedOnClearsTheCachedHandler rely on the
        // handler cached per user in WWFResources.
        home = (WWFServicesHome) EJSContainer.deploy(WWFServices.class, "WWFServices", cache);
        services = home.create();
    }

    private static void setting(String name, String value) throws Exception {
        // The field is private and final, but the Properties object it holds can still change, so
        // a setting made here lasts for the JVM until it is set back.
        Field f = WWFResources.class.getDeclaredField("settings");
        f.setAccessible(true);
        ((Properties) f.get(WWFResources.getSingleton())).setProperty(name, value);
    }

    /** Clears the bean's read-once settings so that the next ejbCreate reads them again. */
    private static void rereadSettings() throws Exception {
        // fetch is static, so clearing it affects every WWFServicesBean; reflection sets it to
        // null.
        Field f = WWFServicesBean.class.getDeclaredField("fetch");
        f.setAccessible(true);
        f.set(null, null);
        // The reread happens only when a bean is created, so a create is needed for the new
        // settings to take effect.
        home.create();
    }

    private static String message(String key, String arg) {
        // Builds the expected text from the catalogue with one argument, so the checks follow the
        // catalogue's wording.
        return WWFResources.getSingleton().getNLSMessage(key, new Object[] {arg});
    }

    private static void fails(String expected, ThrowingRunnable call) {
        RemoteException e = assertThrows(RemoteException.class, call);
        // Checks that the message contains the text; the full message is shown if the check fails.
        assertTrue(e.getMessage(), e.getMessage().contains(expected));
    }

    /** A process of the template, started by USER1. */
    private static void start(String process) throws Exception {
        // create returns the process name it was given.
        assertEquals(process, services.create(T, process, "USER1", null));
    }

    /** The process's items in a list of activity tables, each "activity owner state", sorted. */
    private static String items(Object list, String process) {
        List<String> found = new ArrayList<>();
        for (Object o : (Vector) list) {
            Hashtable h = (Hashtable) o;
            // Skips rows of other processes, since every test works in the same database.
            if (process.equals(h.get("PROCESSNAME"))) {
                found.add(h.get("ACTIVITYNAME") + " " + h.get("ACTIVITYOWNER") + " " + h.get("ACTIVITYSTATE"));
            }
        }
        // Sorted so that results do not depend on the order of the listing.
        Collections.sort(found);
        return String.join(", ", found);
    }

    /**
     * Both Review items as the PBS calls report them: READY rather than OPEN.NOT_RUNNING.
     */
    private static final String READY2 = "Review USER1 READY, Review USER2 READY";

    @Test
    public void create() throws Exception {
        start("create");
        // A new process gets one Review item for each listed user, not yet running.
        assertEquals("Review USER1 OPEN.NOT_RUNNING, Review USER2 OPEN.NOT_RUNNING", items(services.getProcessDetails("create"), "create"));
    }

    @Test
    public void createPBS() throws Exception {
        // The Create entry holds the new process's items.
        assertEquals(READY2, items(services.createPBS(T, "createPBS", "USER2", null).get("Create"), "createPBS"));
    }

    @Test
    public void createCollabProcessPBS() throws Exception {
        start("collab");
        assertEquals(READY2, items(services.createCollabProcessPBS(T, "collab").get("Create"), "collab"));
        // An unknown process gives an empty table rather than an error.
        assertTrue(services.createCollabProcessPBS(T, "nosuch").isEmpty());
    }

    @Test
    public void userWorklists() throws Exception {
        start("lists");
        services.claim(T, "lists", "Review", "USER2", null);
        String claimed = "Review USER2 OPEN.RUNNING.CLAIMED";
        assertEquals(claimed, items(services.getActivitiesByUser("USER2"), "lists"));
        // After USER2's claim, USER1's Review item no longer appears in USER1's list.
        assertEquals("", items(services.getActivitiesByUser("USER1"), "lists"));
        assertEquals(claimed, items(services.getActivitiesByUserActivityName("USER2", "Review"), "lists"));
        assertEquals("", items(services.getActivitiesByUserActivityName("USER2", "Approve"), "lists"));
        assertEquals(claimed, items(services.getActivitiesByUserActivityState("USER2", "OPEN.RUNNING.CLAIMED"), "lists"));
        assertEquals("", items(services.getActivitiesByUserActivityState("USER2", "OPEN.NOT_RUNNING"), "lists"));
        assertEquals(claimed, items(services.getActivities("USER2", T, "Review", null), "lists"));
        // Filtering by the other template finds nothing for this process.
        assertEquals("", items(services.getActivities("USER2", "Invoice", null, null), "lists"));
    }

    @Test
    public void activitiesByRole() throws Exception {
        start("roles");
        // A null role and state apply no filter.
        Vector all = services.getActivitiesByRole("USER1", null, null);
        assertEquals("Review USER1 OPEN.NOT_RUNNING", items(all, "roles"));
        // The role is matched regardless of case: reviewer finds items of the Reviewer role, while
        // Approver finds none here.
        assertEquals("Review USER1 OPEN.NOT_RUNNING", items(services.getActivitiesByRole("USER1", "reviewer", "OPEN.NOT_RUNNING"), "roles"));
        assertEquals("", items(services.getActivitiesByRole("USER1", "Approver", null), "roles"));
    }

    @Test
    public void claim() throws Exception {
        start("claim");
        start("claim2");
        Hashtable result = new Hashtable();
        result.put("APPROVED", "yes");
        services.claim(T, "claim", "Review", "USER1", result);
        // Without the activity name, USER2's own Review item is claimed.
        services.claim(T, "claim2", "USER2", null);
        assertEquals("Review USER1 OPEN.RUNNING.CLAIMED", items(services.getProcessDetails("claim"), "claim"));
        assertEquals("Review USER2 OPEN.RUNNING.CLAIMED", items(services.getProcessDetails("claim2"), "claim2"));
        // the other owner's item was set aside: it is no longer ready to claim
        fails(message("WWF_NOT_EXISTS", "Activity"), () -> services.claim(T, "claim", "Review", "USER2", null));
    }

    @Test
    public void claimPBS() throws Exception {
        start("claimPBS");
        start("claimPBS2");
        // claimPBS reports the other owner's Review item, now DISABLED.
        assertEquals("Review USER2 DISABLED", items(services.claimPBS(T, "claimPBS", "Review", "USER1", null).get("Claim"), "claimPBS"));
        assertEquals("Review USER1 DISABLED", items(services.claimPBS(T, "claimPBS2", "USER2", null).get("Claim"), "claimPBS2"));
    }

    @Test
    public void complete() throws Exception {
        start("complete");
        start("complete2");
        services.claim(T, "complete", "Review", "USER1", null);
        // Completing Review moves the process on to Approve for USER3; an empty table and null are
        // both accepted.
        services.complete(T, "complete", "Review", "USER1", new Hashtable());
        services.claim(T, "complete2", "USER2", null);
        services.complete(T, "complete2", "USER2", null);
        assertEquals("Approve USER3 OPEN.NOT_RUNNING", items(services.getProcessDetails("complete"), "complete"));
        assertEquals("Approve USER3 OPEN.NOT_RUNNING", items(services.getProcessDetails("complete2"), "complete2"));
        // the last activity finishes the process
        services.claim(T, "complete", "USER3", null);
        services.complete(T, "complete", "USER3", null);
        // A finished process lists no items rather than failing.
        assertEquals("", items(services.getProcessDetails("complete"), "complete"));
    }

    @Test
    public void completePBS() throws Exception {
        start("completePBS");
        start("completePBS2");
        services.claim(T, "completePBS", "Review", "USER1", null);
        // completePBS reports the next item, USER3's Approve, as READY.
        assertEquals("Approve USER3 READY", items(services.completePBS(T, "completePBS", "Review", "USER1", null).get("Complete"), "completePBS"));
        services.claim(T, "completePBS2", "USER1", null);
        assertEquals("Approve USER3 READY", items(services.completePBS(T, "completePBS2", "USER1", null).get("Complete"), "completePBS2"));
    }

    @Test
    public void unclaim() throws Exception {
        start("unclaim");
        // Either form of unclaim returns both Review items to the not-running state.
        String ready = "Review USER1 OPEN.NOT_RUNNING, Review USER2 OPEN.NOT_RUNNING";
        services.claim(T, "unclaim", "Review", "USER1", null);
        services.unclaim(T, "unclaim", "Review", "USER1", null);
        assertEquals(ready, items(services.getProcessDetails("unclaim"), "unclaim"));
        services.claim(T, "unclaim", "USER2", null);
        services.unclaim(T, "unclaim", "USER2", null);
        assertEquals(ready, items(services.getProcessDetails("unclaim"), "unclaim"));
    }

    @Test
    public void unclaimPBS() throws Exception {
        start("unclaimPBS");
        services.claim(T, "unclaimPBS", "Review", "USER1", null);
        assertEquals(READY2, items(services.unclaimPBS(T, "unclaimPBS", "Review", "USER1", null).get("Unclaim"), "unclaimPBS"));
        services.claim(T, "unclaimPBS", "USER2", null);
        assertEquals(READY2, items(services.unclaimPBS(T, "unclaimPBS", "USER2", null).get("Unclaim"), "unclaimPBS"));
    }

    @Test
    public void forceFinishPBS() throws Exception {
        start("force");
        // Called on an item no one has claimed, forceFinishPBS reports both Review items READY.
        assertEquals(READY2, items(services.forceFinishPBS(T, "force", "Review", "USER1", null).get("ForceFinish"), "force"));
    }

    @Test
    public void terminate() throws Exception {
        start("terminate");
        start("terminatePBS");
        services.terminate(T, "terminate", "USER1");
        // A terminated process lists no items.
        assertEquals("", items(services.getProcessDetails("terminate"), "terminate"));
        services.claim(T, "terminatePBS", "Review", "USER1", null);
        // USER3 ends a process whose Review USER1 has claimed: the claimed item shows as
        // CHECKED_OUT and the other as DISABLED, and USER1's list then holds nothing from it.
        assertEquals("Review USER1 CHECKED_OUT, Review USER2 DISABLED",
            items(services.terminatePBS(T, "terminatePBS", "USER3").get("Terminate"), "terminatePBS"));
        assertEquals("", items(services.getActivitiesByUser("USER1"), "terminatePBS"));
        // An unknown process name fails with the catalogue's WWF_NOT_EXISTS text.
        fails(message("WWF_NOT_EXISTS", "Process"), () -> services.terminate(T, "nosuch", "USER1"));
    }

    @Test
    public void activityDetails() throws Exception {
        start("details");
        assertEquals("Review USER1 OPEN.NOT_RUNNING, Review USER2 OPEN.NOT_RUNNING", items(services.getActivityDetails("details", "Review"), "details"));
        // Approve has no items until Review is completed.
        assertEquals("", items(services.getActivityDetails("details", "Approve"), "details"));
    }

    @Test
    public void processByBizId() throws Exception {
        Hashtable in = new Hashtable();
        in.put("DESCRIPTION", "PO-4711");
        // The same table is reused, and only DESCRIPTION changes between the two processes.
        services.create(T, "biz1", "USER1", in);
        in.put("DESCRIPTION", "PO-4712");
        services.create(T, "biz2", "USER1", in);
        assertEquals(List.of("biz1"), services.getProcessByBizId("PO-4711"));
        // % acts as a wildcard, so both processes match.
        assertEquals(List.of("biz1", "biz2"), services.getProcessByBizId("PO-471%"));
    }

    @Test
    public void processesAndTemplates() throws Exception {
        start("procs");
        assertTrue(services.getProcesses(T).contains("procs"));
        assertTrue(services.getProcesses("Nosuch").isEmpty());
        // Both templates from the templates file, in that order.
        assertEquals(List.of("PurchaseOrder", "Invoice"), services.getProcessTemplates());
    }

    @Test
    public void logOff() throws Exception {
        start("logoff");
        // Starting a process logged USER1 on and left a handler in the cache.
        assertNotNull(WWFResources.getUserInfo("USER1"));
        assertTrue(services.logOff("USER1"));
        assertNull(WWFResources.getUserInfo("USER1"));
    }

    @Test
    public void notLoggedOnClearsTheCachedHandler() throws Exception {
        start("relogon");
        ((WorklistHandler) WWFResources.getUserInfo("USER1")).remove();
        // With the cached handler removed, the claim fails as not logged on and the cache entry is
        // dropped, so the claim after it logs on afresh and succeeds.
        fails("FMC00106E NOT Logged on", () -> services.claim(T, "relogon", "Review", "USER1", null));
        assertNull(WWFResources.getUserInfo("USER1"));
        services.claim(T, "relogon", "Review", "USER1", null);
    }

    @Test
    public void emptyNamesAreRefused() {
        // An empty activity name and an empty user id are each refused with WWF_EMTRY_STRING
        // naming the field.
        fails(message("WWF_EMTRY_STRING", "Activity Name"), () -> services.claimPBS(T, "x", "", "USER1", null));
        fails(message("WWF_EMTRY_STRING", "UserId"), () -> services.getActivitiesByUser(""));
    }

    @Test
    public void unknownTemplateAndNameInUse() throws Exception {
        // An unknown template fails with WWF_NONE_OR_MULTIPLE.
        fails(message("WWF_NONE_OR_MULTIPLE", "Process Template"), () -> services.create("Nosuch", "x", "USER1", null));
        start("dup");
        // Reusing a process name fails with a message containing "in use".
        fails("in use", () -> services.create(T, "dup", "USER1", null));
    }

    @Test
    public void eventsWithAndWithoutRole() throws Exception {
        // Events are read once per bean creation, so turning them on needs rereadSettings before
        // the calls.
        setting("ePICWWFEvents", "true");
        try {
            rereadSettings();
            start("events");
            services.claim(T, "events", "Review", "USER1", null);
            services.create("Invoice", "events2", "USER2", null);
            String log = Files.readString(events);
            // Starting a PurchaseOrder process adds Review items that carry the role from the
            // settings; contains is used because the log also holds lines from earlier tests.
            assertTrue(log.contains("type=AddActivity name=EventName owner=USER2 role=Reviewer"));
            assertTrue(log.contains("type=Claim name=EventName owner=USER1 role=Reviewer"));
            // USER1's claim removes USER2's Review item, which is logged as DeleteActivity.
            assertTrue(log.contains("type=DeleteActivity name=EventName owner=USER2 role=Reviewer"));
            // Invoice's Check has no role setting, so the event type gets _NoRole and the role is
            // UnknownRole.
            assertTrue(log.contains("type=AddActivity_NoRole name=EventName owner=USER2 role=UnknownRole"));
        } finally {
            // Reset in finally so that other tests run with events off, even when an assertion
            // fails.
            setting("ePICWWFEvents", "false");
            rereadSettings();
        }
    }

    @Test
    public void gsoCredentials() throws Exception {
        start("gso");
        // Turned on without rereadSettings, unlike the events setting.
        setting("ePICWWFGSO", "true");
        try {
            // With GSO on, alice acts as USER1 and sees USER1's items.
            assertEquals("Review USER1 OPEN.NOT_RUNNING", items(services.getActivitiesByUser("alice"), "gso"));
            // A user with no GSO entry is refused by name.
            fails("No GSO credentials of bob", () -> services.getActivitiesByUser("bob"));
        } finally {
            setting("ePICWWFGSO", "false");
        }
    }

    @Test
    public void queryWorkItems() throws Exception {
        start("query");
        services.claim(T, "query", "Review", "USER2", null);
        WWFQuery query = queryHome.create();
        // The five-argument form filters by user, template, activity and state; its items also
        // carry ACTIVITYROLE.
        Vector items = query.getWorkItems("USER2", T, "Review", "OPEN.RUNNING.CLAIMED", true);
        assertEquals("Review USER2 OPEN.RUNNING.CLAIMED", items(items, "query"));
        assertEquals("Reviewer", ((Hashtable) items.get(0)).get("ACTIVITYROLE"));
        assertEquals("", items(query.getWorkItems("USER2", "Invoice", null, null, false), "query"));
        // The three-argument form takes a pattern with %, here matching the process name "query".
        assertEquals("Review USER2 OPEN.RUNNING.CLAIMED", items(query.getWorkItems("quer%", null, false), "query"));
        // A call with every filter null is refused.
        fails("No parameters specified", () -> query.getWorkItems(null, null, false));
    }

    @Test
    public void homes() throws Exception {
        // The metadata returns the interfaces each home was deployed with.
        assertEquals(WWFServices.class, home.getEJBMetaData().getRemoteInterfaceClass());
        assertEquals(WWFQueryHome.class, queryHome.getEJBMetaData().getHomeInterfaceClass());
        WWFServices bean = home.create();
        bean.remove();
        // A removed bean refuses further calls.
        assertThrows(RemoteException.class, () -> bean.getProcessTemplates());
        // Removal by key is refused by both homes.
        assertThrows(RemoveException.class, () -> home.remove("key"));
        assertThrows(RemoveException.class, () -> queryHome.remove("key"));
    }
}
