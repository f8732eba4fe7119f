/*
 * Checked wrapper for any failure of a server request, keeping the cause.
 */
package com.velmerio.exceptions;

public class MyException extends Exception {
    public MyException(Throwable cause) {
        super(cause);
    }
}
