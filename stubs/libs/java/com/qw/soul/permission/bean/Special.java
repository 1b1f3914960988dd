/*
 * Stand-in for SoulPermission 1.2.x (com.qw.soul.permission), which no registry serves for
 * android.support: only the members the app calls.
 */
package com.qw.soul.permission.bean;

/** Permissions that are granted on a settings page rather than by the permission dialog. */
public enum Special {
    UNKNOWN_APP_SOURCES
}
