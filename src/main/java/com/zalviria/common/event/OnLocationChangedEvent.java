package com.zalviria.common.event;

/** The chosen city has changed. */
public class OnLocationChangedEvent {
}
