// Stand-in for the workflow server's worklist handler key.
package com.ibm.websphere.workflow;

import java.io.Serializable;

public class WorklistHandlerKey implements Serializable {

    public String primaryKey;

    public WorklistHandlerKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
}
