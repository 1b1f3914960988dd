/*
 * Stand-in for Material CalendarView 2.x (com.prolificinteractive.materialcalendarview): Maven
 * Central serves only 1.4.3, whose API stands on java.util.Calendar, and the app calls the 2.x API
 * on ThreeTenBP's LocalDate. Only the members the app calls. A month a page: a row of week-day
 * labels and a swipeable pager of 6-week grids (no top bar: the app hides it and shows its own
 * title); days before the minimum date or disabled by a decorator can't be picked, a tap picks a
 * day (single selection).
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.TextViewCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * XML attributes of the library, such as mcv_selectionColor or mcv_firstDayOfWeek, have no effect
 * here: the attribute set only reaches LinearLayout, and the look comes from the theme's accent
 * colour and the setters.
 */
public class MaterialCalendarView extends LinearLayout {
    private static final int TILE_DP = 44;
    private static final int WEEKS = 6;
    /** Without a minimum date the pages reach this far back and ahead of today. */
    private static final int DEFAULT_RANGE_YEARS = 200;

    private final TextView[] weekDayViews = new TextView[7];
    private final ViewPager pager;
    private final MonthAdapter adapter = new MonthAdapter();
    private final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final int tile;
    private final int selectionColor;

    private YearMonth firstMonth;
    private YearMonth lastMonth;
    private LocalDate minimumDate;
    private CalendarDay selected;
    private int dateTextAppearance;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tile = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TILE_DP, getResources().getDisplayMetrics());
        TypedValue accent = new TypedValue();
        selectionColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xFF888888;

        LinearLayout weekRow = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            weekDayViews[i] = cell(firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            weekRow.addView(weekDayViews[i], new LayoutParams(0, tile, 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, tile * WEEKS));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                YearMonth month = month(position);
                if (monthListener != null) {
                    monthListener.onMonthChanged(MaterialCalendarView.this, CalendarDay.from(month.atDay(1)));
                }
            }
        });
        setRange(null, YearMonth.from(LocalDate.now()));
    }

    private TextView cell(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    private YearMonth month(int position) {
        return firstMonth.plusMonths(position);
    }

    /** Sets the first bookable day and shows the month of show, kept inside the pages. */
    private void setRange(LocalDate minimum, YearMonth show) {
        minimumDate = minimum;
        YearMonth now = YearMonth.from(LocalDate.now());
        firstMonth = minimum == null ? now.minusYears(DEFAULT_RANGE_YEARS) : YearMonth.from(minimum);
        lastMonth = now.plusYears(DEFAULT_RANGE_YEARS);
        if (lastMonth.isBefore(firstMonth)) {
            lastMonth = firstMonth;
        }
        adapter.notifyDataSetChanged();
        showMonth(show);
    }

    private void showMonth(YearMonth month) {
        if (month.isBefore(firstMonth)) {
            month = firstMonth;
        } else if (month.isAfter(lastMonth)) {
            month = lastMonth;
        }
        pager.setCurrentItem((int) ChronoUnit.MONTHS.between(firstMonth, month), false);
    }

    public State state() {
        return new State();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        adapter.rebind();
    }

    public void setDateTextAppearance(int resourceId) {
        dateTextAppearance = resourceId;
        adapter.rebind();
    }

    public void setWeekDayTextAppearance(int resourceId) {
        for (TextView view : weekDayViews) {
            TextViewCompat.setTextAppearance(view, resourceId);
        }
    }

    public void setWeekDayLabels(CharSequence[] labels) {
        // Extra labels are dropped, and a short array leaves the later days as they were, whereas
        // the library's array formatter throws IllegalArgumentException unless it gets exactly
        // seven labels.
        for (int i = 0; i < weekDayViews.length && i < labels.length; i++) {
            weekDayViews[i].setText(labels[i]);
        }
    }

    /** The stand-in has no top bar to show. */
    public void setTopbarVisible(boolean visible) {
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    /** Selects the day and shows its month. */
    public void setSelectedDate(LocalDate date) {
        selected = date == null ? null : CalendarDay.from(date);
        adapter.rebind();
        if (date != null) {
            showMonth(YearMonth.from(date));
        }
    }

    private void onDayClicked(CalendarDay day) {
        selected = day;
        adapter.rebind();
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, true);
        }
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private LocalDate minimum = minimumDate;

        public StateBuilder setMinimumDate(LocalDate date) {
            minimum = date;
            return this;
        }

        public void commit() {
            setRange(minimum, month(pager.getCurrentItem()));
        }
    }

    /** One page a month; the pages on screen are redrawn when the days' looks change. */
    private class MonthAdapter extends PagerAdapter {
        private final SparseArray<LinearLayout> pages = new SparseArray<>();

        @Override
        public int getCount() {
            return firstMonth == null ? 0 : (int) ChronoUnit.MONTHS.between(firstMonth, lastMonth) + 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(VERTICAL);
            for (int week = 0; week < WEEKS; week++) {
                LinearLayout row = new LinearLayout(getContext());
                for (int day = 0; day < 7; day++) {
                    row.addView(cell(""), new LayoutParams(0, tile, 1));
                }
                page.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, tile));
            }
            page.setTag(month(position));
            bind(page);
            container.addView(page);
            pages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            pages.remove(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        void rebind() {
            for (int i = 0; i < pages.size(); i++) {
                bind(pages.valueAt(i));
            }
        }

        private void bind(LinearLayout page) {
            YearMonth month = (YearMonth) page.getTag();
            LocalDate first = month.atDay(1);
            int offset = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
            for (int i = 0; i < WEEKS * 7; i++) {
                TextView view = (TextView) ((ViewGroup) page.getChildAt(i / 7)).getChildAt(i % 7);
                LocalDate date = first.plusDays(i - offset);
                if (!YearMonth.from(date).equals(month)) {
                    view.setText("");
                    view.setEnabled(false);
                    view.setSelected(false);
                    view.setBackground(null);
                    view.setOnClickListener(null);
                    continue;
                }
                CalendarDay day = CalendarDay.from(date);
                DayViewFacade facade = new DayViewFacade();
                for (DayViewDecorator decorator : decorators) {
                    if (decorator.shouldDecorate(day)) {
                        decorator.decorate(facade);
                    }
                }
                SpannableString text = new SpannableString(String.valueOf(date.getDayOfMonth()));
                for (Object span : facade.spans) {
                    text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (dateTextAppearance != 0) {
                    TextViewCompat.setTextAppearance(view, dateTextAppearance);
                }
                view.setText(text);
                boolean enabled = !facade.daysDisabled && (minimumDate == null || !date.isBefore(minimumDate));
                view.setEnabled(enabled);
                view.setAlpha(enabled ? 1f : .4f);
                boolean isSelected = day.equals(selected);
                view.setSelected(isSelected);
                if (isSelected) {
                    GradientDrawable circle = new GradientDrawable();
                    circle.setShape(GradientDrawable.OVAL);
                    circle.setColor(selectionColor);
                    view.setBackground(circle);
                } else {
                    view.setBackground(null);
                }
                view.setOnClickListener(enabled ? v -> onDayClicked(day) : null);
            }
        }
    }
}
