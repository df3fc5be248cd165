package com.lorneto.hijab;

/**
 * Holds the permission name used to gate push messages to this package.
 */
public final class Manifest {
    public static final class permission {
        /**
         * <p>This will allow the app to receive push notifications
         */
        public static final String C2D_MESSAGE="com.lorneto.hijab.permission.C2D_MESSAGE";
    }
}
