/*
 * Tints a switch's thumb with a stored accent colour when it is checked and a light grey when it
 * is not, and tints its track a fixed grey. setColor stores the accent and tints the track, and
 * each setChecked call re-tints the thumb.
 */
package com.lanretia.ovulationcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class MySwitch extends SwitchCompat {

    protected int thumbColor = 0;
    protected int trackColor = 0;

    private void updateThumbTint(boolean checked) {

        try {

            int tint;

            if (checked) {
                tint = thumbColor;
            } else {
                tint = Color.argb(0xff, 0xec, 0xec, 0xec);
            }

            Drawable thumb = getThumbDrawable();

            if (thumb != null) {
                // MULTIPLY scales the thumb's own colours by the tint, so a white thumb shows the
                // tint exactly.
                thumb.setColorFilter(tint, PorterDuff.Mode.MULTIPLY);
            }

        } catch (Exception ignored) {
        }
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);

        try {

            updateThumbTint(isChecked);

        } catch (Exception ignored) {
        }
    }

    /**
     * The accent stored here reaches the thumb only at the next setChecked call, so call this
     * before setting the checked state.
     */
    protected void setColor(int accentColor) {

        try {

            thumbColor = accentColor;
            trackColor = AppUtils.parseColorSafe("#bbbbbb");

            Drawable track = getTrackDrawable();

            if (track != null) {
                track.setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
            }

        } catch (Exception ignored) {
        }
    }
}
