/*
 * Stand-in for SoulPermission 1.2.x (com.qw.soul.permission), which no registry serves for
 * android.support: only the members the app calls.
 */
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionsListener {
    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}
