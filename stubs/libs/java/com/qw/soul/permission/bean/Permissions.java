/*
 * Stand-in for SoulPermission 1.2.x (com.qw.soul.permission), which no registry serves for
 * android.support: only the members the app calls.
 */
package com.qw.soul.permission.bean;

/** The permission names of one request. */
public class Permissions {
    private final String[] names;

    private Permissions(String[] names) {
        this.names = names;
    }

    public static Permissions build(String... permissions) {
        return new Permissions(permissions);
    }

    public String[] getPermissionsString() {
        return names;
    }
}
