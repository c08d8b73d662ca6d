/*
 * Exposes the workflow operations of WWFServicesBean to remote callers by passing each call
 * through the EJB container inherited from EJSWrapper. Every method uses the same bracket. It
 * creates a fresh EJSDeployedSupport and asks container.preInvoke for the bean instance under a
 * fixed method index. It then delegates with its arguments unchanged and hands the same index and
 * support object to container.postInvoke in a finally block. Exceptions from the bean are recorded
 * on the support object, and anything other than RemoteException is rethrown as a RemoteException
 * with the original as its cause. The support object is a local variable, so concurrent calls
 * never share one.
 */
package com.ibm.b2bi.bfm.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

/**
 * Implements WWFServices purely by delegation: the class declares no fields of its own and reaches
 * the bean only through the inherited container field.
 */
public class EJSRemoteWWFServices extends EJSWrapper implements WWFServices {

    /**
     * Does nothing beyond the superclass constructor and passes on the RemoteException that
     * constructor declares.
     */
    public EJSRemoteWWFServices() throws java.rmi.RemoteException {
        super();
    }

    /**
     * Method index 0 identifies logOff to the container. The same number must be given to both
     * preInvoke and postInvoke, and no other method in this class uses it.
     */
    public boolean logOff(java.lang.String arg0) throws java.rmi.RemoteException {
        // A new support object per call carries the exception state from the catch blocks into
        // postInvoke, which is why it is created before the try and not reused across calls.
        EJSDeployedSupport s = new EJSDeployedSupport();
        // Starts at false because the RemoteException branch below does not rethrow. If that
        // branch runs and postInvoke then returns normally, false is what the caller receives.
        boolean returnValue = false;
        try {
            // If the container hands back a different class, the ClassCastException is caught
            // below and reaches the caller wrapped in a RemoteException.
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 0, s);
            // The bean's boolean is copied into returnValue only when the call returns normally.
            // On any exception path returnValue keeps its initial false.
            returnValue = instance.logOff(arg0);
        } catch (java.rmi.RemoteException ex) {
            // A RemoteException from preInvoke or from the bean is only recorded on s as
            // unchecked. This method does not rethrow it, so control moves on to postInvoke and
            // then to the return below.
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            // Any other throwable, runtime exceptions and errors included, is recorded on s first,
            // so the state is already set when the finally block hands s to postInvoke.
            s.setUncheckedException(ex);
            // Wrapping means callers of this remote interface only ever see the declared
            // RemoteException type, with the bean's original throwable kept as the cause.
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            // Runs on every path, even when preInvoke itself threw or the wrap-and-throw above
            // fired, so the container always gets the closing call for index 0 together with
            // whatever s recorded.
            container.postInvoke( this, 0, s );
        }

        // Reached after a normal call or after the RemoteException branch. The thrown paths leave
        // the method before this line.
        return returnValue;
    }

    /**
     * Index 1. Returns the bean's String result, or null if the RemoteException branch ran and
     * postInvoke returned normally. The Hashtable reference is handed to the bean unchanged.
     */
    public java.lang.String create(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.util.Hashtable arg3) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.lang.String returnValue = null;
        try {
            // The instance is fetched on every call, not held in a field, so the object the
            // container returns for index 1 is the one that serves this call.
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 1, s);
            returnValue = instance.create(arg0, arg1, arg2, arg3);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 1, s );
        }

        return returnValue;
    }

    /**
     * Indices 2 and 3 separate the five-argument and four-argument claimPBS overloads. The
     * container sees only this number, so each overload must keep its own index in both its
     * preInvoke and postInvoke calls.
     */
    public java.util.Hashtable claimPBS(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.util.Hashtable arg4) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Hashtable returnValue = null;
        try {
            // Index 2 is passed here and again in the finally block below. Changing one without
            // the other would open the call under one method and close it under another.
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 2, s);
            returnValue = instance.claimPBS(arg0, arg1, arg2, arg3, arg4);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 2, s );
        }

        return returnValue;
    }

    /**
     * The four-argument claimPBS overload under index 3. It takes one String fewer than the
     * index-2 form and otherwise follows the same bracket and exception mapping.
     */
    public java.util.Hashtable claimPBS(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.util.Hashtable arg3) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Hashtable returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 3, s);
            returnValue = instance.claimPBS(arg0, arg1, arg2, arg3);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 3, s );
        }

        return returnValue;
    }

    /**
     * completePBS overloads use index 4 for five arguments and index 5 for four arguments. The
     * result stays null whenever the RemoteException branch is taken.
     */
    public java.util.Hashtable completePBS(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.util.Hashtable arg4) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Hashtable returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 4, s);
            returnValue = instance.completePBS(arg0, arg1, arg2, arg3, arg4);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 4, s );
        }

        return returnValue;
    }

    /**
     * The four-argument completePBS under index 5 mirrors the claimPBS pair, where the longer form
     * also takes the lower index.
     */
    public java.util.Hashtable completePBS(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.util.Hashtable arg3) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Hashtable returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 5, s);
            returnValue = instance.completePBS(arg0, arg1, arg2, arg3);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 5, s );
        }

        return returnValue;
    }

    /**
     * Index 6. Of the Hashtable-returning methods, this one alone takes just two Strings and no
     * Hashtable argument.
     */
    public java.util.Hashtable createCollabProcessPBS(java.lang.String arg0, java.lang.String arg1) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Hashtable returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 6, s);
            returnValue = instance.createCollabProcessPBS(arg0, arg1);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 6, s );
        }

        return returnValue;
    }

    /**
     * Index 7. createPBS has a single four-argument form, so, unlike claimPBS, completePBS and
     * unclaimPBS, it holds only one index.
     */
    public java.util.Hashtable createPBS(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.util.Hashtable arg3) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Hashtable returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 7, s);
            returnValue = instance.createPBS(arg0, arg1, arg2, arg3);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 7, s );
        }

        return returnValue;
    }

    /**
     * Index 8. forceFinishPBS has a single five-argument signature and follows the same
     * null-on-RemoteException behaviour as the other Hashtable results.
     */
    public java.util.Hashtable forceFinishPBS(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.util.Hashtable arg4) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Hashtable returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 8, s);
            returnValue = instance.forceFinishPBS(arg0, arg1, arg2, arg3, arg4);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 8, s );
        }

        return returnValue;
    }

    /**
     * Index 9. terminatePBS takes three Strings and no Hashtable, and returns whatever Hashtable
     * the bean builds.
     */
    public java.util.Hashtable terminatePBS(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Hashtable returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 9, s);
            returnValue = instance.terminatePBS(arg0, arg1, arg2);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 9, s );
        }

        return returnValue;
    }

    /**
     * unclaimPBS overloads take indices 10 and 11, in the same five-then-four argument order used
     * by claimPBS and completePBS.
     */
    public java.util.Hashtable unclaimPBS(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.util.Hashtable arg4) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Hashtable returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 10, s);
            returnValue = instance.unclaimPBS(arg0, arg1, arg2, arg3, arg4);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 10, s );
        }

        return returnValue;
    }

    /**
     * Index 11 is the last of the Hashtable-returning methods. The query methods that follow start
     * at 12.
     */
    public java.util.Hashtable unclaimPBS(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.util.Hashtable arg3) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Hashtable returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 11, s);
            returnValue = instance.unclaimPBS(arg0, arg1, arg2, arg3);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 11, s );
        }

        return returnValue;
    }

    /**
     * Indices 12 through 21 are the query methods returning a Vector. As with the Hashtable
     * methods, the result stays null on the RemoteException branch.
     */
    public java.util.Vector getActivities(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Vector returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 12, s);
            returnValue = instance.getActivities(arg0, arg1, arg2, arg3);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 12, s );
        }

        return returnValue;
    }

    /**
     * Index 13. Three String arguments go to the bean unchanged, and the Vector it returns is
     * passed back as is.
     */
    public java.util.Vector getActivitiesByRole(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Vector returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 13, s);
            returnValue = instance.getActivitiesByRole(arg0, arg1, arg2);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 13, s );
        }

        return returnValue;
    }

    /**
     * Index 14. The one-argument user query keeps the same bracket and exception mapping as the
     * wider queries.
     */
    public java.util.Vector getActivitiesByUser(java.lang.String arg0) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Vector returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 14, s);
            returnValue = instance.getActivitiesByUser(arg0);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 14, s );
        }

        return returnValue;
    }

    /**
     * Index 15. A two-argument variant of the user query that passes both Strings through
     * untouched.
     */
    public java.util.Vector getActivitiesByUserActivityName(java.lang.String arg0, java.lang.String arg1) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Vector returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 15, s);
            returnValue = instance.getActivitiesByUserActivityName(arg0, arg1);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 15, s );
        }

        return returnValue;
    }

    /**
     * Index 16. Same shape as the index-15 query, differing only in which bean method is called.
     */
    public java.util.Vector getActivitiesByUserActivityState(java.lang.String arg0, java.lang.String arg1) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Vector returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 16, s);
            returnValue = instance.getActivitiesByUserActivityState(arg0, arg1);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 16, s );
        }

        return returnValue;
    }

    /**
     * Index 17. Both arguments go straight to getActivityDetails on the bean. An unchecked failure
     * there reaches the caller as a RemoteException.
     */
    public java.util.Vector getActivityDetails(java.lang.String arg0, java.lang.String arg1) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Vector returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 17, s);
            returnValue = instance.getActivityDetails(arg0, arg1);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 17, s );
        }

        return returnValue;
    }

    /**
     * Index 18. Single-argument lookup delegated to getProcessByBizId.
     */
    public java.util.Vector getProcessByBizId(java.lang.String arg0) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Vector returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 18, s);
            returnValue = instance.getProcessByBizId(arg0);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 18, s );
        }

        return returnValue;
    }

    /**
     * Index 19. Single-argument lookup delegated to getProcessDetails, with the same null default
     * on the RemoteException branch.
     */
    public java.util.Vector getProcessDetails(java.lang.String arg0) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Vector returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 19, s);
            returnValue = instance.getProcessDetails(arg0);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 19, s );
        }

        return returnValue;
    }

    /**
     * Index 20. Takes no arguments but still goes through preInvoke, so the container supplies the
     * bean and brackets the call like every other method.
     */
    public java.util.Vector getProcessTemplates() throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Vector returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 20, s);
            returnValue = instance.getProcessTemplates();
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 20, s );
        }

        return returnValue;
    }

    /**
     * Index 21 is the last Vector-returning method. All higher indices belong to void operations.
     */
    public java.util.Vector getProcesses(java.lang.String arg0) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.util.Vector returnValue = null;
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 21, s);
            returnValue = instance.getProcesses(arg0);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 21, s );
        }

        return returnValue;
    }

    /**
     * Void operations use indices 22 to 28 and have no return value to default, so on the
     * RemoteException branch they simply finish after postInvoke.
     */
    public void claim(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.util.Hashtable arg4) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 22, s);
            instance.claim(arg0, arg1, arg2, arg3, arg4);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 22, s );
        }

    }

    /**
     * Index 23 for the four-argument claim. The five-argument form above holds index 22.
     */
    public void claim(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.util.Hashtable arg3) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 23, s);
            instance.claim(arg0, arg1, arg2, arg3);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 23, s );
        }

    }

    /**
     * complete uses index 24 for five arguments and index 25 for four, mirroring the claim pair.
     */
    public void complete(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.util.Hashtable arg4) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 24, s);
            instance.complete(arg0, arg1, arg2, arg3, arg4);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 24, s );
        }

    }

    /**
     * The four-argument complete under index 25. An unchecked failure is wrapped exactly as in the
     * five-argument form.
     */
    public void complete(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.util.Hashtable arg3) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 25, s);
            instance.complete(arg0, arg1, arg2, arg3);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 25, s );
        }

    }

    /**
     * Index 26. terminate takes three Strings and no Hashtable.
     */
    public void terminate(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 26, s);
            instance.terminate(arg0, arg1, arg2);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 26, s );
        }

    }

    /**
     * unclaim uses indices 27 and 28, the highest in this wrapper. Across the class, each of the
     * 29 methods holds one distinct number from 0 to 28.
     */
    public void unclaim(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.util.Hashtable arg4) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 27, s);
            instance.unclaim(arg0, arg1, arg2, arg3, arg4);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 27, s );
        }

    }

    /**
     * Index 28, the four-argument unclaim. Its preInvoke and postInvoke calls must both use 28.
     */
    public void unclaim(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.util.Hashtable arg3) throws java.rmi.RemoteException {
        EJSDeployedSupport s = new EJSDeployedSupport();
        try {
            WWFServicesBean instance = (WWFServicesBean) container.preInvoke(this, 28, s);
            instance.unclaim(arg0, arg1, arg2, arg3);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception" , ex);
        } finally {
            container.postInvoke( this, 28, s );
        }

    }
}
