package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Renders a single month page inside the paged calendar view.
 * Draws the grid, date numbers, today marker and the mark overlays.
 */
public class MonthView extends View {

	protected Context context; // Host activity context used for resource and activity access
	protected Paint paint = null; // Reusable paint object for drawing text, icons, and grid lines
	protected int cellSize = 0; // Width and height of each calendar cell in pixels
	protected int firstRowY = -1; // Y coordinate of the first row of day numbers
	protected int monthIndex = -1; // Absolute month index of the page occupied by this view
  protected MonthData currentMonth; // Calendar data for the month drawn by this view
  protected int selectedColumn = -1; // Grid column selected by the last valid tap
  protected int selectedRow = -1;   // Grid row selected by the last valid tap
  protected boolean daySelected = false; // True after a valid day tap
  protected int largeIconSize = 0; // Size of the larger cell icons
  protected int smallIconSize = 0; // Size of the smaller cell icons
  protected int iconMargin = 0; // Bottom margin used when placing cell icons
  protected int weekRows = 6; // Number of week rows rendered by this month page
  protected int halfTextHeight = 0;  // Half the rendered text height used for row Y computation
  protected boolean showMarks = true; // Whether the third and fourth mark overlays are drawn
  protected boolean hasOverlays = false; // True when at least one marker overlay should be invoked during drawing
  protected int[] dayValues = null; // Per-day values drawn in the cells, or null
  protected int[] firstMarks = null; // Primary cycle marks indexed by day-1
  protected int[] secondMarks = null; // Secondary cycle marks indexed by day-1
  protected int[] thirdMarks = null; // Period-related marks indexed by day-1
  protected int[] fourthMarks = null; // Fertility-related marks indexed by day-1
  protected boolean[] flagged = null; // Flagged days indexed by day-1
  protected int[] iconTypes = null; // Encoded cell icon types indexed by day-1
  protected boolean[] markedDays = null; // True for days that have any marker overlay
  protected boolean[] secondaryMarkedDays = null; // True for days that have the secondary marker overlay
  protected Drawable flagIcon = null; // Icon drawn over flagged days
  protected Drawable firstMarkIcon = null; // Primary cycle icon
  protected Drawable secondMarkIcon = null; // Secondary cycle icon
  protected Drawable thirdMarkIcon = null; // Default third mark icon
  protected Drawable fourthMarkIcon = null; // Default fourth mark icon
  protected Drawable thirdMarkAltIcon = null; // Alternate third mark icon
  protected Drawable fourthMarkAltIcon = null; // Alternate fourth mark icon
  protected Drawable neutralIcon = null; // Type-1 cell icon for unmarked days
  protected Drawable neutralMarkedIcon = null; // Type-1 cell icon for marked days
  protected Drawable neutralDoubleIcon = null; // Type-1 cell icon for days with the secondary mark
  protected Drawable typeIcon = null;     // Type-2 cell icon
  protected Drawable typeMarkedIcon = null; // Type-2 cell icon for days marked without the secondary mark

  
  public MonthView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    isInEditMode();
  }

  /**
   * Computes the number of rows needed for the current month.
   * Row counts outside four to six fall back to six rows.
   */
  protected void computeRows() {

    try {
      int daysInMonth = currentMonth.daysInMonth,
          startDay = currentMonth.startDay;
      // Rows are the ceiling of (days + startDay - 1) / 7. Example: 31 days with startDay 6 fill
      // 36 cells, five full weeks plus one, so 6 rows; 28 days with startDay 1 need exactly 4.
      int rows = (daysInMonth + startDay - 1) / 7;
      if ((daysInMonth + startDay - 1) % 7 > 0)
        rows++;

      // Force six rows for unusual month layouts
      if (rows > 3 && rows < 7)
        this.weekRows = rows;
      else
        this.weekRows = 6;
    } catch (Exception me) {}

  }

  /**
   * Computes reusable text positioning values for the current paint.
   */
  protected void computeTextMetrics(Paint paint) {

    try {

      Rect bounds = new Rect();
      // Two digits give the height of the tallest day label.
      paint.getTextBounds("99", 0, 2, bounds);
      halfTextHeight = bounds.height()/2; // Also used for value label placement
      // Baseline that centers the digits vertically in the first row: with cellSize 100 and a
      // digit height of 20, it is 60.
      firstRowY = cellSize / 2 + halfTextHeight;

    } catch (Exception me) {}

  }

  /**
   * Draws a circle centered in the requested cell.
   */
  protected void drawCircleAt(Canvas canvas, Paint paint, int color, int column, int row, float multiplier) {

    try {

      paint.setColor(color);
      canvas.drawCircle(column * cellSize + cellSize/2, row * cellSize + cellSize/2, (int)(cellSize/2 * multiplier), paint);

    } catch (Exception me) {}
    
  }

  /**
   * Draws per-day values in their assigned weekday and week columns.
   */
  protected void drawDayValues(Canvas canvas, Paint paint) {

    if (dayValues == null)
      return;

    int valueTextColor = AppUtils.getColor((Activity)context, ColorIds.valueText),
        markedDayTextColor = AppUtils.getColor((Activity)context, ColorIds.markedText),
        startDay = currentMonth.startDay,
        monthLength = currentMonth.daysInMonth,
        offsetX = (int)(halfTextHeight * 1.6), // Approximate text offset
        offsetY = firstRowY + cellSize/2 - offsetX;
    // This smaller size stays on the paint until the next onDraw, where configureTextPaint
    // restores the label size.
    paint.setTextSize(AppUtils.getDensity((Activity)context) * 10);
    paint.setColor(valueTextColor);

    for (int day = 1; day <= monthLength; day++) {

      int dayIndex = day - 1;

      int textColor = markedDays[dayIndex] ?
          markedDayTextColor : valueTextColor;

      // Use the default color when the secondary overlay is marked
      if (secondaryMarkedDays[dayIndex])
        textColor = valueTextColor;

      paint.setColor(textColor);
      int drawX = cellSize * startDay - offsetX;
      int dayValue = dayValues[dayIndex];
      // Zero or negative values leave the cell without a value.
      if (dayValue > 0)
        canvas.drawText(String.valueOf(dayValue), drawX, offsetY, paint);

      startDay++;
      if (startDay > 7) {

        startDay = 1;
        offsetY += cellSize;

      }

    }

  }

  /**
   * Draws the mark overlays and cell icons for all days in the current month.
   */
  protected void drawMarks(Canvas canvas, Paint paint) {

    // The passes run in this order because later ones read markedDays and secondaryMarkedDays
    // written by earlier ones: flags clear the marked state, and the cell icon variants depend on
    // both arrays. One try covers every pass, so an exception, such as an array shorter than
    // daysInMonth, silently ends all remaining passes.
    try {

    // Cycle marks
    if (firstMarks != null) {
      for (int day = 0; day < currentMonth.daysInMonth; day++) {

        // First and second marks count from 0, so -1 means no mark. Third and fourth marks below
        // count from 1.
        if (firstMarks[day] > -1) {

          Drawable icon = firstMarkIcon;
          markedDays[day] = true;
          int positions[] = getCellPosition(day + 1),
              x = positions[0] * cellSize + 6, y = positions[1] * cellSize + 12;
          icon.setBounds(x, y, x + cellSize - 12, y + cellSize - 12);
          icon.draw(canvas);

        }

      }
    }
  
    if (secondMarks != null) {
      
      for (int day = 0; day < currentMonth.daysInMonth; day++) {

        if (secondMarks[day] > -1) {

          Drawable icon = secondMarkIcon;
          int positions[] = getCellPosition(day + 1),
              x = positions[0] * cellSize + 6,
              y = positions[1] * cellSize + 6;
          icon.setBounds(x, y, x + cellSize - 12, y + cellSize - 12);
          icon.draw(canvas);
          
          markedDays[day] = true;
          secondaryMarkedDays[day] = true;

        }

      }
    }


    if (thirdMarks != null && showMarks) {

      for (int day = 0; day < currentMonth.daysInMonth; day++) {

        if (thirdMarks[day] > 0) {

          Drawable icon = thirdMarkIcon;
          // A value of 3 selects the alternate icon; any other positive value uses the default
          // one.
          if (thirdMarks[day] == 3)
            icon = thirdMarkAltIcon;

          int positions[] = getCellPosition(day + 1),
              x = positions[0] * cellSize + 6, y = positions[1] * cellSize + 12;
          icon.setBounds(x, y, x + cellSize - 12, y + cellSize - 12);
          icon.draw(canvas);
          markedDays[day] = true;

        }

      }
    }

    // Fertility marks
    if (fourthMarks != null && showMarks) {
      
      for (int day = 0; day < currentMonth.daysInMonth; day++) {

        if (fourthMarks[day] > 0) {

          Drawable icon = fourthMarkIcon;
          if (fourthMarks[day] == 3)
            icon = fourthMarkAltIcon;

          int positions[] = getCellPosition(day + 1),
              x = positions[0] * cellSize + 6, y = positions[1] * cellSize + 6;
          icon.setBounds(x, y, x + cellSize - 12, y + cellSize - 12);
          icon.draw(canvas);

          markedDays[day] = true;
          secondaryMarkedDays[day] = true;

        }

      }
      
    }

    if (flagged != null) {

      for (int day = 0; day < currentMonth.daysInMonth; day++) {

        if (flagged[day]) {

          Drawable icon = flagIcon;
          // Flagged days drop the marked state, so their label keeps the default color and the
          // cell icons below use their unmarked variants.
          markedDays[day] = false;

          int positions[] = getCellPosition(day + 1),
              x = positions[0] * cellSize + 6, y = positions[1] * cellSize + 12;
          icon.setBounds(x, y, x + cellSize - 12, y + cellSize - 12);
          icon.draw(canvas);

        }

      }

    }

    // Cell icons
    if (iconTypes != null) {

      for (int day = 0; day < currentMonth.daysInMonth; day++) {

        if (iconTypes[day] > 0) {

          int[] positions = getCellPosition(day + 1);
          // Type 1 draws the small neutral icon centered, type 2 the large type icon centered, and
          // type 3 both, large on the left and small on the right. Other values draw nothing.
          int size = largeIconSize;
          int type = iconTypes[day];

          if (type == 2) {
            Drawable icon = typeIcon;

            // The marked variant is used only when the day is marked without the secondary
            // overlay.
            if (markedDays[day] && !secondaryMarkedDays[day])
              icon = typeMarkedIcon;
            drawIconBottom(canvas, icon, positions[0], positions[1], size);
          }

          else if (type == 1) {

            Drawable icon = neutralIcon;
            size = smallIconSize;

            if (markedDays[day]) {

              icon = neutralMarkedIcon;

              if (secondaryMarkedDays[day])
                icon = neutralDoubleIcon;

            }

            drawIconBottom(canvas, icon, positions[0], positions[1], size);

          }

          // Both icons side by side
          else if (type == 3) {

            Drawable icon = typeIcon;

            if (markedDays[day] && !secondaryMarkedDays[day])
              icon = typeMarkedIcon;

            drawIconLeft(canvas, icon, positions[0], positions[1], size);

            icon = neutralIcon;
            size = smallIconSize;

            if (markedDays[day]) {

              icon = neutralMarkedIcon;

              if (secondaryMarkedDays[day])
                icon = neutralDoubleIcon;

            }

            drawIconRight(canvas, icon, positions[0], positions[1], size);

          }

        }

      }

    }
      
    } catch (Exception me) {}
    
  }

  /**
   * Draws the day numbers in their grid cells.
   */
  protected void drawDayLabels(Canvas canvas, Paint paint) {

    int dayTextColor = AppUtils.getColor((Activity)context, ColorIds.dayText);
    int markedDayTextColor = AppUtils.getColor((Activity)context, ColorIds.markedText);;
    // baselineY starts at firstRowY and moves down one cell per week. halfCell centers the
    // center-aligned text in column startDay - 1.
    int startDay = currentMonth.startDay, baselineY = firstRowY, halfCell = cellSize/2;
    int monthLength = currentMonth.daysInMonth;

    for (int day = 1; day <= monthLength; day++) {

      int textColor = markedDays[day-1] ? markedDayTextColor : dayTextColor;
      paint.setColor(textColor);
      int drawX = cellSize * startDay - halfCell;
      canvas.drawText(String.valueOf(day), drawX, baselineY, paint);
      startDay++;

      if (startDay > 7) {

        startDay = 1;
        baselineY += cellSize;

      }

    }

  }

  /**
   * Draws an icon centered at the bottom of the requested cell.
   */
  protected void drawIconBottom(Canvas canvas, Drawable icon, int column, int row, int size) {

    try {

      int left = column * cellSize + (cellSize - size)/2;
      int bottom = (row + 1) * cellSize - iconMargin;
      icon.setBounds(left, bottom - size, left + size, bottom);
      icon.draw(canvas);

    } catch (Exception me) {}

  }

  /**
   * Draws an icon at the bottom left side of the requested cell.
   */
  protected void drawIconLeft(Canvas canvas, Drawable icon, int column, int row, int size) {

    try {

      // The left edge sits size + 8 px in from the cell's left side. Example: cellSize 100 and
      // size 17 span 25 to 42.
      int left = column * cellSize + size + 8;
      int bottom = (row + 1) * cellSize - iconMargin;
      icon.setBounds(left, bottom - size, left + size, bottom);
      icon.draw(canvas);

    } catch (Exception me) {}

  }

  /**
   * Draws an icon at the bottom right side of the requested cell.
   */
  protected void drawIconRight(Canvas canvas, Drawable icon, int column, int row, int size) {

    try {

      // right is the icon's right edge, size + 8 px in from the cell's right side, and the
      // bounds extend size px to its left. Example: cellSize 100 and size 21 span 50 to 71.
      int right = (column + 1) * cellSize - size - 8;
      int bottom = (row + 1) * cellSize - iconMargin;
      icon.setBounds(right - size, bottom - size, right, bottom);
      icon.draw(canvas);

    } catch (Exception me) {}

  }

  /**
   * Draws the grid lines.
   */
  protected void drawGrid(Canvas canvas, Paint paint) {

    int width = getWidth(), height = getHeight();
    paint.setStrokeWidth(0);

    // Horizontal lines. See MonthView.onMeasure for weekRows and cellSize values.
    for (int row = 0; row <= weekRows; row++) {

      // The first and last lines are pulled one pixel inward so the zero-width hairline falls
      // inside the view.
      int offsetY = cellSize * row;
      if (offsetY == 0)
        offsetY++; // Keep the top line inside the view
      
      if (row == weekRows) // Bottom-most line
        offsetY--;

      canvas.drawLine(0, offsetY, width, offsetY, paint);

    }


    for (int column = 0; column <= 7; column++) {

      int offsetX = cellSize * column;
      if (offsetX == 0)
        offsetX++;

      if (column == 7) // Rightmost vertical line
        offsetX--;

      canvas.drawLine(offsetX, 0, offsetX, height, paint);

    }

  }

  /**
   * Draws a circle marking today when today is inside the current month.
   */
  protected void drawTodayMarker(Canvas canvas, Paint paint) {

    try {

      int today = currentMonth.today;

      if (today > 0) {

        int positions[] = getCellPosition(today);
        int todayColor = AppUtils.resolveAttrData((Activity)context, AttrIds.todayColor);
        paint.setStyle(Paint.Style.FILL);
        // A multiplier of 1.2 gives a radius of 0.6 cellSize, so the filled circle spills 0.1 cell
        // past each side of today's cell. The FILL style stays on the shared paint for the rest of
        // the draw.
        drawCircleAt(canvas, paint, todayColor, positions[0], positions[1], 1.2f);

      }

    } catch (Exception me) {}
    
  }

  /**
   * Returns the grid position of a specific date.
   *
   * @param date date in the current month.
   */
  protected int[] getCellPosition(int date) {

    int pos[] = new int[] {-1, -1}; // column, row
    
    try {

      int startDay = currentMonth.startDay;
    
      // Example: startDay 3 puts day 1 in column 2. For date 5, index is 7, week 1 and weekday 0,
      // so column -1 wraps to column 6 of week 0.
      int index = startDay - 1 + date, week = index/7, weekday = index%7;
      int column = weekday - 1;
    
      if (column < 0) {

        column = weekday + 6;
        --week;

      }

      pos[0] = column;
      pos[1] = week;

    } catch (Exception me) {}

    return pos;
    
  }

  /**
   * Returns the day number represented by a grid cell.
   *
   * @return day number, or 0 if the cell does not belong to the month
   */
  protected int getDayAt(int column, int row) {

    // This is the inverse of getCellPosition: with startDay 3, column 2 of row 0 gives 3 - 2 = 1.
    // Cells before day 1 give zero or less and map to 0, as do cells past the last day.
    int day = column + 1 + row * 7;
    try {

      day -= currentMonth.startDay - 1;

    if (day > currentMonth.daysInMonth || day < 0)
      return 0;

    } catch (Exception me) {
      return 0;
    }
    
    return day;
    
  }

  /**
   * Loads a drawable resource through the compatibility helper.
   *
   * @param id drawable resource identifier.
   * @return loaded drawable.
   */
  protected Drawable loadIcon(int id) {

    context.getTheme();
    return ContextCompat.getDrawable(context, id);
    
  }

  /**
   * Opens an interface for the tapped date.
   */
  protected void openDay(int day, int x, int y) {

    try {

      Intent openDay = new Intent(context, DayActivity.class);
      // The screen coordinates of the tap travel unchanged. The context must be an Activity;
      // otherwise the cast fails and nothing opens.
      openDay.putExtra("xpos", x);
      openDay.putExtra("ypos", y);
      openDay.putExtra("day", day);
      openDay.putExtra("month", currentMonth.month);
      openDay.putExtra("year", currentMonth.year);
      openDay.putExtra("absmonth", currentMonth.absoluteMonth);    
      ((Activity)context).startActivityForResult(openDay, 0);

    } catch (Exception me) {}
    
  }

  /**
   * Selects the tapped cell when it belongs to the current month and opens a day view.
   */
  protected void handleTap(int x, int y, int absoluteX, int absoluteY) {

    try {

      // Integer division turns view-relative pixels into a column and row. While cellSize is still
      // 0 the division throws and the tap is ignored.
      x /= cellSize;
      y /= cellSize;

      int day = getDayAt(x, y);
      if (day == 0) {

        // The tap doesn't need to be processed if the click did not deal with
        // anything of this MonthView
        selectedColumn = selectedRow = -1;
        return;

      }

      selectedColumn = x;
      selectedRow = y;
      daySelected = true;

      openDay(day, absoluteX, absoluteY);

    } catch (Exception me) {}
    
  }

  /**
   * Recalculates measurements and data necessary to render a month page.
   *
   * @param absoluteMonth absolute month position used by {@link CalendarUtils#getMonthData(int)}
   */
  protected void setMonth(int absoluteMonth) {

    try {

      paint = new Paint();
      monthIndex = absoluteMonth;
      currentMonth = CalendarUtils.getMonthData(absoluteMonth);

      // Example: startDay 1 becomes 0 and wraps to 7, moving day 1 to the last column; other
      // values move one column left. This changes the MonthData object returned by getMonthData.
      if (CalendarUtils.mondayFirst) {

        // Shift the start day back by one, wrapping to the last weekday
        --currentMonth.startDay;
        if (currentMonth.startDay == 0)
          currentMonth.startDay += 7;

      }

      // 31 entries cover the longest month. Fresh arrays per month keep marks from a previous page
      // from carrying over.
      markedDays = new boolean[31];
      firstMarks = OvulationCycleHelper.getCycleMarks(currentMonth);
      secondMarks = OvulationCycleHelper.getPredictedMarks(currentMonth);
      secondaryMarkedDays = new boolean[31];
      dayValues = OvulationCycleHelper.getDayStatusMarks(currentMonth);

      // Icons are loaded only for the overlay arrays that are present, so drawMarks never reaches
      // an icon whose array is null.
      if (firstMarks != null || secondMarks != null) {

        hasOverlays = true;
        firstMarkIcon = loadIcon(CalendarUtils.getThemedIconRes((Activity)context,5));
        secondMarkIcon = loadIcon(CalendarUtils.getThemedIconRes((Activity)context,6));

      }

        
      thirdMarks = OvulationCycleHelper.getPeriodMarks(currentMonth);
      if (thirdMarks != null) {
        
        hasOverlays = true;
        
        // Default image
        thirdMarkIcon = loadIcon(CalendarUtils.getDefaultIconRes(7));
        
        // Image for marks of type 3
        thirdMarkAltIcon = loadIcon(CalendarUtils.getDefaultIconRes(10));
        
      }

      fourthMarks = OvulationCycleHelper.getFertileMarks(currentMonth);
      if (fourthMarks != null) {

        hasOverlays = true;
        
        // Default image
        fourthMarkIcon = loadIcon(CalendarUtils.getDefaultIconRes(8));
        
        // Image for marks of type 3
        fourthMarkAltIcon = loadIcon(CalendarUtils.getDefaultIconRes(11));
        
      }
      
        
      flagged = OvulationCycleHelper.getPregnancyFlags(currentMonth);
      if (flagged != null) {
        
        hasOverlays = true;
        
        flagIcon = loadIcon(CalendarUtils.getDefaultIconRes(9));
        
      }

      iconTypes = OvulationCycleHelper.getDayTypes(currentMonth);
      if (iconTypes != null) {

        hasOverlays = true;
        
        typeIcon = loadIcon(CalendarUtils.getDefaultIconRes(3));
       
        typeMarkedIcon = loadIcon(CalendarUtils.getDefaultIconRes(4));
        
        neutralIcon = loadIcon(CalendarUtils.getDefaultIconRes(0));
        
        neutralMarkedIcon = loadIcon(CalendarUtils.getDefaultIconRes(2));
        
        neutralDoubleIcon = loadIcon(CalendarUtils.getDefaultIconRes(1));
        
      }

      // weekRows must be set before requestLayout, because onMeasure sizes the height as weekRows
      // cells.
      computeRows();

      requestLayout();
      invalidate();

    } catch (Exception me) {}
    
  }

  /**
   * Sets up the paint used to draw centered text.
   */
  protected Paint configureTextPaint(Paint paint) {

    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    paint.setTextSize(AppUtils.getDensity((Activity)context) * 14);
    return paint;
    
  }

  /**
   * Formats the calendar month and year displayed by this page.
   *
   * @return localized month and year, or null when unavailable.
   */
  protected String getLocalizedMonth() {

    try {
      return CalendarUtils.formatMonthYear(currentMonth.month, currentMonth.year);
    } catch (Exception me) {}

    return null;
    
  }

  @Override
  protected void onDraw (Canvas canvas) {

    try {

      super.onDraw(canvas);
    
      if (isInEditMode())
        return;

      // monthIndex stays -1 until setMonth has run, so nothing is drawn before a month is
      // assigned.
      if (context == null || monthIndex < 0)
        return;

      paint = configureTextPaint(paint);
      int textDefaultColor = AppUtils.resolveAttrData((Activity)context, AttrIds.textColor);

      drawTodayMarker(canvas, paint);

      // drawMarks must run before drawDayLabels and drawDayValues, since it fills markedDays,
      // which picks their text colors. The today circle comes first and the grid after the marks,
      // so each later layer paints over the earlier ones.
      if (hasOverlays)
        drawMarks(canvas, paint);

      paint.setColor(textDefaultColor);
      // Computed once, while firstRowY is not yet positive, using the 14-unit label size set by
      // configureTextPaint; it keeps the cellSize in effect at that first draw.
      if (firstRowY <= 0)
        computeTextMetrics(paint);

      drawGrid(canvas, paint);
      paint.setAntiAlias(true);

      paint.setColor(textDefaultColor);
      drawDayLabels(canvas, paint);
      drawDayValues(canvas, paint);


    } catch (Exception me) {}
    
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    try {

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      int width = getMeasuredWidth(), height = getMeasuredHeight();
      int possibleWidth = CalendarUtils.getCellWidth((Activity)context);

      // The calendar cells should occupy a square area
      if (possibleWidth > 0) {

        cellSize = possibleWidth;
        width = cellSize * 7;
        height = weekRows * cellSize;

        // Example: cellSize 100 gives large icons of 17 px, small icons of 21 px and a margin of 3
        // px. When the cell width is not positive, the default measured size is kept and cellSize
        // keeps its earlier value.
        largeIconSize = cellSize / 4 - 8;
        smallIconSize = cellSize / 4 - 4;
        iconMargin = largeIconSize / 4 - 1;

      }

      setMeasuredDimension(width, height);

    } catch (Exception me) {}
    
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture coming
    // to this view, so ACTION_UP arrives. Only the release counts as a tap.
    if (event.getAction() == MotionEvent.ACTION_UP)
      handleTap((int)event.getX(), (int)event.getY(), (int)event.getRawX(), (int)event.getRawY());

    // Always consume the event
    return true;
    
  }
  
}
