/*
 * Custom permission names for this package's push messaging, as string constants code can refer
 * to.
 */
package com.app.xingyoushenzhou;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.app.xingyoushenzhou.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.app.xingyoushenzhou.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.app.xingyoushenzhou.permission.MIPUSH_RECEIVE";
    }
}
