// Stand-in for the TapTap SDK v3: the error of a failed SDK call.
package com.tapsdk.bootstrap.exceptions;

public class TapError extends Exception {
    public TapError(String message) {
        super(message);
    }
}
