// Stand-in for RootTools 3.x: thrown when a root shell is asked for and root access is not granted.
package com.stericson.RootTools.exceptions;

public class RootDeniedException extends Exception {
    public RootDeniedException(String message) {
        super(message);
    }
}
