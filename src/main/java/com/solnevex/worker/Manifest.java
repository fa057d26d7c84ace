/*
 * Declares the app's JPush message permission name as a string constant.
 */
package com.solnevex.worker;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE="com.solnevex.worker.permission.JPUSH_MESSAGE";
    }
}
