// Stand-in for the sign-on service's exception.
package com.ibm.epic.ams;

public class EpicAMSException extends Exception {

    public EpicAMSException(String message) {
        super(message);
    }
}
