// Stand-in for the workflow server's key of a process or activity.
package com.ibm.websphere.workflow;

import java.io.Serializable;

public class ExecutionObjectKey implements Serializable {

    public String primaryKey;

    public ExecutionObjectKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
}
