// Stand-in for the sign-on service's GSO access bean: credentials from a plain file.
package com.ibm.epic.ams.GSO;

import com.ibm.epic.ams.EpicAMSException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.NamingException;

/**
 * Answers from the credentials file given to {@link #load}: one line a user and target,
 * {@code <user> <target resource> <target user id> <password>}; '#' starts a comment line.
 */
public class GSOAccessBean {

    private static final Map<String, String[]> credentials = new HashMap<>();

    private String nameServiceURLName;

    /** Reads the credentials file; called by the host at start. */
    public static synchronized void load(String file) throws IOException {
        credentials.clear();
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 4 && !f[0].startsWith("#")) {
                credentials.put(f[0] + " " + f[1], new String[] {f[2], f[3]});
            }
        }
    }

    public void setInit_NameServiceURLName(String url) {
        nameServiceURLName = url;
    }

    /** {user id, password} of the user for the target resource. */
    public String[] getGSOCredentials(String user, String target)
        throws CreateException, FinderException, EpicAMSException, NamingException, RemoteException {
        String[] found;
        synchronized (GSOAccessBean.class) {
            found = credentials.get(user + " " + target);
        }
        if (found == null) {
            throw new EpicAMSException("No GSO credentials of " + user + " for " + target + " (" + nameServiceURLName + ")");
        }
        return found.clone();
    }
}
