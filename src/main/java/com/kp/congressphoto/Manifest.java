/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.kp.congressphoto;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.kp.congressphoto.permission.C2D_MESSAGE";
    }
}
