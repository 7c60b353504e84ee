/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.drabevio.fsm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.drabevio.fsm.permission.C2D_MESSAGE";
    }
}
