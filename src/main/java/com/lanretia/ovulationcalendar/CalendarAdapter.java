/*
 * Feeds a list of 1200 month rows, each holding a month name and a MonthView. Each row is bound to
 * its absolute month index only when it lies within two positions of the current month or after
 * refresh has set forceRefresh. Rows are recycled through convertView, and every item is disabled.
 */
package com.lanretia.ovulationcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CalendarAdapter extends BaseAdapter {


    protected LayoutInflater inflater = null;
    protected final boolean attachToRoot;
    protected Context context;
    int layoutResId = ResourceIds.calendarMonthItem;
    int itemCount = 1200;
    /**
     * Absolute month index of today, from initCounts; -1 or 0 turns off the near-current binding.
     */
    int currentPosition = -1;


    int lastPosition = -1;
    /**
     * Once refresh sets it, every later getView binds its row, since nothing here clears it.
     */
    boolean forceRefresh = false;

    protected void initCounts() {
        try {

            itemCount = 1200;
            currentPosition = CalendarUtils.getCurrentMonth().absoluteMonth;
        } catch( Exception ignore ) {
        }

    }


    protected boolean bindMonthView(View view, int position) {
        try {

            TextView name = view.findViewById(ViewIds.monthName);
            MonthView month = view.findViewById(ViewIds.monthView);

            // The list position is used directly as the absolute month index.
            month.setMonth(position);

            name.setText(month.getLocalizedMonth());

        } catch( Exception ignore ) {
        }

        return true;
    }

    protected void invalidateAll() {
        forceRefresh = true;
    }

    protected void refresh() {
        invalidateAll();
    }


    public CalendarAdapter(Context context) {
        attachToRoot = false;

        try {

            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            initCounts();

        } catch( Exception ignore ) {
        }

    }


    @Override
    public int getCount() {
        try {

            return itemCount;

        } catch( Exception ignore ) {
        }

        return 0;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            boolean nearCurrent = false;

            lastPosition = position;

            int difference = Math.abs(position - currentPosition);

            // For example, with currentPosition 500, positions 498 to 502 are bound and 503 is
            // not.
            nearCurrent = currentPosition > 0 && difference < 3;

            if( convertView == null ) {

                // attachToRoot is always false; the adapter view adds the returned row itself, so the
                // row must not be attached here.
                convertView = inflater.inflate(this.layoutResId, parent, attachToRoot);
            }

            if( forceRefresh || nearCurrent ) {

                bindMonthView(convertView, position);

            }

            return convertView;
        } catch( Exception ignore ) {
        }

        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }


}
