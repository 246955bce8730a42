// Stand-in for the MaxLeap SDK's exception (com.maxleap.exception), which its payment calls report.
package com.maxleap.exception;

public class MLException extends Exception {
    public MLException(String message) {
        super(message);
    }
}
