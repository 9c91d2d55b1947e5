/*
 * Checked exception for a failed object read, carrying either a message or a cause.
 */
package com.zalsania.netproxy.core.online.internal.monitor;

public class ReadObjectException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReadObjectException(String message) {
        super(message);
    }


    public ReadObjectException(Throwable ex) {
        super(ex);
    }

}
