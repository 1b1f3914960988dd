/*
 * Stand-in for SoulPermission 1.2.x (com.qw.soul.permission), which no registry serves for
 * android.support: only the members the app calls.
 */
package com.qw.soul.permission.bean;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/** One permission's state. Two permissions are equal when their names are. */
public class Permission {
    public String permissionName;
    public int grantResult;
    private final boolean shouldRationale;

    public Permission(String permissionName, int grantResult, boolean shouldRationale) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
        this.shouldRationale = shouldRationale;
    }

    public static Permission getDefault(@NonNull String permissionName) {
        return new Permission(permissionName, PackageManager.PERMISSION_DENIED, false);
    }

    public boolean isGranted() {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    public boolean shouldRationale() {
        return shouldRationale;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Permission && permissionName.equals(((Permission) o).permissionName);
    }

    @Override
    public int hashCode() {
        return permissionName.hashCode();
    }
}
