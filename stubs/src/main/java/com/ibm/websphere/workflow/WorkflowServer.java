// Stand-in for the workflow server: a small sequential engine on the workflow database, started in-process.
package com.ibm.websphere.workflow;

import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * The workflow server's part that the beans use. Its state lives in the workflow database:
 * {@code <schema>.PROCESS_TEMPL(BTID, NAME)}, {@code <schema>.WORK_ITEM(WIID, NAME, STATE, OWNER,
 * PROCESS, PTID, RESULT)} and {@code <schema>.PROCESS_INST(PIID, NAME, DESCRIPTION, TEMPLATE, STATE)};
 * it creates them when missing. Work item states: 1 ready, 7 claimed, 6 set aside (another user
 * claimed the activity), 3 finished, 4 terminated; a process is 2 running, 3 finished or 4 terminated.
 * <p>
 * Templates file, one template a line, activities in order, each with the users who get a work item:
 * {@code Order: Approve=alice,bob; Ship=carol}. Users file: {@code user=password} lines.
 */
public class WorkflowServer {

    private static final String[] STATES = {null, "READY", "RUNNING", "FINISHED", "TERMINATED", null, "DISABLED", "CHECKED_OUT"};
    private static final int READY = 1, RUNNING = 2, FINISHED = 3, TERMINATED = 4, ASIDE = 6, CLAIMED = 7;

    private static final Map<String, String> ACTIVITY_COLUMNS =
        Map.of("ACTIVITY", "WIID", "NAME", "NAME", "STATE", "STATE", "OWNER", "OWNER", "PROCESS_NAME", "PROCESS");
    private static final Map<String, String> PROCESS_COLUMNS =
        Map.of("PROCESS", "PIID", "NAME", "NAME", "DESCRIPTION", "DESCRIPTION", "STATE", "STATE");
    private static final Map<String, String> MANAGER_COLUMNS = Map.of("PROCESSMANAGER", "NAME", "NAME", "NAME");

    private static final Pattern SELECT = Pattern.compile("SELECT\\s+(.+?)(?:\\s+WHERE\\s+<PASSTHROUGH>\\s+(.*?))?\\s*", Pattern.DOTALL);
    private static final Pattern CONDITION = Pattern.compile("\\s*(\\w+)\\s*(=|LIKE)\\s*('(?:[^']|'')*'|\\w+)\\s*(?:AND\\s+|$)");

    private final DataSource dataSource;
    private final String schema;
    private final Map<String, String[][]> templates = new LinkedHashMap<>();
    private final Map<String, Integer> templateIds = new HashMap<>();
    private final Properties users = new Properties();
    private int logons;

    private WorkflowServer(DataSource dataSource, String schema) {
        this.dataSource = dataSource;
        this.schema = schema;
    }

    /**
     * Starts the server on the workflow database (schema FMC when null) and binds its homes in the
     * naming stand-in under com/ibm/websphere/workflow/{WorklistHandler,Activity,ExtendedActivity,Process,ProcessManager}.
     */
    public static void start(DataSource dataSource, String schema, String templatesFile, String usersFile) throws Exception {
        WorkflowServer server = new WorkflowServer(dataSource, schema == null ? "FMC" : schema);
        for (String line : Files.readAllLines(Paths.get(templatesFile))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int colon = line.indexOf(':');
            String[] steps = line.substring(colon + 1).split(";");
            String[][] activities = new String[steps.length][];
            for (int i = 0; i < steps.length; i++) {
                String[] step = steps[i].split("=");
                String[] owners = step[1].split(",");
                activities[i] = new String[owners.length + 1];
                activities[i][0] = step[0].trim();
                for (int j = 0; j < owners.length; j++) {
                    activities[i][j + 1] = owners[j].trim();
                }
            }
            server.templates.put(line.substring(0, colon).trim(), activities);
        }
        try (Reader in = new FileReader(usersFile)) {
            server.users.load(in);
        }
        server.createTables();

        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.ejs.ns.jndi.CNInitialContextFactory");
        Context ctx = new InitialContext(env);
        String prefix = "com/ibm/websphere/workflow/";
        ctx.rebind(prefix + "WorklistHandler", (WorklistHandlerHome) server::logon);
        ctx.rebind(prefix + "Activity", (ActivityHome) key -> server.new ActivityImpl(server.find("WORK_ITEM", "WIID", key.primaryKey)));
        ctx.rebind(prefix + "ExtendedActivity", (ExtendedActivityHome) key -> server.new ActivityImpl(server.find("WORK_ITEM", "WIID", key.primaryKey)));
        ctx.rebind(prefix + "Process", (ProcessHome) key -> server.new ProcessImpl(server.find("PROCESS_INST", "PIID", key.primaryKey)));
        ctx.rebind(prefix + "ProcessManager", (ProcessManagerHome) key -> {
            if (!server.templates.containsKey(key.primaryKey)) {
                throw new FinderException("No process template " + key.primaryKey);
            }
            return server.new ManagerImpl(key.primaryKey);
        });
    }

    private void createTables() throws Exception {
        try (Connection con = dataSource.getConnection(); Statement st = con.createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
            st.execute("CREATE TABLE IF NOT EXISTS " + schema + ".PROCESS_TEMPL (BTID INTEGER PRIMARY KEY, NAME VARCHAR(64) NOT NULL UNIQUE)");
            st.execute("CREATE TABLE IF NOT EXISTS " + schema + ".PROCESS_INST (PIID INTEGER PRIMARY KEY, NAME VARCHAR(254) NOT NULL UNIQUE, "
                + "DESCRIPTION VARCHAR(254), TEMPLATE VARCHAR(64), STATE INTEGER)");
            st.execute("CREATE TABLE IF NOT EXISTS " + schema + ".WORK_ITEM (WIID INTEGER PRIMARY KEY, NAME VARCHAR(64), STATE INTEGER, "
                + "OWNER VARCHAR(64), PROCESS VARCHAR(254), PTID INTEGER, RESULT VARCHAR(4000))");
        }
        for (String name : templates.keySet()) {
            templateIds.put(name, work(con -> {
                Object[] row = row(con, "SELECT BTID FROM $PROCESS_TEMPL WHERE NAME = ?", name);
                if (row != null) {
                    return (Integer) row[0];
                }
                int id = nextId(con, "PROCESS_TEMPL", "BTID");
                update(con, "INSERT INTO $PROCESS_TEMPL (BTID, NAME) VALUES (?, ?)", id, name);
                return id;
            }));
        }
    }

    private synchronized WorklistHandler logon(String user, String password) throws CreateException {
        if (user == null || password == null || !password.equals(users.getProperty(user))) {
            throw new CreateException("Logon of " + user + " failed: unknown user or wrong password");
        }
        return new Handler(user + "#" + (++logons));
    }

    private int find(String table, String column, String key) throws FinderException, RemoteException {
        try {
            int id = Integer.parseInt(key);
            if (work(con -> row(con, "SELECT " + column + " FROM $" + table + " WHERE " + column + " = ?", id)) != null) {
                return id;
            }
        } catch (NumberFormatException e) {
            // not a key of ours
        }
        throw new FinderException("No object with key " + key);
    }

    /** Runs a query of the worklist handler's form on a table; each row comes back as its columns joined with '|'. */
    private Vector query(String query, int maxRows, String table, String key, Map<String, String> columns, String scope) throws RemoteException {
        Matcher m = SELECT.matcher(query.trim());
        if (!m.matches()) {
            throw new RemoteException("Query not understood: " + query);
        }
        String[] selected = m.group(1).split(",");
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < selected.length; i++) {
            selected[i] = column(columns, selected[i].trim(), query);
            sql.append(i > 0 ? ", " : "").append(selected[i]);
        }
        sql.append(" FROM $").append(table).append(" WHERE ").append(scope);
        List<Object> args = new ArrayList<>();
        String where = m.group(2);
        Matcher c = CONDITION.matcher(where == null ? "" : where);
        for (int at = 0; where != null && at < where.length(); at = c.end()) {
            c.region(at, where.length());
            if (!c.lookingAt()) {
                throw new RemoteException("Query not understood: " + query);
            }
            String column = column(columns, c.group(1), query);
            String value = c.group(3);
            sql.append(" AND ").append(column).append(c.group(2).equals("=") ? " = ?" : " LIKE ?");
            if (value.startsWith("'")) {
                args.add(value.substring(1, value.length() - 1).replace("''", "'"));
            } else if (column.equals("STATE") && Arrays.asList(STATES).contains(value)) {
                args.add(Arrays.asList(STATES).indexOf(value));
            } else {
                throw new RemoteException("Query not understood: " + query);
            }
        }
        sql.append(" ORDER BY ").append(key);
        return work(con -> {
            Vector rows = new Vector();
            for (Object[] row : select(con, sql.toString(), maxRows, args.toArray())) {
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < row.length; i++) {
                    line.append(i > 0 ? "|" : "").append(selected[i].equals("STATE") ? STATES[(Integer) row[i]] : row[i]);
                }
                rows.add(line.toString());
            }
            return rows;
        });
    }

    private static String column(Map<String, String> columns, String name, String query) throws RemoteException {
        String column = columns.get(name);
        if (column == null) {
            throw new RemoteException("Unknown column " + name + " in query: " + query);
        }
        return column;
    }

    /** Gives each user of the template's activity number {@code index} a ready work item. */
    private void addItems(Connection con, String process, String template, int index) throws SQLException {
        String[] activity = templates.get(template)[index];
        for (int i = 1; i < activity.length; i++) {
            update(con, "INSERT INTO $WORK_ITEM (WIID, NAME, STATE, OWNER, PROCESS, PTID) VALUES (?, ?, ?, ?, ?, ?)",
                nextId(con, "WORK_ITEM", "WIID"), activity[0], READY, activity[i], process, templateIds.get(template));
        }
    }

    private interface Work<T> {
        T run(Connection con) throws Exception;
    }

    /** One transaction on the workflow database; failures come back as RemoteException. */
    private synchronized <T> T work(Work<T> work) throws RemoteException {
        try (Connection con = dataSource.getConnection()) {
            con.setAutoCommit(false);
            try {
                T result = work.run(con);
                con.commit();
                return result;
            } catch (Exception e) {
                con.rollback();
                throw e;
            }
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    private List<Object[]> select(Connection con, String sql, int maxRows, Object... args) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(sql.replace("$", schema + "."))) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ps.setMaxRows(maxRows);
            List<Object[]> rows = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Object[] row = new Object[rs.getMetaData().getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rs.getObject(i + 1);
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    private Object[] row(Connection con, String sql, Object... args) throws SQLException {
        List<Object[]> rows = select(con, sql, 1, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private int update(Connection con, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(sql.replace("$", schema + "."))) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps.executeUpdate();
        }
    }

    private int nextId(Connection con, String table, String column) throws SQLException {
        return ((Number) row(con, "SELECT COALESCE(MAX(" + column + "), 0) + 1 FROM $" + table)[0]).intValue();
    }

    /** A user's logon; once removed it answers every call as not logged on. */
    private class Handler implements WorklistHandler {
        private final String key;
        private boolean removed;

        Handler(String key) {
            this.key = key;
        }

        private void check() throws RemoteException {
            if (removed) {
                throw new RemoteException("FMC00106E NOT Logged on (" + key + ")");
            }
        }

        public Vector getActivities(String query, int maxRows) throws RemoteException {
            check();
            return query(query, maxRows, "WORK_ITEM", "WIID", ACTIVITY_COLUMNS, "STATE IN (1, 6, 7)");
        }

        public Vector getProcesses(String query, int maxRows) throws RemoteException {
            check();
            return query(query, maxRows, "PROCESS_INST", "PIID", PROCESS_COLUMNS, "1 = 1");
        }

        public Vector getProcessManagers(String query, int maxRows) throws RemoteException {
            check();
            return query(query, maxRows, "PROCESS_TEMPL", "BTID", MANAGER_COLUMNS, "1 = 1");
        }

        public Process createAndStartProcess(String template, String name, Hashtable inputData) throws RemoteException {
            check();
            if (!templates.containsKey(template)) {
                throw new RemoteException("No process template " + template);
            }
            Object description = inputData == null ? null : inputData.get("DESCRIPTION");
            return new ProcessImpl(work(con -> {
                int id = nextId(con, "PROCESS_INST", "PIID");
                String process = name == null || name.isEmpty() ? template + "_" + id : name;
                if (row(con, "SELECT PIID FROM $PROCESS_INST WHERE NAME = ?", process) != null) {
                    throw new RemoteException("Process name " + process + " is in use");
                }
                update(con, "INSERT INTO $PROCESS_INST (PIID, NAME, DESCRIPTION, TEMPLATE, STATE) VALUES (?, ?, ?, ?, ?)",
                    id, process, description == null ? null : description.toString(), template, RUNNING);
                addItems(con, process, template, 0);
                return id;
            }));
        }

        public EJBHome getEJBHome() throws RemoteException {
            check();
            // After the logon check this stub always returns null here, whereas an EJB object's
            // getEJBHome returns the remote home interface of its bean.
            return null;
        }

        public Object getPrimaryKey() throws RemoteException {
            check();
            return new WorklistHandlerKey(key);
        }

        public void remove() throws RemoteException {
            check();
            removed = true;
        }

        public Handle getHandle() throws RemoteException {
            check();
            // After the logon check this stub always returns null here, whereas an EJB object's
            // getHandle returns a serializable Handle from which the object can be obtained again.
            return null;
        }

        public boolean isIdentical(EJBObject other) throws RemoteException {
            check();
            return other == this;
        }
    }

    /** One work item. */
    private class ActivityImpl implements Activity, ExtendedActivity, ExecutionObject {
        private final int id;

        ActivityImpl(int id) {
            this.id = id;
        }

        /** NAME, STATE, PROCESS of the item. */
        private Object[] item(Connection con) throws Exception {
            Object[] item = row(con, "SELECT NAME, STATE, PROCESS FROM $WORK_ITEM WHERE WIID = ?", id);
            if (item == null) {
                throw new RemoteException("Work item " + id + " no longer exists");
            }
            return item;
        }

        private Object[] item(Connection con, int state) throws Exception {
            Object[] item = item(con);
            if ((Integer) item[1] != state) {
                throw new RemoteException("Work item " + id + " is " + STATES[(Integer) item[1]] + ", not " + STATES[state]);
            }
            return item;
        }

        public String getName() throws RemoteException {
            return work(con -> (String) item(con)[0]);
        }

        public void setResult(Hashtable result) throws RemoteException {
            work(con -> update(con, "UPDATE $WORK_ITEM SET RESULT = ? WHERE WIID = ?", result == null ? null : result.toString(), id));
        }

        public Process getContainer() throws RemoteException {
            return new ProcessImpl(work(con -> (Integer) row(con, "SELECT PIID FROM $PROCESS_INST WHERE NAME = ?", item(con)[2])[0]));
        }

        /** Takes the ready item and sets the other users' items of the activity aside. */
        public void claim() throws RemoteException {
            work(con -> {
                Object[] item = item(con, READY);
                update(con, "UPDATE $WORK_ITEM SET STATE = ? WHERE WIID = ?", CLAIMED, id);
                return update(con, "UPDATE $WORK_ITEM SET STATE = ? WHERE PROCESS = ? AND NAME = ? AND STATE = ?", ASIDE, item[2], item[0], READY);
            });
        }

        /** Finishes the claimed item, drops the items set aside and hands the next activity to its users. */
        public void complete() throws RemoteException {
            work(con -> {
                Object[] item = item(con, CLAIMED);
                update(con, "UPDATE $WORK_ITEM SET STATE = ? WHERE WIID = ?", FINISHED, id);
                update(con, "DELETE FROM $WORK_ITEM WHERE PROCESS = ? AND NAME = ? AND STATE = ?", item[2], item[0], ASIDE);
                String template = (String) row(con, "SELECT TEMPLATE FROM $PROCESS_INST WHERE NAME = ?", item[2])[0];
                String[][] activities = templates.get(template);
                int next = 0;
                while (!activities[next][0].equals(item[0])) {
                    next++;
                }
                if (++next < activities.length) {
                    addItems(con, (String) item[2], template, next);
                } else {
                    update(con, "UPDATE $PROCESS_INST SET STATE = ? WHERE NAME = ?", FINISHED, item[2]);
                }
                return null;
            });
        }

        /** OPEN.NOT_RUNNING puts the claimed item back to ready, with the items set aside. */
        public void changeState(String state) throws RemoteException {
            if (!"OPEN.NOT_RUNNING".equals(state)) {
                throw new RemoteException("State " + state + " cannot be set");
            }
            work(con -> {
                Object[] item = item(con, CLAIMED);
                return update(con, "UPDATE $WORK_ITEM SET STATE = ? WHERE PROCESS = ? AND NAME = ? AND STATE IN (?, ?)",
                    READY, item[2], item[0], CLAIMED, ASIDE);
            });
        }

        public void terminate() throws RemoteException {
            throw new RemoteException("A work item cannot be terminated; terminate its process");
        }
    }

    /** One process instance. */
    private class ProcessImpl implements Process, ExecutionObject {
        private final int id;

        ProcessImpl(int id) {
            this.id = id;
        }

        public String getName() throws RemoteException {
            return work(con -> (String) row(con, "SELECT NAME FROM $PROCESS_INST WHERE PIID = ?", id)[0]);
        }

        public ProcessManager getManager() throws RemoteException {
            return new ManagerImpl(work(con -> (String) row(con, "SELECT TEMPLATE FROM $PROCESS_INST WHERE PIID = ?", id)[0]));
        }

        /** Ends the running process and its open work items. */
        public void terminate() throws RemoteException {
            work(con -> {
                Object[] process = row(con, "SELECT NAME, STATE FROM $PROCESS_INST WHERE PIID = ?", id);
                if ((Integer) process[1] != RUNNING) {
                    throw new RemoteException("Process " + process[0] + " is not running");
                }
                update(con, "UPDATE $PROCESS_INST SET STATE = ? WHERE PIID = ?", TERMINATED, id);
                return update(con, "UPDATE $WORK_ITEM SET STATE = ? WHERE PROCESS = ? AND STATE IN (?, ?, ?)",
                    TERMINATED, process[0], READY, ASIDE, CLAIMED);
            });
        }

        public void changeState(String state) throws RemoteException {
            throw new RemoteException("State " + state + " cannot be set on a process");
        }
    }

    /** One process template. */
    private class ManagerImpl implements ProcessManager {
        private final String name;

        ManagerImpl(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Vector getProcesses() throws RemoteException {
            return work(con -> {
                Vector processes = new Vector();
                for (Object[] row : select(con, "SELECT PIID, NAME FROM $PROCESS_INST WHERE TEMPLATE = ? ORDER BY PIID", Integer.MAX_VALUE, name)) {
                    processes.add(row[0] + "|" + row[1]);
                }
                return processes;
            });
        }
    }
}
