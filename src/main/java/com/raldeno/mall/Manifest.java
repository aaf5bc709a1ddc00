/*
 * Holds the name string of the app's custom push-message permission.
 */
package com.raldeno.mall;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.raldeno.mall.permission.JPUSH_MESSAGE";
    }
}
