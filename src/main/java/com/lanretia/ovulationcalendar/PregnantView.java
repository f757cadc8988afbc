/*
 * Draws two selectable circles with icons and one- or two-line captions for a day screen, and
 * reports the chosen one back to DayActivity. DayActivity must call setupLayout first: it stores
 * the activity, derives sizes from screen width and density, loads and scales the icons, splits
 * the captions and places four circle centers, of which only indexes 1 and 2 are drawn or tested
 * for taps. Circle positions come from getWidth at that moment, so they depend on the view already
 * having its width. A finger lift runs handleTap, which finds the circle under the touch and
 * passes it to setPreg; setPreg asks canSelect, toggles selectedIndex, redraws and saves the value
 * through DayActivity.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PregnantView extends View {

    /**
     * Static and shared by every instance; onDraw sets the color, filter and text size it needs
     * before each use.
     */
    private static Paint paint = new Paint();
    private DayActivity dayActivity;

    private int circleRadius;
    private int centerY;
    private int spacing;
    private int offset;
    private int itemWidth;
    private int labelTextSize;
    private int yearTextSize;
    private int ringWidth;
    private int accentColor = 0;
    private int backgroundColor = 0;
    private int textColor = 0;
    /**
     * 0 means nothing selected; 1 or 2 fills that circle and swaps in its selected icon.
     */
    private int selectedIndex = 0;
    /**
     * Set only in setupLayout, to the index passed there.
     */
    private int lastSelected = 0;
    /**
     * 0 until setupLayout gets past its height step; a positive value makes later setupLayout
     * calls return at once.
     */
    private int cachedHeight = 0;
    /**
     * Circle centers along x; index 0 also gives the vertical center in onDraw.
     */
    private final int[] circleX = new int[4];
    private final Bitmap[] bitmaps = new Bitmap[4];
    private final Bitmap[] selectedBitmaps = new Bitmap[4];
    private final String[] firstLines = new String[4];
    private final String[] secondLines = new String[4];
    private boolean isTablet = false;
    private ColorFilter tintFilter = null;
    private Rect bounds = null;

    static {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    /**
     * A ring is a filled outer disc with a smaller disc in centerColor drawn on top; onDraw passes
     * -1, which as an ARGB int is opaque white.
     */
    private void drawRing(Canvas c, int x, int y, int outerR, int innerR, int ringColor, int centerColor) {
        try {
            paint.setColor(ringColor);
            c.drawCircle(x, y, outerR, paint);
            paint.setColor(centerColor);
            c.drawCircle(x, y, innerR, paint);
        } catch (Exception e) {
        }
    }

    /**
     * Any option other than 1 or 2 keeps resId 0, the resource lookup throws, and the empty string
     * is returned.
     */
    protected static String getLabel(int option, Activity activity) {
        String str = "";
        try {
            int resId = 0;
            if (option == 1) resId = StringIds.firstOptionLabel;
            else if (option == 2) resId = StringIds.secondOptionLabel;
            str = activity.getResources().getString(resId);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Tests a square around each circle, not the round shape. Example: radius 77, circle 1 at x
     * 271 and centerY 97 accept taps with x from 194 to 348 and y from 20 to 174; a tap outside
     * both squares leaves index 0 and changes nothing.
     */
    private void handleTap(float tapX, float tapY) {
        try {
            int index = 0;
            for (int i = 1; i < 3; i++) {
                int dx = (int) (tapX - circleX[i]);
                int dy = (int) (tapY - centerY);
                boolean inXAxis = Math.abs(dx) <= circleRadius;
                boolean inYAxis = Math.abs(dy) <= circleRadius;
                if (inXAxis && inYAxis) {
                    index = i;
                    break;
                }
            }
            if (index > 0) setPreg(index);
        } catch (Exception e) {
        }
    }

    /**
     * Rules: a future day is always refused with toast 3. Index 1 when not pregnant opens the
     * cycle dialog instead. Index 1 when pregnant shows help 5. Index 2 when not pregnant shows
     * help 6. Index 2 when pregnant is allowed only if pregnancyStart is before this day, otherwise
     * help 7. Other indexes are allowed. Refusals and exceptions return false.
     */
    protected boolean canSelect(int index) {
        try {
            if (dayActivity.futureDay) {
                dayActivity.showToast(3);
                return false;
            }
            int helpId = 0;
            switch (index) {
                case 1: {
                    if (!OvulationCycleHelper.pregnant) {
                        selectToday();
                        return false;
                    }
                    helpId = 5;
                    break;
                }
                case 2: {
                    if (!OvulationCycleHelper.pregnant) {
                        helpId = 6;
                        break;
                    }
                    // Day keys compare as ints, so a pregnancy starting on this same day is not
                    // before it and gets help 7.
                    if (OvulationCycleHelper.pregnancyStart < dayActivity.dayKey)
                        return true;
                    helpId = 7;
                    break;
                }
                default:
                    return true;
            }
            dayActivity.showHelpDialog(helpId, 0);
        } catch (Exception e) {
        }
        return false;
    }

    protected void selectToday() {
        try {
            int firstCycle = OvulationCycleHelper.getFirstCycleStart();
            int firstPredicted = OvulationCycleHelper.getFirstPredictedStart();
            // A first predicted start later than this day is passed as 0. Example: day key 200
            // with a predicted start of 210 passes 0, while 190 is passed as is.
            dayActivity.showCycleDialog(dayActivity.dayKey, firstCycle, (firstPredicted > dayActivity.dayKey) ? 0 : firstPredicted);
        } catch (Exception e) {
        }
    }

    /**
     * Runs its setup once; later calls return the cached height. On an exception it returns 600,
     * but a height cached before the failure is still returned next time. Example: 720 px wide at
     * density 2 is 360 dp, a phone. labelTextSize is 26 - 3 = 23, spacing 28, itemWidth 20,
     * circleGap (720 - 100) / 4 = 155, height (28 + 155 + 28) * 2 = 422.
     */
    public int setupLayout(DayActivity act, int currentIndex) {
        try {
            if (cachedHeight > 0) return cachedHeight;
            dayActivity = act;
            int screenWidth = AppUtils.getScreenWidth(act);
            float density = AppUtils.getDensity(act);
            int screenWidthDp = (int) (screenWidth / density);
            // Wider than 450 dp counts as a tablet, which doubles spacing and itemWidth and lowers
            // the height factor to 0.6.
            isTablet = screenWidthDp > 450;
            int screenFactor = isTablet ? 2 : 1;
            labelTextSize = (int) (13 * density);
            if (screenWidthDp < 400) labelTextSize -= 3;
            else if (screenWidthDp > 599) labelTextSize += 4;
            // Whatever the density, the label size ends up between 10 and 40 px.
            if (labelTextSize > 40) labelTextSize = 40;
            if (labelTextSize < 10) labelTextSize = 10;
            yearTextSize = labelTextSize + (int) (1 * density);
            spacing = (int) (screenFactor * 14 * density);
            offset = 0;
            itemWidth = (int) ((10 * screenFactor) * density);
            ringWidth = (int) (3 * density);
            if (ringWidth > 14) ringWidth = 14;
            int usableWidth = screenWidth - (itemWidth * 5);
            int circleGap = usableWidth / 4;
            float heightFactor = isTablet ? 0.6f : 1;
            // Example for a tablet 1600 px wide at density 2 (800 dp): itemWidth 40, circleGap
            // 350, spacing 56, height (28 + 350 + 56) * 1.6 = 694.
            cachedHeight = (int) (((int) (14 * density) + circleGap + spacing) * (heightFactor + 1) + offset);
            selectedIndex = currentIndex;
            lastSelected = currentIndex;
            // Icons are scaled to 60% of the circle gap; a gap of 155 gives 93.
            int bitmapSize = (int) (circleGap * 0.6);
            Bitmap bmpPregnant = BitmapFactory.decodeResource(act.getResources(), OvulationCycleHelper.getTitleResource(1));
            Bitmap bmpSelected = BitmapFactory.decodeResource(act.getResources(), OvulationCycleHelper.getTitleResource(2));
            for (int idx = 1; idx < 3; idx++) {
                if (idx == 1) bitmaps[idx] = AppUtils.scaleBitmap(bmpPregnant, bitmapSize);
                else if (idx == 2) bitmaps[idx] = AppUtils.scaleBitmap(bmpPregnant, bitmapSize);
                selectedBitmaps[idx] = AppUtils.scaleBitmap(bmpSelected, bitmapSize);
            }
            accentColor = AppSettings.getThemeColorValue();
            backgroundColor = AppUtils.getColor(act, ColorIds.pregnantBackground);
            textColor = AppUtils.resolveAttrData(act, AttrIds.textColor);
            for (int idx = 1; idx < 3; idx++) {
                String fullLabel = AppUtils.toUpper(getLabel(idx, act));
                // Captions split on single spaces; only the first two words are drawn, one per
                // line, and a one-word caption leaves the second line empty.
                String[] labelParts = fullLabel.split(" ");
                firstLines[idx] = labelParts[0];
                if (labelParts.length > 1) secondLines[idx] = labelParts[1];
                else secondLines[idx] = "";
            }
            tintFilter = new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            int totalWidth = getWidth();
            int totalHeight = getHeight();
            bounds = new Rect(0, 0, totalWidth, totalHeight);
            // The width left after five itemWidth gaps is shared by four circle slots, and each
            // radius is half a slot. Example: a view 720 px wide with itemWidth 20 gives (720 -
            // 100) / 4 / 2 = 77 and centers at 97, 271, 445 and 619.
            int radius = (totalWidth - itemWidth * 5) / 4 / 2;
            circleRadius = radius;
            circleX[0] = itemWidth + radius;
            circleX[1] = itemWidth * 2 + radius * 3;
            circleX[2] = itemWidth * 3 + radius * 5;
            circleX[3] = itemWidth * 4 + radius * 7;
        } catch (Exception e) {
            return 600;
        }

        return this.cachedHeight;
    }

    protected void updateSelection(int newIndex) {
        try {
            selectedIndex = newIndex;
            requestLayout();
            invalidate();
        } catch (Exception e) {
        }
    }

    public PregnantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setPreg(int selectedIdx) {
        try {
            // Tapping the unchanged initial selection again skips the permission check
            if ((selectedIdx != lastSelected || selectedIdx != selectedIndex) && canSelect(selectedIdx) == false) return;
            // Tapping the selected circle clears the selection to 0, tapping the other selects it,
            // and the new index, 0 included, is saved.
            if (selectedIdx == selectedIndex) {
                selectedIndex = 0;
            } else {
                selectedIndex = selectedIdx;
            }
            requestLayout();
            invalidate();
            dayActivity.savePregnancyValue(selectedIndex);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            int viewWidth = getWidth();
            paint.setColor(backgroundColor);
            canvas.drawRect(bounds, paint);
            // The vertical center equals itemWidth plus radius, 97 in the 720 px example, so the
            // circles sit that far below the top.
            centerY = circleX[0];
            int innerRadius = circleRadius - ringWidth;
            int activeColor = accentColor;
            for (int idx = 1; idx < 3; idx++) {
                paint.setColor(activeColor);
                if (idx == selectedIndex) {
                    canvas.drawCircle(circleX[idx], centerY, circleRadius, paint);
                } else {
                    // Unselected circles become accent rings ringWidth thick around a white
                    // center.
                    drawRing(canvas, circleX[idx], centerY, circleRadius, innerRadius, activeColor, -1);
                }
            }
            boolean hasDensity = canvas.getDensity() > 0;
            for (int idx = 1; idx < 3; idx++) {
                Bitmap currentBitmap = bitmaps[idx];
                if (idx == selectedIndex) {
                    currentBitmap = selectedBitmaps[idx];
                    paint.setColorFilter(null);
                } else {
                    paint.setColorFilter(tintFilter);
                }
                // When the canvas has a density the bitmap height is scaled to it; that height
                // gives both the x and y offsets that center the icon.
                int bitmapHeight = hasDensity ? currentBitmap.getScaledHeight(canvas) : currentBitmap.getHeight();
                int halfHeight = bitmapHeight / 2;
                canvas.drawBitmap(currentBitmap, circleX[idx] - halfHeight, centerY - halfHeight, paint);
            }
            paint.setColorFilter(null);
            // Caption lines sit one and two spacings below the circle's bottom edge. Example:
            // centerY 97, radius 77 and spacing 28 give 202 and 230.
            int firstTextY = centerY + circleRadius + spacing;
            int secondTextY = firstTextY + spacing;
            paint.setTextSize(labelTextSize);
            paint.setColor(textColor);
            for (int idx = 1; idx < 3; idx++) {
                AppUtils.drawCenteredLines(canvas, paint, circleX[idx], firstTextY, firstLines[idx]);
                if (secondLines[idx].length() > 0) {
                    AppUtils.drawCenteredLines(canvas, paint, circleX[idx], secondTextY, secondLines[idx]);
                }
            }
            // Leaves the shared paint at the year text size once drawing ends.
            paint.setTextSize(yearTextSize);
        } catch (Exception e) {
        }
    }

    /**
     * Empty because a plain View has no children to place.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();
            setMeasuredDimension(measuredWidth, measuredHeight);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP, so a tap is handled when the finger lifts;
        // returning true for every event keeps the gesture coming to this view.
        int action = event.getActionMasked();
        switch (action) {
            case 0:
                break;
            case 1:
                float touchX = event.getX();
                float touchY = event.getY();
                handleTap(touchX, touchY);
                break;
        }
        return true;
    }
}
