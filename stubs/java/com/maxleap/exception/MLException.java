// Stand-in for the MaxLeap SDK's exception (com.maxleap.exception), which its payment calls report.
package com.maxleap.exception;

public class MLException extends Exception {
    private final int code;

    public MLException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
