/*
 * Stand-in for Material CalendarView 2.x (com.prolificinteractive.materialcalendarview): Maven
 * Central serves only 1.4.3. Only the members the app calls.
 */
package com.prolificinteractive.materialcalendarview;

import android.support.annotation.NonNull;

public interface OnDateSelectedListener {
    void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
