/*
 * Draws the five mucus choices as ringed dots with accent-tinted icons and uppercase labels, and
 * passes the tapped choice to the owning DayActivity. computeHeight chooses the grid from the
 * screen width in dp: above 450 dp it uses one row of five, and otherwise three columns by two
 * rows with the sixth cell left empty. It then fills the centre arrays through layoutGrid and
 * loads the bitmaps, colours, labels and tint filter that onDraw and handleTap read, so it must
 * run first. setMucus toggles the selection, redraws and saves a 1-based value in which 0 means
 * none. All instances share one static Paint, whose colour filter onDraw changes per icon.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MucusView extends View {

    private int accentColor = 0;
    private int backgroundColor = 0;
    private int textColor = 0;
    private static Paint paint = new Paint();
    private int textSize;
    /**
     * Five slots each, indexed 0..4 by row * columnCount + col in both grid shapes.
     */
    private Bitmap[] normalBitmaps = new Bitmap[5];
    private Bitmap[] selectedBitmaps = new Bitmap[5];
    private String[] labels = new String[5];
    private int margin;
    private int hitRadius;
    private int itemHeight;
    private int labelGap;
    private int ringWidth;
    private int columnCount;
    private int rowCount;
    private int[] columnX = null;
    private int[] rowY = null;
    private int selectedIndex = -1;
    private int totalHeight = 0;
    private int bitmapSize = 0;
    private float scale = 0;
    /**
     * Built once in computeHeight from the accent colour and applied to every unselected icon.
     */
    private ColorFilter colorFilter = null;
    private Rect bounds = null;
    private DayActivity activity;

    static {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    private void drawRingDot(Canvas canvas, int cx, int cy, int outer, int inner, int ringColor, int holeColor) {

        try {

            paint.setColor(ringColor);
            canvas.drawCircle(cx, cy, outer, paint);

            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, paint);

        } catch (Exception ignored) {
        }
    }

    /**
     * State 1 picks the normal drawable and any other state picks the selected one. Indexes
     * outside 0..4 return 0.
     */
    protected static int getMucusIconRes(int index, int state) {

        int ret = 0;

        try {

            switch (index) {
                case 0:
                    ret = (state == 1) ? DrawableIds.mucusIcon0 : DrawableIds.mucusIconSelected0;
                    break;
                case 1:
                    ret = (state == 1) ? DrawableIds.mucusIcon1 : DrawableIds.mucusIconSelected1;
                    break;
                case 2:
                    ret = (state == 1) ? DrawableIds.mucusIcon2 : DrawableIds.mucusIconSelected2;
                    break;
                case 3:
                    ret = (state == 1) ? DrawableIds.mucusIcon3 : DrawableIds.mucusIconSelected3;
                    break;
                case 4:
                    ret = (state == 1) ? DrawableIds.mucusIcon4 : DrawableIds.mucusIconSelected4;
                    break;
                default:
                    break;
            }

        } catch (Exception ignored) {
        }

        return ret;
    }

    /**
     * Converts a stored 1..5 value to index 0..4; a stored 0 becomes -1 and returns 0.
     */
    protected static int getMucusIconResFromValue(int value, int state) {
        return getMucusIconRes(value - 1, state);
    }

    /**
     * Outside 0..4, resId stays 0; getString throws for that id, and the catch returns the empty
     * string.
     */
    protected static String getMucusLabel(int index, Activity activity) {

        String ret = "";

        try {

            int resId = 0;

            switch (index) {
                case 0:
                    resId = StringIds.mucusLabel0;
                    break;
                case 1:
                    resId = StringIds.mucusLabel1;
                    break;
                case 2:
                    resId = StringIds.mucusLabel2;
                    break;
                case 3:
                    resId = StringIds.mucusLabel3;
                    break;
                case 4:
                    resId = StringIds.mucusLabel4;
                    break;
                default:
                    break;
            }

            ret = activity.getResources().getString(resId);

        } catch (Exception ignored) {
        }

        return ret;
    }

    protected static String getMucusLabelFromValue(int value, Activity activity) {
        return getMucusLabel(value - 1, activity);
    }

    private void handleTap(float x, float y) {

        try {

            int foundIndex = -1;

            for (int row = 0; row < rowCount; row++) {

                for (int col = 0; col < columnCount; col++) {

                    int dx = (int) (x - columnX[col]);
                    int dy = (int) (y - rowY[row]);

                    if (Math.abs(dx) <= hitRadius &&
                        Math.abs(dy) <= hitRadius) {
                        // In the three-column layout, row 1 and column 2 give index 5, the empty
                        // cell that the range check below skips.
                        foundIndex = row * columnCount + col;
                        break;
                    }
                }

                if (foundIndex >= 0) {
                    break;
                }
            }

            // Phone mode's empty sixth cell (index 5) holds no choice.
            if (foundIndex >= 0 && foundIndex < 5) {
                setMucus(foundIndex);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Phone example with density 3 and width 1080: margin 90, (1078 - 360) / 3 = 239, hitRadius
     * 119, startX 209 and column step 328, giving columns 209, 537 and 865. The row step is 238 +
     * 75 + 60 = 373, giving rows 209 and 582.
     */
    protected void layoutGrid(int viewWidth) {

        try {

            int availableWidth = viewWidth - 2 - margin * (columnCount + 1);

            int cellWidth = availableWidth / columnCount;

            hitRadius = cellWidth / 2;

            int startX = margin + hitRadius;
            int colStep = hitRadius * 2 + margin;

            columnX[0] = startX;

            for (int col = 1; col < columnCount; col++) {
                columnX[col] = startX + col * colStep;
            }

            rowY[0] = startX;

            int iconSize = hitRadius * 2;

            int rowStep = iconSize + itemHeight + labelGap;

            for (int row = 1; row < rowCount; row++) {
                rowY[row] = startX + row * rowStep;
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Takes a 1-based selected value, 0 for none. It returns the grid's pixel height, served from
     * the cache after the first successful call, or 1200 if anything throws.
     */
    public int computeHeight(DayActivity activity, int selected) {

        try {

            selectedIndex = selected - 1;

            if (totalHeight > 0) {
                return totalHeight;
            }

            this.activity = activity;

            int screenWidth = AppUtils.getScreenWidth(activity);
            float density = AppUtils.getDensity(activity);
            scale = density;

            int screenWidthDp = (int) (screenWidth / density);

            // Width in dp picks the layout: 1080 pixels at density 3 is 360 dp, which gives the
            // phone layout, while 1200 pixels at density 2 is 600 dp, which gives the single row.
            boolean tabletMode = screenWidthDp > 450;

            ringWidth = (int) (4 * density);

            if (ringWidth > 14) {
                ringWidth = 14;
            }

            // The base is 13 dp, minus 3 pixels below 400 dp and plus 4 above 599 dp, then clamped
            // to 10..40. In the phone example, 39 becomes 36.
            textSize = (int) (13 * density);

            if (screenWidthDp < 400) {
                textSize -= 3;
            } else if (screenWidthDp > 599) {
                textSize += 4;
            }

            if (textSize > 40) {
                textSize = 40;
            } else if (textSize < 10) {
                textSize = 10;
            }

            itemHeight = (int) (25 * density);
            labelGap = (int) (20 * density);
            // The 30 dp margin is wider than the mood grid's and is used both between cells and at
            // the edges.
            margin = (int) (30 * density);

            columnCount = (tabletMode) ? 5 : 3;

            rowCount = (tabletMode) ? 1 : 2;

            columnX = new int[columnCount];
            rowY = new int[rowCount];

            int availableWidth = screenWidth - margin * (columnCount + 1);

            int cellWidth = availableWidth / columnCount;

            int rows = (tabletMode) ? 1 : 2;

            float floatRows = rows + 0.8f;

            int rowHeight = (itemHeight + cellWidth + labelGap);

            // Phone example: rowHeight is 75 + 240 + 60 = 375, times 2.8 gives 1050, and 50 dp
            // more adds 150 for 1200.
            totalHeight = (int) (rowHeight * floatRows);

            totalHeight = (int) (totalHeight + density * 50);

            layoutGrid(screenWidth);

            // Icons take 60 percent of the cell width, 144 pixels in the phone example.
            bitmapSize = (int) (cellWidth * 0.6);

            for (int i = 0; i < normalBitmaps.length; i++) {

                int resource = getMucusIconRes(i, 1);

                try {
                    Bitmap src = BitmapFactory.decodeResource(this.activity.getResources(), resource);
                    normalBitmaps[i] = AppUtils.scaleBitmap(src, bitmapSize);
                } catch (Throwable ignored) {
                }
            }

            for (int i = 0; i < selectedBitmaps.length; i++) {

                int resource = getMucusIconRes(i, 2);

                try {
                    Bitmap src = BitmapFactory.decodeResource(this.activity.getResources(), resource);
                    selectedBitmaps[i] = AppUtils.scaleBitmap(src, bitmapSize);
                } catch (Throwable ignored) {
                }
            }

            accentColor = AppSettings.getThemeColorValue();
            backgroundColor = AppUtils.getColor(activity, ColorIds.viewBackground);
            textColor = AppUtils.resolveAttrData(activity, AttrIds.labelTextColor);

            for (int i = 0; i < labels.length; i++) {
                labels[i] = AppUtils.toUpper(getMucusLabel(i, activity));
            }

            // SRC_IN keeps each icon's alpha shape and replaces its colours with the accent
            // colour.
            colorFilter = new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN);

            int w = this.getWidth();
            int h = this.getHeight();

            bounds = new Rect(0, 0, w, h);

        } catch (Exception e) {

            // on error return something
            return 1200;

        }

        return totalHeight;
    }

    public MucusView(Context context, AttributeSet rs) {
        super(context, rs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            handleTap(event.getX(), event.getY());
        }
        return true;
    }

    private void setMucus(int index) {

        try {

            if (index == selectedIndex) {
                // Tapping the already selected choice clears it; any other tap moves the
                // selection.
                selectedIndex = -1;
            } else {
                selectedIndex = index;
            }

            requestLayout();

            invalidate();

            // Adds one, so no selection saves 0 and index 2 saves 3.
            int val = selectedIndex - -1;

            activity.saveMucusValue(val);

        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        try {
            super.onMeasure(widthSpec, heightSpec);
            setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight());
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Replaces the rectangle made in computeHeight, so the background fill follows the view's
        // actual size after each size change.
        bounds = new Rect(0, 0, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {

            // background
            paint.setColor(backgroundColor);
            canvas.drawRect(this.bounds, paint);

            int holeRadius = hitRadius - ringWidth;

            int dotColor = accentColor;

            // dots + selected circle
            for (int row = 0; row < rowCount; row++) {

                for (int col = 0; col < columnCount; col++) {

                    int mucusIndex = row * columnCount + col;

                    // In the phone grid this skips index 5, so the empty sixth cell gets no ring.
                    if (mucusIndex >= 5) {
                        continue;
                    }

                    drawRingDot(canvas, columnX[col], rowY[row], hitRadius, holeRadius, dotColor, Color.WHITE);
                }
            }

            if (selectedIndex > -1) {

                int selRow = selectedIndex / columnCount;
                int selCol = selectedIndex % columnCount;

                paint.setColor(accentColor);

                // The solid accent disc fills the selected ring's hole before the icons are drawn
                // over it.
                canvas.drawCircle(columnX[selCol], rowY[selRow], hitRadius, paint);
            }

            // icons

            int iconHeight = (canvas.getDensity() > 0) ? normalBitmaps[0].getScaledHeight(canvas) : normalBitmaps[0].getHeight();

            // Every icon is centred using half the first normal icon's height.
            int iconOffset = iconHeight / 2;

            for (int row = 0; row < rowCount; row++) {

                for (int col = 0; col < columnCount; col++) {

                    int mucusIndex = row * columnCount + col;

                    if (mucusIndex >= 5) {
                        continue;
                    }

                    Bitmap bmp = normalBitmaps[mucusIndex];

                    // The selected icon is drawn unfiltered on the accent disc, while the others
                    // are tinted accent on a white hole, so the selection reads as an inverted
                    // colour scheme.
                    if (mucusIndex == selectedIndex) {
                        bmp = selectedBitmaps[mucusIndex];
                        paint.setColorFilter(null);
                    } else {
                        paint.setColorFilter(colorFilter);
                    }

                    int left = columnX[col] - iconOffset;
                    int top = rowY[row] - iconOffset;

                    canvas.drawBitmap(bmp, left, top, paint);
                }
            }

            // Clears the filter before the labels are drawn, since a Paint's colour filter also
            // applies to text, and so the next draw starts unfiltered.
            paint.setColorFilter(null);

            // labels

            paint.setTextSize(textSize);
            paint.setColor(textColor);

            for (int row = 0; row < rowCount; row++) {

                // Labels start hitRadius plus labelGap below each row centre; in the phone example
                // the first row's labels are at 209 + 119 + 60 = 388.
                int labelY = rowY[row] + hitRadius + labelGap;

                for (int col = 0; col < columnCount; col++) {

                    int mucusIndex = row * columnCount + col;

                    if (mucusIndex >= 5) {
                        continue;
                    }

                    AppUtils.drawCenteredLines(canvas, paint, columnX[col], labelY, labels[mucusIndex]);
                }
            }

        } catch (Exception ignore) {
        }
    }
}
