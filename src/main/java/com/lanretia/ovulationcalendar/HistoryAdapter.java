/*
 * Feeds a list view with rows built from the cycle history, a JSON array whose entries are
 * themselves arrays holding a day count at index 0 and a title at index 1. The constructor picks a
 * row limit, and initRows calls loadEntries, which copies up to that many entries, sets the
 * counts, records the largest day count and then sizes the rows array. getView inflates a row for
 * each position and fills it only after enableBinding has been called. bindView then sets the
 * texts and scales a bar by the entry's share of the largest count, and every row is reported
 * disabled.
 */
package com.lanretia.ovulationcalendar;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class HistoryAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Returned by isEnabled for every position, so every row is reported as not enabled.
     */
    protected final boolean enabled = false;
    protected LayoutInflater inflater = null;
    int layoutId = ResourceIds.historyRowLayout;
    int rowViewId = ViewIds.historyRow;
    protected int totalCount = 0;
    /**
     * Largest index-0 value among loaded entries, used as the divisor for bar widths; it stays 0
     * when nothing is loaded.
     */
    protected int maxValue = 0;
    int itemCount = 0;
    int loadedCount = 0;
    /**
     * Set only by enableBinding; until then getView hands back inflated but unfilled rows.
     */
    boolean rowsReady = false;
    View[] rows = null;
    private ArrayList entries = null;
    /**
     * Upper bound on loaded entries; the constructor lowers it to 10 when ShopManager.isPaidUser()
     * returns false.
     */
    int loadLimit = 1000;

    protected int getTotalCount() {
        return totalCount;
    }

    protected void initRows() {
        try {
            loadEntries();
            // With no history the rows array stays null and getCount reports 0.
            if (loadedCount == 0) return;
            rows = new View[loadedCount];
        } catch (Exception e) {
        }
    }

    protected void loadEntries() {
        try {
            JSONArray history = OvulationCycleHelper.getCycleHistory();
            // A null history counts as empty, so the copy loop below runs zero times.
            loadedCount = (history == null) ? 0 : history.length();
            // Example: 25 history entries with a limit of 10 keep only the first 10 and ask the
            // hosting HistoryActivity to show its hint overlay.
            if (loadLimit < loadedCount) {
                loadedCount = loadLimit;
                HistoryActivity act = ((HistoryActivity) context);
                try {
                    act.showHintOverlay();
                } catch (Exception e0) {
                }
            }
            itemCount = loadedCount;
            totalCount = itemCount;
            // Counts are already set here, so an element that is not an array, or lacks an int at
            // index 0, ends loading in the catch with entries only partly filled.
            entries = new ArrayList(loadedCount);
            for (int i = 0; i < loadedCount; i++) {
                JSONArray row = history.getJSONArray(i);
                entries.add(row);
            }
            for (int i = 0; i < entries.size(); i++) {
                JSONArray row = (JSONArray) entries.get(i);
                int val = row.getInt(0);
                if (val > maxValue) maxValue = val;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills one inflated row from entries[position], stores the row in rows under its position and
     * tags it with that position. It returns true even when an exception cut binding short.
     */
    protected boolean bindView(View convertView, int position) {
        try {
            LinearLayout view = convertView.findViewById(rowViewId);
            TextView labelView = convertView.findViewById(ViewIds.historyLabel);
            TextView valueView = convertView.findViewById(ViewIds.historyValue);
            JSONArray row = (JSONArray) entries.get(position);
            int cycleDays = row.getInt(0);
            String title = row.getString(1);
            valueView.setText(String.valueOf(cycleDays));
            labelView.setText(title);
            view.setVisibility(View.VISIBLE);
            rows[position] = view;
            view.setTag(Integer.valueOf(position));
            TextView barView = convertView.findViewById(ViewIds.historyBar);
            // Example: with maxValue 30, an entry of 15 days animates the bar to half its full
            // width.
            animateBar(barView, cycleDays);
        } catch (Exception e) {
        }
        return true;
    }

    protected void animateBar(View bar, int value) {
        try {
            // Only a target value is given for each property, so the animation runs from the bar's
            // current scale to value/maxValue horizontally, keeping full height, over 500 ms.
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                    bar,
                    PropertyValuesHolder.ofFloat("scaleX", value / (float) maxValue),
                    PropertyValuesHolder.ofFloat("scaleY", 1.0f)
            );
            anim.setDuration(500);
            anim.start();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isEnabled(int position) {
        return enabled;
    }

    protected void enableBinding() {
        rowsReady = true;
    }

    public HistoryAdapter(Context context) {
        try {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (ShopManager.isPaidUser() == false) loadLimit = 10;
            initRows();
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        try {
            return itemCount;
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns no item; bindView reads entries directly by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A new row is inflated on every call and convertView is not reused, so each bind
            // starts from the layout's defaults.
            convertView = inflater.inflate(layoutId, parent, false);
            if (rowsReady == true) {
                bindView(convertView, position);
            }
        } catch (Exception e) {
        }
        return convertView;
    }


}
