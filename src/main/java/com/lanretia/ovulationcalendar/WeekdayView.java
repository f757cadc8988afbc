package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Locale;

/** Weekday label view. Drawn manually with separation lines. */
public class WeekdayView extends View {

  protected int columnWidth = 0;

  protected int cellWidth = 0;

  protected int textSizeSp = 15;

  /**
   * Stays null until loadWeekdayLabels runs. Index 0 is unused, and indices 1..7 hold the seven
   * days.
   */
  protected String[] weekdayLabels = null;

  int labelColor = 0;

  Paint labelPaint = new Paint();

  protected Context context;

  /** Constructor. */
  public WeekdayView(Context context) {
    super(context);
    try {
      this.context = context;
      if (isInEditMode()) {
        // The layout editor preview skips loading resources and colors.
        return; // touch for editor handling
      }
      // reset labels and load label color
      resetLabels();
      loadLabelColor();
    }
    catch (Exception ex) {
    }
  }

  /** Get vertical offset for baseline. */
  protected int baselineOffset(String text, Canvas canvas, Paint paint) {
    int baseline = 0;
    try {
      //measure height of text
      Rect bounds = new Rect();
      paint.getTextBounds(text, 0, text.length(), bounds);
      // baseline that centers the text vertically
      int textHalfHeight = bounds.height() / 2;
      // Centers the text vertically: height 40 with text bounds 12 gives a baseline of 20 + 6 =
      // 26.
      baseline = getHeight() / 2 + textHalfHeight;
    }
    catch (Exception ex) {
    }
    return baseline;
  }

  /** Load label color from attribute. */
  protected void loadLabelColor() {
    try {
      this.labelColor = AppUtils.resolveAttrData((Activity)context, AttrIds.labelColor);
      // invalidate cached weekday labels
      weekdayLabels = null;
    }
    catch (Exception ex) {
    }
  }

  /** Load and truncate weekday labels. */
  protected void loadWeekdayLabels() {
    try {
      // short weekday names, index 1 is sunday
      DateFormatSymbols dateFormatSymbols = DateFormatSymbols.getInstance(Locale.getDefault());
      weekdayLabels = dateFormatSymbols.getShortWeekdays();
      // sunday is first in array
      for (int j = 1; j <= 7; j++) {
        // truncate label if too long
        if (weekdayLabels[j].length() > 5) {
          // Labels are capped at 5 characters so they fit one cell.
          weekdayLabels[j] = weekdayLabels[j].substring(0, 5);
        }
      }
      // Index 0 stays null and indices 1..7 keep all seven labels, now Monday to Sunday.
      if (CalendarUtils.mondayFirst) {
        // sunday first to monday first
        String[] copy = weekdayLabels;
        weekdayLabels = new String[] {
          null, copy[2], copy[3], copy[4], copy[5], copy[6], copy[7], copy[1]
        };
      }
    }
    catch (Exception ex) {
    }
  }

  /** Cancel cached labels when changing format. */
  protected void resetLabels() {
    weekdayLabels = null;
  }

  /** Constructor. */
  public WeekdayView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    if (isInEditMode()) {
      return; // touch for editor handling
    }
    loadLabelColor();
  }

  /** Paint day of week labels and vertical separation lines. */
  @Override protected void onDraw(Canvas canvas) {
    try {
      super.onDraw(canvas);
      // required for editor
      if (isInEditMode()) {
        return; // touch for editor handling
      }
      // dimension
      int previewWidth = getWidth();
      int previewHeight = getHeight();
      // label color
      int dcolor = labelColor;
      // smaller text for narrow display
      if (previewWidth < 300) {
        // Once drawn narrower than 300 px, the view keeps 13 for later draws as well.
        textSizeSp = 13;
      }
      // line style of separator
      this.labelPaint.setColor(dcolor);
      this.labelPaint.setTextAlign(Paint.Align.CENTER);
      // regular sans-serif
      int fstyle = Typeface.NORMAL;
      Typeface font = Typeface.create("sans-serif", fstyle);
      this.labelPaint.setTypeface(font);
      // font size in pixel, convert from logical unit 
      float pixelScale = AppUtils.getDensity((Activity)context);
      // A size of 15 with a scale of 2.0 gives 30 px.
      float labelSizePixel = textSizeSp * pixelScale;
      // set label font size
      this.labelPaint.setTextSize(labelSizePixel);
      // load labels in current format
      loadWeekdayLabels();
      // baseline y for labels
      int baselineY = baselineOffset(weekdayLabels[1], canvas, labelPaint);
      // horizontal middle of cell for center text
      int hwoffs = cellWidth / 2;
      // draw vertical separation line and label
      for (int wd = 0; wd < 7; wd++) {
        // Lines sit on each cell's right edge and text on its center: cellWidth 40 gives lines at
        // 40..280 and text at 20..260. While cellWidth is 0, everything collapses to x = 0.
        float vstart = cellWidth * (wd + 1);
        float vstop = cellWidth * (wd + 1);
        canvas.drawLine(vstart, 0, vstop, previewHeight, labelPaint);
        float textX = cellWidth * (wd + 1) - hwoffs;
        canvas.drawText(weekdayLabels[wd + 1], textX, baselineY, labelPaint);
      }
    }
    catch (Exception ex) {
    }
  }

  /** Custom size calc for widget. */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    try {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int measuredWidth = getMeasuredWidth();
      int measuredHeight = getMeasuredHeight();
      int cellWidth1 = CalendarUtils.getCellWidth((Activity)context);
      // Only a positive cell width overrides the measured width, which becomes seven cells, e.g.
      // 45 gives 315.
      if (cellWidth1 > 0) {
        this.cellWidth = cellWidth1;
        measuredWidth = cellWidth * 7;
        columnWidth = measuredWidth;
      }
      setMeasuredDimension(measuredWidth, measuredHeight);
    }
    catch (Exception ex) {
    }
  } // onMeasure
}
