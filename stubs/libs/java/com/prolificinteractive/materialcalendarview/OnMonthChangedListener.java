/*
 * Stand-in for Material CalendarView 2.x (com.prolificinteractive.materialcalendarview): Maven
 * Central serves only 1.4.3. Only the members the app calls.
 */
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    /** date is the first day of the month now shown. */
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
