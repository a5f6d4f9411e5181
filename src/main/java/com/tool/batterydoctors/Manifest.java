/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.tool.batterydoctors;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tool.batterydoctors.permission.C2D_MESSAGE";
    }
}
