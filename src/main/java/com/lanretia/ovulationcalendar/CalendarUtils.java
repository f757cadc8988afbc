/*
 * Shared static state and helpers for a month calendar grid. The code computes and caches a day
 * cell width, builds MonthData for an absolute month index or a year and month, maps day category
 * codes to drawable or theme resources through icon choices the user can set, and formats dates.
 * getCurrentMonth fills currentMonth lazily, and getCurrentDay reads it, so createMonth marks
 * today only after getCurrentMonth has run. loadIconSettings fills the icon fields that both icon
 * mappers read. Errors are caught, and the method then returns 0 or null.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class CalendarUtils {

    /**
     * Zero means not yet computed; getCellWidth fills this once and returns it on later calls.
     */
    protected static int cachedCellWidth = 0;
    protected static String[] monthNames = null;
    /**
     * Set as a side effect of each createMonth call from the default Calendar's locale.
     */
    protected static int firstDayOfWeek;
    protected static boolean mondayFirst = false;

    /**
     * Each icon field starts equal to its own category code, so the icon mapping changes nothing
     * until loadIconSettings reads other choices.
     */
    protected static int ovulationIcon = 10;
    protected static int estOvulationIcon = 11;
    protected static int periodIcon = 5;
    protected static int estPeriodIcon = 6;
    protected static int fertileIcon = 7;
    protected static int estFertileIcon = 8;

    protected static MonthData currentMonth;

    protected static boolean daysChanged = false;
    protected static boolean monthLoaded = false;

    protected static boolean dirty = false;
    protected static boolean markChanged = false;
    protected static boolean pregnancyChanged = false;

    protected final static int getCellWidth(Activity act) {
        int w = 0;
        try {
            if (cachedCellWidth > 0) {
                return cachedCellWidth;
            }
            int rawWidth = AppUtils.getScreenWidth(act);
            float density = AppUtils.getDensity(act);
            // The screen width is converted to density-independent units, split into seven
            // columns, reduced by 3 and scaled back. For example, width 1080 at density 3 gives
            // 360, then 51 after truncation, then 48, then 144 pixels.
            w = (int) ((int)(rawWidth / (float) density / 7.0F) - 3);
            w *= density;
            cachedCellWidth = w;
        } catch (Exception e) {}
        return w;
    }

    /**
     * absoluteMonth counts months from January 2000, the inverse of MonthData.absoluteMonth.
     * Example: absoluteMonth = 301 gives year 2025, month 1 (February, zero-based).
     */
    protected static MonthData getMonthData(int absoluteMonth) {
        MonthData md = null;
        try {
            // Integer division and remainder split the index into years since 2000 and a
            // zero-based month.
            int absYear = absoluteMonth / 12;
            int realYear = 2000 + absYear;
            int month = absoluteMonth % 12;
            md = createMonth(realYear, month);
        } catch (Exception e) {}
        return md;
    }

    protected static MonthData createMonth(int year, int month) {
        MonthData md = null;
        try {
            Calendar cal = Calendar.getInstance();
            // Day of month 1 makes DAY_OF_WEEK the weekday of the first day, from 1 for Sunday to
            // 7 for Saturday.
            cal.set(year, month, 1);
            int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            int startDay = cal.get(Calendar.DAY_OF_WEEK);
            md = new MonthData(year, month, startDay, maxDays);
            // getCurrentDay returns today's date only when this is the cached current month;
            // otherwise it returns 0, so no day is marked.
            md.setToday(getCurrentDay(year, month));
            firstDayOfWeek = cal.getFirstDayOfWeek();
        } catch (Exception e) {}
        return md;
    }

    /**
     * Returns a drawable id for a code from 0 to 11, or 0 for any other code.
     */
    protected static int getDefaultIconRes(int p) {
        int resId = 0;
        try {
            // The first pass swaps the six category codes (5, 6, 7, 8, 10, 11) for the icon index
            // the user chose. Codes 0 to 4 and 9 pass through unchanged. For example, p 5 with
            // periodIcon 2 returns icon2.
            switch (p) {
                case 5: {
                    p = periodIcon;
                    break;
                }
                case 6: {
                    p = estPeriodIcon;
                    break;
                }
                case 7: {
                    p = fertileIcon;
                    break;
                }
                case 8: {
                    p = estFertileIcon;
                    break;
                }
                case 10: {
                    p = ovulationIcon;
                    break;
                }
                case 11: {
                    p = estOvulationIcon;
                    break;
                }
            }
            switch (p) {
                case 0:
                    resId = DrawableIds.icon0;
                    break;
                case 1:
                    resId = DrawableIds.icon1;
                    break;
                case 2:
                    resId = DrawableIds.icon2;
                    break;
                case 3:
                    resId = DrawableIds.icon3;
                    break;
                case 4:
                    resId = DrawableIds.icon4;
                    break;
                case 5:
                    resId = DrawableIds.icon5;
                    break;
                case 6:
                    resId = DrawableIds.icon6;
                    break;
                case 7:
                    resId = DrawableIds.icon7;
                    break;
                case 8:
                    resId = DrawableIds.icon8;
                    break;
                case 9:
                    resId = DrawableIds.icon9;
                    break;
                case 10:
                    resId = DrawableIds.icon10;
                    break;
                case 11:
                    resId = DrawableIds.icon11;
                    break;
            }
        } catch (Exception e) {}
        return resId;
    }

    /**
     * Works like getDefaultIconRes, except that the period and estimated-period choices resolve a
     * theme attribute of the activity instead of a fixed drawable. An unknown code returns 0.
     */
    protected static int getThemedIconRes(Activity act, int p) {
        int color = 0;
        try {
            switch (p) {
                case 5: {
                    p = periodIcon;
                    break;
                }
                case 6: {
                    p = estPeriodIcon;
                    break;
                }
                case 7: {
                    p = fertileIcon;
                    break;
                }
                case 8: {
                    p = estFertileIcon;
                    break;
                }
                case 10: {
                    p = ovulationIcon;
                    break;
                }
                case 11: {
                    p = estOvulationIcon;
                    break;
                }
            }
            switch (p) {
                case 0:
                    return DrawableIds.icon0;
                case 1:
                    return DrawableIds.icon1;
                case 2:
                    return DrawableIds.icon2;
                case 3:
                    return DrawableIds.icon3;
                case 4:
                    return DrawableIds.icon4;
                case 5:
                    return AppUtils.resolveAttrResId(act, com.lanretia.ovulationcalendar.AttrIds.periodColor);
                case 6:
                    return AppUtils.resolveAttrResId(act, com.lanretia.ovulationcalendar.AttrIds.estPeriodColor);
                case 7:
                    return DrawableIds.icon7;
                case 8:
                    return DrawableIds.icon8;
                case 9:
                    return DrawableIds.icon9;
                case 10:
                    return DrawableIds.icon10;
                case 11:
                    return DrawableIds.icon11;
            }
        } catch (Exception e) {}
        return color;
    }

    protected static String formatDate(Context ctx, int year, int month, int day) {
        String ret = null;
        try {
            Calendar calendar = Calendar.getInstance();
            // month is zero-based, as Calendar expects; the hour and minute fields keep the
            // current time.
            calendar.set(year, month, day);
            Date date = calendar.getTime();
            ret = DateUtils.formatDateTime(ctx, date.getTime(), DateUtils.FORMAT_SHOW_DATE);
        } catch (Exception e) {}
        return ret;
    }

    /**
     * month is a zero-based month index. An index out of range is caught and gives null.
     */
    protected static String formatMonthYear(int month, int year) {
        String ret = null;
        try {
            Locale loc = Locale.getDefault();
            if (monthNames == null)
                monthNames = DateFormatSymbols.getInstance(loc).getMonths();
            ret = monthNames[month] + " " + year;
        } catch (Exception e) {}
        return ret;
    }

    protected static int getCurrentDay(int year, int month) {
        int day = 0;
        try {
            MonthData md = currentMonth;
            // If currentMonth is still null, this throws; the exception is caught and 0 is
            // returned.
            if (year == md.year && month == md.month) {
                day = md.today;
            }
        } catch (Exception e) {}
        return day;
    }

    protected static void loadIconSettings(Activity act) {
        try {
            // All fields are first reset to their defaults, so if a stored value fails to parse,
            // the fields set before it keep their stored choices and the rest keep their defaults.
            periodIcon = 5;
            estPeriodIcon = 6;
            ovulationIcon = 10;
            estOvulationIcon = 11;
            fertileIcon = 7;
            estFertileIcon = 8;
            String v = AppUtils.getPreference(act, "icon_period");
            periodIcon = (v != null) ? Integer.parseInt(v) : 5;
            v = AppUtils.getPreference(act, "icon_est_period");
            estPeriodIcon = (v != null) ? Integer.parseInt(v) : 6;
            v = AppUtils.getPreference(act, "icon_ovu");
            ovulationIcon = (v != null) ? Integer.parseInt(v) : 10;
            v = AppUtils.getPreference(act, "icon_est_ovu");
            estOvulationIcon = (v != null) ? Integer.parseInt(v) : 11;
            v = AppUtils.getPreference(act, "icon_fertile");
            fertileIcon = (v != null) ? Integer.parseInt(v) : 7;
            v = AppUtils.getPreference(act, "icon_est_fertile");
            estFertileIcon = (v != null) ? Integer.parseInt(v) : 8;
        } catch (Exception e) {}
    }

    /**
     * The first call builds and caches the month of today's date; later calls return that same
     * object.
     */
    protected static MonthData getCurrentMonth() {
        MonthData md = null;
        try {
            if (currentMonth != null) {
                return currentMonth;
            }
            Calendar cal = Calendar.getInstance();
            int dayStart = cal.get(Calendar.DAY_OF_WEEK);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            currentMonth = new MonthData(year, month, dayStart, maxDays);
            currentMonth.setToday(day);
            return currentMonth;
        } catch (Exception e) {}
        return md;
    }
}
