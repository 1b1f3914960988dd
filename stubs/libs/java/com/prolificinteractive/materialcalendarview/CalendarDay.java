/*
 * Stand-in for Material CalendarView 2.x (com.prolificinteractive.materialcalendarview): Maven
 * Central serves only 1.4.3, whose API stands on java.util.Calendar, and the app calls the 2.x API
 * on ThreeTenBP's LocalDate. Only the members the app calls.
 */
package com.prolificinteractive.materialcalendarview;

import android.support.annotation.NonNull;

import org.threeten.bp.LocalDate;

/** One day of the calendar. */
public final class CalendarDay {
    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    static CalendarDay from(@NonNull LocalDate date) {
        return new CalendarDay(date);
    }

    @NonNull
    public LocalDate getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
