// A stand-in for the easemob chat SDK, written for this project.
package com.easemob;

public class EMError {
    public static final int CONNECTION_CONFLICT = -1014;
}
