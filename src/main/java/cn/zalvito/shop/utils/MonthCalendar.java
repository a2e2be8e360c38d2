package cn.zalvito.shop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.zalvito.shop.bean.DayBean;

/**
 * Calendar grid (weeks of seven days, Sunday first) around a window of selectable days that ends
 * on a given "today".
 */
public class MonthCalendar {

    /**
     * The day the window ends on; set by getMonthDays to the grid's own entry.
     */
    public DayBean today;

    private final Calendar todayCalendar = Calendar.getInstance();

    /**
     * @param ymd today as "yyyy-MM-dd"; the device date when it cannot be read
     */
    public MonthCalendar(String ymd) {
        try {
            // ParseException covers unreadable text and NullPointerException covers a null ymd.
            // Both fall back to the device clock.
            todayCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(ymd));
        } catch (ParseException | NullPointerException e) {
            todayCalendar.setTimeInMillis(System.currentTimeMillis());
        }
        today = toBean(todayCalendar);
        today.isToday = true;
    }

    /**
     * Whole weeks covering the count days that end today, plus at least one day before the first
     * and one after today; those count days are clickable.
     */
    public List<DayBean> getMonthDays(int count) {
        // Every date here is a clone of todayCalendar and shares its time of day, so before/after
        // compare whole days.
        Calendar first = (Calendar) todayCalendar.clone();
        // First selectable day. With count 7 it is six days before today; with count 0 or less it
        // falls after today, and no day is clickable.
        first.add(Calendar.DAY_OF_MONTH, -(count - 1));
        Calendar start = (Calendar) first.clone();
        // Stepping back one day first guarantees a day before the first selectable one. If first
        // is a Sunday, the grid starts a full week earlier.
        start.add(Calendar.DAY_OF_MONTH, -1);
        start.add(Calendar.DAY_OF_MONTH, -(start.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        Calendar end = (Calendar) todayCalendar.clone();
        // Likewise at least one day after today, then forward to the Saturday that ends that week.
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - end.get(Calendar.DAY_OF_WEEK));

        List<DayBean> days = new ArrayList<>();
        Calendar day = (Calendar) start.clone();
        int todayMonth = todayCalendar.get(Calendar.MONTH);
        while (!day.after(end)) {
            DayBean bean = toBean(day);
            bean.index = days.size();
            // Compares only the month field, so the same month in another year also counts.
            bean.isCurrentMonth = day.get(Calendar.MONTH) == todayMonth;
            bean.isClick = !day.before(first) && !day.after(todayCalendar);
            if (sameDay(day, todayCalendar)) {
                bean.isToday = true;
                today = bean;
            }
            days.add(bean);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private static DayBean toBean(Calendar c) {
        return new DayBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
