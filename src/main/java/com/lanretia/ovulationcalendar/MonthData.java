/*
 * Plain holder for one calendar month: year, zero-based month, weekday of its start, number of
 * days, today's day (0 when not marked) and a month index counted from January 2000.
 */
package com.lanretia.ovulationcalendar;

public class MonthData {

    protected int year;
    protected int month;
    protected int startDay;
    protected int daysInMonth;
    protected int absoluteMonth;
    protected int today = 0;

    protected void setToday(int day) {
        this.today = day;
    }

    public MonthData(int year, int month, int startDay, int daysInMonth) {
        try {
            this.year = year;
            this.month = month;
            this.startDay = startDay;
            this.daysInMonth = daysInMonth;
            // For example, year 1999 with month 11 gives -12 + 11 = -1.
            this.absoluteMonth = ((year - 2000) * 12) + month;
        } catch (Exception e) {
        }
    }

    @Override
    public String toString() {
        return " year:" + year + " mon:" + month + " start:" + startDay + " days:" + daysInMonth + " abs_mon:" + absoluteMonth + " today=" + today;
    }
}
