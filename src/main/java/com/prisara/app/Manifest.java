/*
 * Exposes the app's custom message permission name as a constant.
 */
package com.prisara.app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.prisara.app.permission.JPUSH_MESSAGE";
    }
}
