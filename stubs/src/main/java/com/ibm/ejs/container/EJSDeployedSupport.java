// Stand-in for the EJB container's per-call record: the generated wrappers note on it what the bean raised.
package com.ibm.ejs.container;

/**
 * One per wrapper call. A checked exception is thrown by the wrapper itself; an unchecked one is
 * thrown by EJSContainer.postInvoke as a RemoteException.
 */
public class EJSDeployedSupport {

    Throwable uncheckedException;

    public void setCheckedException(Throwable ex) {
    }

    public void setUncheckedException(Throwable ex) {
        uncheckedException = ex;
    }
}
