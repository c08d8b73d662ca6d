// Stand-in for the workload-management client runtime's WLMClient: the calls the generated
// RMI-IIOP stubs make to route a call to one of the servers that serve the same bean.
package com.ibm.ejs.wlm.client;

public interface WLMClient {

    /** Registers a stub; the session id returned keys the other calls, null leaves the stub unrouted. */
    String initialize(Object stub, Class remoteInterface) throws Exception;

    /** The stub to run the call on, or null when no target is left. */
    Object getNextTarget(String sid, Object stub);

    void postInvoke(String sid, Object stub, Object target);

    /** True to try the call again on the next target. */
    boolean handleRemoteException(String sid, Object stub, Object target, Exception e);

    /** Releases the registration of a stub that is being collected. */
    void finalize(String sid, Object stub);
}
