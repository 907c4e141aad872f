/*
 * Declares the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.jalvolia.engineer;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalvolia.engineer.permission.C2D_MESSAGE";
    }
}
