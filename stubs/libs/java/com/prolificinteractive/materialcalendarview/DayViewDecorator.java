/*
 * Stand-in for Material CalendarView 2.x (com.prolificinteractive.materialcalendarview): Maven
 * Central serves only 1.4.3. Only the members the app calls.
 */
package com.prolificinteractive.materialcalendarview;

/** Decorates the days it chooses: spans on their text, or disabled. */
public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
