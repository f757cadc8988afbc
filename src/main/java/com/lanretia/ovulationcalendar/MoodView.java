/*
 * Draws a four-by-five grid of twenty mood choices, each shown as a ringed dot with an icon and an
 * uppercase label, and hands the tapped choice to the owning DayActivity. computeHeight must run
 * before the view is drawn or touched. It binds the activity and derives every size from the
 * screen width and density. It then fills the column and row centre arrays through layoutGrid and
 * loads the scaled bitmaps, colours and labels that onDraw reads. A touch-up is mapped to a cell
 * by handleTap, and setMood toggles selectedIndex, redraws and saves a 1-based value in which 0
 * means nothing chosen.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MoodView extends View {

    private int accentColor = 0;
    private int backgroundColor = 0;
    private int textColor = 0;
    /**
     * Static, so all MoodView instances share this one Paint; onDraw resets its colour and text
     * size before each use rather than relying on earlier state.
     */
    private static Paint paint = new Paint();
    private int textSize;
    /**
     * The three arrays are indexed by mood index 0..19, which onDraw and handleTap compute as row
     * * columnCount + col.
     */
    private Bitmap[] normalBitmaps = new Bitmap[20];
    private Bitmap[] selectedBitmaps = new Bitmap[20];
    private String[] labels = new String[20];
    private int margin;
    /**
     * Half of one cell's width, set by layoutGrid; it is the dot's outer radius and also the
     * half-side of the square tap area.
     */
    private int hitRadius;
    private int itemHeight;
    private int labelGap;
    private int ringWidth;
    private int columnCount;
    private int rowCount;
    private int[] columnX = null;
    private int[] rowY = null;
    /**
     * Zero-based selected mood, or -1 when nothing is selected; the saved value is this plus one.
     */
    private int selectedIndex = -1;
    /**
     * Doubles as a cache flag: once positive, computeHeight skips all sizing and loading.
     */
    private int totalHeight = 0;
    private Rect bounds = null;
    private DayActivity activity;

    static {
        // Centre alignment makes a text x coordinate mark the text's middle, so passing a column
        // centre centres the label under its dot.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    /**
     * Draws the outer disc first and the inner disc over it, leaving a ring of width outer minus
     * inner; swapping the order would hide the hole.
     */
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
     * Starts from moodIconDefault, so indexes the switch does not list (2, 5, 14, 16 and anything
     * outside 0..19) get the default icon; several indexes share one icon, for example 0, 7, 9 and
     * 19 all map to moodIcon0.
     */
    protected static int getMoodIconRes(int index, int state) {

        int ret = 0;

        try {

            ret = DrawableIds.moodIconDefault;

            switch (index) {
                case 0:
                case 7:
                case 9:
                case 19:
                    ret = DrawableIds.moodIcon0;
                    break;
                case 1:
                    ret = DrawableIds.moodIcon1;
                    break;
                case 3:
                    ret = DrawableIds.moodIcon3;
                    break;
                case 4:
                case 12:
                case 15:
                    ret = DrawableIds.moodIcon4;
                    break;
                case 6:
                case 10:
                case 13:
                    ret = DrawableIds.moodIcon6;
                    break;
                case 8:
                case 17:
                    ret = DrawableIds.moodIcon8;
                    break;
                case 11:
                    ret = DrawableIds.moodIcon11;
                    break;
                case 18:
                    ret = DrawableIds.moodIcon18;
                    break;
                default:
                    break;
            }

        } catch (Exception ignored) {
        }

        return ret;
    }

    /**
     * Converts a 1-based stored value to the 0-based index, so 1 gives icon 0 and 0 gives index
     * -1, which falls to the default icon.
     */
    protected static int getMoodIconResFromDay(int day, int state) {
        return getMoodIconRes(day - 1, state);
    }

    /**
     * Any index outside 0..19 leaves resId at 0, for which getString throws
     * Resources.NotFoundException; the catch then returns the empty string. A null activity also
     * ends in the empty string.
     */
    protected static String getMoodLabel(int index, Activity activity) {

        String ret = "";

        try {

            int resId;

            switch (index) {
                case 0:
                    resId = StringIds.moodLabel0;
                    break;
                case 1:
                    resId = StringIds.moodLabel1;
                    break;
                case 2:
                    resId = StringIds.moodLabel2;
                    break;
                case 3:
                    resId = StringIds.moodLabel3;
                    break;
                case 4:
                    resId = StringIds.moodLabel4;
                    break;
                case 5:
                    resId = StringIds.moodLabel5;
                    break;
                case 6:
                    resId = StringIds.moodLabel6;
                    break;
                case 7:
                    resId = StringIds.moodLabel7;
                    break;
                case 8:
                    resId = StringIds.moodLabel8;
                    break;
                case 9:
                    resId = StringIds.moodLabel9;
                    break;
                case 10:
                    resId = StringIds.moodLabel10;
                    break;
                case 11:
                    resId = StringIds.moodLabel11;
                    break;
                case 12:
                    resId = StringIds.moodLabel12;
                    break;
                case 13:
                    resId = StringIds.moodLabel13;
                    break;
                case 14:
                    resId = StringIds.moodLabel14;
                    break;
                case 15:
                    resId = StringIds.moodLabel15;
                    break;
                case 16:
                    resId = StringIds.moodLabel16;
                    break;
                case 17:
                    resId = StringIds.moodLabel17;
                    break;
                case 18:
                    resId = StringIds.moodLabel18;
                    break;
                case 19:
                    resId = StringIds.moodLabel19;
                    break;
                default:
                    resId = 0;
                    break;
            }

            ret = activity.getResources().getString(resId);

        } catch (Exception ignored) {
        }

        return ret;
    }

    protected static String getMoodLabelFromDay(int day, Activity activity) {
        return getMoodLabel(day - 1, activity);
    }

    /**
     * Tests each cell in row-major order against a square of half-side hitRadius around its centre
     * and stops at the first hit. Because centres are 2 * hitRadius + margin apart, the squares do
     * not overlap while margin is positive. A point outside every square changes nothing.
     */
    private void handleTap(float x, float y) {

        try {

            int foundIndex = -1;

            for (int row = 0; row < rowCount; row++) {

                for (int col = 0; col < columnCount; col++) {

                    int dx = (int) (x - columnX[col]);
                    int dy = (int) (y - rowY[row]);

                    if (Math.abs(dx) <= hitRadius && Math.abs(dy) <= hitRadius) {
                        // Row-major index; with four columns, row 2, column 1 gives mood 9.
                        foundIndex = row * columnCount + col;
                        break;
                    }
                }

                if (foundIndex >= 0) {
                    break;
                }
            }

            if (foundIndex >= 0) {
                setMood(foundIndex);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Needs margin, columnCount, rowCount, itemHeight, labelGap and both arrays set first, which
     * computeHeight does before calling it. Example with density 2 and width 1080: margin 32,
     * (1078 - 160) / 4 = 229, hitRadius 114, startX 146, column step 260, so columns sit at 146,
     * 406, 666 and 926.
     */
    protected void layoutGrid(int viewWidth) {

        try {

            // Subtracts 2 pixels more than computeHeight does, so this cell width, and therefore
            // hitRadius, can come out a pixel smaller than the one used for the height and bitmap
            // size.
            int availableWidth = viewWidth - 2 - margin * (columnCount + 1);

            int cellWidth = availableWidth / columnCount;

            hitRadius = cellWidth / 2;

            int startX = margin + hitRadius;
            int colStep = hitRadius * 2 + margin;

            columnX[0] = startX;

            for (int col = 1; col < columnCount; col++) {
                columnX[col] = startX + col * colStep;
            }

            // The first row's centre is placed as far from the top as the first column's centre is
            // from the left edge.
            rowY[0] = startX;

            int iconSize = hitRadius * 2;

            // Each row step covers the dot's diameter plus room for the label; in the density-2
            // example 228 + 50 + 28 = 306, giving rows at 146, 452, 758, 1064 and 1370.
            int rowStep = iconSize + itemHeight + labelGap;

            for (int row = 1; row < rowCount; row++) {
                rowY[row] = startX + row * rowStep;
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Takes a 1-based selected value, where 0 means none. It returns the pixel height the grid
     * needs, or 1200 if anything throws before the end.
     */
    public int computeHeight(DayActivity activity, int selected) {

        try {

            // Updated before the cache check, so a later call on an already sized view still
            // changes the highlighted mood.
            selectedIndex = selected - 1;

            // After the first successful call, the activity, sizes, bitmaps, colours and labels
            // stay as they were first computed for this view.
            if (totalHeight > 0) {
                return totalHeight;
            }

            this.activity = activity;

            int screenWidth = AppUtils.getScreenWidth(activity);
            float density = AppUtils.getDensity(activity);
            int screenWidthDp = (int) (screenWidth / density);

            // The ring is 4 dp thick but never more than 14 pixels.
            ringWidth = (int) (4 * density);

            if (ringWidth > 14) {
                ringWidth = 14;
            }

            // Example at density 2 on a 1080-pixel screen: 540 dp falls between 400 and 599, so
            // the size stays 24; compact languages then take it to 19, which is inside the 10..40
            // clamp.
            textSize = (int) (12 * density);

            if (screenWidthDp < 400) {
                textSize -= 3;
            } else if (screenWidthDp > 599) {
                textSize += 2;
            }

            if (needsCompactText()) {
                textSize = textSize - 5;
            }

            if (textSize > 40) {
                textSize = 40;
            } else if (textSize < 10) {
                textSize = 10;
            }

            itemHeight = (int) (25 * density);
            labelGap = (int) (14 * density);
            margin = (int) (16 * density);

            columnCount = 4;

            rowCount = 5;

            columnX = new int[columnCount];
            rowY = new int[rowCount];

            // Uses the full screen width without layoutGrid's 2-pixel reduction; this width drives
            // the height and the bitmap size.
            int availableWidth = screenWidth - margin * (columnCount + 1);

            int cellWidth = availableWidth / columnCount;

            // Five rows plus 0.8 of a row of slack; in the density-2 example, (50 + 230 + 28) *
            // 5.8 = 1786, and 100 more pixels below gives 1886.
            float rows = 5.0f + 0.8f;

            int rowHeight = (itemHeight + cellWidth + labelGap);

            totalHeight = (int) (rowHeight * rows);

            totalHeight += (int) (50 * density);

            layoutGrid(screenWidth);

            // Icons get 70 percent of the cell width, 161 pixels in the density-2 example.
            int bitmapSize = (int) (cellWidth * 0.7);

            for (int i = 0; i < normalBitmaps.length; i++) {

                int resource = getMoodIconRes(i, 1);

                // Each decode has its own catch, covering Throwable and so also OutOfMemoryError,
                // so a failure leaves only that slot empty and the loop goes on.
                try {
                    Bitmap src = BitmapFactory.decodeResource(this.activity.getResources(), resource);
                    normalBitmaps[i] = AppUtils.scaleBitmap(src, bitmapSize);
                } catch (Throwable ignored) {
                }
            }

            for (int i = 0; i < selectedBitmaps.length; i++) {

                int resource = getMoodIconRes(i, 2);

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
                // Labels are resolved and upper-cased once here; onDraw only reads them.
                labels[i] = AppUtils.toUpper(getMoodLabel(i, activity));
            }

            int w = this.getWidth();
            int h = this.getHeight();

            // Sized from the view's dimensions at the moment of this call; onDraw fills this
            // rectangle with the background colour.
            bounds = new Rect(0, 0, w, h);

        } catch (Exception e) {

            // on error return something
            return 1200;

        }

        return totalHeight;
    }

    /**
     * True only for the language codes "ru" and "pl"; computeHeight then shrinks the text by 5
     * pixels before clamping.
     */
    protected boolean needsCompactText() {

        boolean ret = false;

        try {

            String language = AppUtils.getLanguageCode();

            ret = "ru".equals(language);

            if ("pl".equals(language)) {
                ret = true;
            }

        } catch (Exception ignored) {
        }

        return ret;
    }

    public MoodView(Context context, AttributeSet rs) {
        super(context, rs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting selects. Returning true for every event keeps the gesture's
        // later events, including ACTION_UP, coming to this view.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            handleTap(event.getX(), event.getY());
        }
        return true;
    }

    /**
     * Tapping the already selected mood clears the selection; any other tap moves it there.
     */
    private void setMood(int index) {

        try {

            if (index == selectedIndex) {
                selectedIndex = -1;
            } else {
                selectedIndex = index;
            }

            requestLayout();

            invalidate();

            // Subtracting -1 adds one, so no selection saves 0 and mood index 3 saves 4.
            int val = selectedIndex - -1;

            activity.saveMoodValue(val);

        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        try {
            super.onMeasure(widthSpec, heightSpec);
            // Keeps the size the superclass measured from the parent's specs.
            setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight());
        } catch (Exception ignored) {
        }
    }

    /**
     * Left empty because the view has no children to place.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {

            // background
            paint.setColor(backgroundColor);
            canvas.drawRect(this.bounds, paint);

            // Example: hitRadius 114 with ringWidth 8 at density 2 leaves a white hole of radius
            // 106.
            int holeRadius = hitRadius - ringWidth;

            int dotColor = accentColor;

            // dots + selected circle
            for (int row = 0; row < rowCount; row++) {

                for (int col = 0; col < columnCount; col++) {

                    int moodIndex = row * columnCount + col;

                    // The 4 x 5 grid holds exactly twenty cells, so this guard only skips cells if
                    // the grid shape gives more cells than the twenty array slots.
                    if (moodIndex >= 20) {
                        continue;
                    }

                    drawRingDot(canvas, columnX[col], rowY[row], hitRadius, holeRadius, dotColor, Color.WHITE);
                }
            }

            if (selectedIndex > -1) {

                // Example: index 9 with four columns gives row 2, column 1.
                int selRow = selectedIndex / columnCount;
                int selCol = selectedIndex % columnCount;

                paint.setColor(accentColor);

                // A solid disc drawn after all the rings covers the selected cell's white hole;
                // the icons come next, so they stay on top.
                canvas.drawCircle(columnX[selCol], rowY[selRow], hitRadius, paint);
            }

            // icons

            int iconHeight = (canvas.getDensity() > 0) ? normalBitmaps[0].getScaledHeight(canvas) : normalBitmaps[0].getHeight();

            // One half-height, taken from the first normal icon, centres every icon on its cell
            // centre.
            int iconOffset = iconHeight / 2;

            for (int row = 0; row < rowCount; row++) {

                for (int col = 0; col < columnCount; col++) {

                    int moodIndex = row * columnCount + col;

                    if (moodIndex >= 20) {
                        continue;
                    }

                    boolean selected = moodIndex == selectedIndex;

                    // The selected cell shows its selectedBitmaps entry, and every other cell
                    // shows its normal one.
                    Bitmap bmp = selected ? selectedBitmaps[moodIndex] : normalBitmaps[moodIndex];

                    int left = columnX[col] - iconOffset;
                    int top = rowY[row] - iconOffset;

                    canvas.drawBitmap(bmp, left, top, paint);
                }
            }

            // labels

            paint.setTextSize(textSize);
            paint.setColor(textColor);

            for (int row = 0; row < rowCount; row++) {

                // Labels start one radius plus the gap below the dot's centre; in the density-2
                // example the first row's labels are at 146 + 114 + 28 = 288.
                int labelY = rowY[row] + hitRadius + labelGap;

                for (int col = 0; col < columnCount; col++) {

                    int moodIndex = row * columnCount + col;

                    if (moodIndex >= 20) {
                        continue;
                    }

                    AppUtils.drawCenteredLines(canvas, paint, columnX[col], labelY, labels[moodIndex]);
                }
            }

        } catch (Exception ignore) {
        }
    }
}
