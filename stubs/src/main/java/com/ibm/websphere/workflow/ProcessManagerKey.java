// Stand-in for the workflow server's key of a process manager (a process template).
package com.ibm.websphere.workflow;

import java.io.Serializable;

public class ProcessManagerKey implements Serializable {

    public String primaryKey;

    public ProcessManagerKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
}
