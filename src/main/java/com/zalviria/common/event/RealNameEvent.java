package com.zalviria.common.event;

/** The user has passed the real-name check. */
public class RealNameEvent {
}
