/*
 * Stand-in for Material CalendarView 2.x (com.prolificinteractive.materialcalendarview): Maven
 * Central serves only 1.4.3. Only the members the app calls.
 */
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

/** What the decorators ask of one day: spans over its text, and whether it can be picked. */
public final class DayViewFacade {
    final List<Object> spans = new ArrayList<>();
    boolean daysDisabled;

    DayViewFacade() {
    }

    public void addSpan(Object span) {
        spans.add(span);
    }

    public void setDaysDisabled(boolean daysDisabled) {
        this.daysDisabled = daysDisabled;
    }
}
