/*
 * Callback with no arguments, signalling that some state changed.
 */
package com.app.travel.service;

public interface OnStateChangedListener {
    void onChange();
}
