// Stand-in for the MaxLeap social SDK (com.maxleap.social): the error a share provider reports.
package com.maxleap.social;

public class HermsException extends Exception {
    public HermsException(String message) {
        super(message);
    }
}
