package com.lanretia.ovulationcalendar;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * The time dial of a reminder row: reports each chosen time as a Date (today at that hour and
 * minute) to its DateListener.
 */
public class Picker extends TimePicker {

    public Picker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIs24HourView(DateFormat.is24HourFormat(context));
    }

    public void setTimeChangedListener(final DateListener listener) {
        setOnTimeChangedListener((view, hour, minute) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            listener.onDateSelected(calendar.getTime());
        });
    }

    /** Colours the dial's header, where the platform dial has one. */
    public void setDialColor(int color) {
        View header = findViewById(Resources.getSystem().getIdentifier("time_header", "id", "android"));
        if (header != null) header.setBackgroundColor(color);
    }

    public void setTime(int hour, int minute) {
        setCurrentHour(hour);
        setCurrentMinute(minute);
    }
}
