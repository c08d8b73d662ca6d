// Stand-in for the workload-management client runtime's WLMClientImpl: one process serves every
// bean, so each registered stub is routed to a single target, a second stub of the same class on
// the same IIOP reference. A target is not registered itself and so takes the base-stub path.
package com.ibm.ejs.wlm.client;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import javax.rmi.CORBA.Stub;

import org.omg.CORBA.portable.ObjectImpl;

public class WLMClientImpl implements WLMClient {

    private static final WLMClientImpl instance = new WLMClientImpl();

    private final Map<String, Stub> targets = new HashMap<>();
    // Stubs on one IIOP reference compare equal, so targets are recognised by identity.
    private final Set<Object> made = Collections.newSetFromMap(new IdentityHashMap<>());
    private int count;

    public static WLMClientImpl getInstance() {
        return instance;
    }

    public synchronized String initialize(Object stub, Class remoteInterface) throws Exception {
        if (made.contains(stub)) {
            return null;
        }
        Stub target = (Stub) stub.getClass().getDeclaredConstructor().newInstance();
        target._set_delegate(((ObjectImpl) stub)._get_delegate());
        String sid = "wlm-" + (++count);
        targets.put(sid, target);
        made.add(target);
        return sid;
    }

    public synchronized Object getNextTarget(String sid, Object stub) {
        return targets.get(sid);
    }

    public void postInvoke(String sid, Object stub, Object target) {
    }

    public boolean handleRemoteException(String sid, Object stub, Object target, Exception e) {
        return false;
    }

    public synchronized void finalize(String sid, Object stub) {
        made.remove(targets.remove(sid));
    }
}
