/*
 * Custom view that draws two circular options for a day, each with an icon and a label of one or
 * two lines, followed by a wrapped question and a date line. computeLayout must run first. It
 * sizes text and spacing from the screen width and density, loads the icons, splits the labels,
 * reads the initial selection from encoded flags and returns the height to use. onDraw paints from
 * those fields. Releasing a touch on an option flips it, re-encodes both flags and passes them to
 * DayActivity.saveSexFlags.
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

public class SexView extends View {
    /**
     * Static and shared by every instance; onDraw sets its color, filter and text size before each
     * use.
     */
    private static Paint sharedPaint = new Paint();

    static {
        sharedPaint.setStyle(Paint.Style.FILL);
        sharedPaint.setTextAlign(Paint.Align.CENTER);
        sharedPaint.setAntiAlias(true);
    }

    private DayActivity dayActivity;
    private int accentColor = 0;
    private int backgroundColor = 0;
    private int textColor = 0;
    private int textSize;
    private int smallTextSize;
    private int circleRadius;
    private int maxLineChars = 0;
    private int labelGap;
    private int lineHeight;
    private int circleCenterY;
    private int ringInset;
    private String questionText = "";
    private String titleText = "";
    private boolean largeScreen = false;
    private final int noSelection = -1;
    private boolean firstSelected = false;
    private boolean secondSelected = false;
    /**
     * Height from the first successful computeLayout; once positive, later calls return it without
     * recomputing anything.
     */
    private int cachedHeight = 0;
    /**
     * X centers of four equal slots across the width; only slots 1 and 2 hold options, while 0 and
     * 3 are empty margins.
     */
    private final int[] centerX = new int[4];
    private final Bitmap[] activeIcons = new Bitmap[4];
    private final Bitmap[] inactiveIcons = new Bitmap[4];
    private final String[] titles = new String[4];
    private final String[] subtitles = new String[4];
    private ColorFilter tintFilter = null;
    private Rect bounds = null;

    /**
     * Estimates how many characters fit on one question line: 77% of the width divided by the
     * question's average character width. With width 1080 the budget is 831 px; a 40-character
     * question measuring 600 px averages 15 px, which gives 55.
     */
    private void updateMaxLineChars(int screenWidth, int centerX, int y) {
        try {
            int len = questionText.length();
            int available = (int) (screenWidth * 0.77);
            int textWidth = AppUtils.measureTextWidth(sharedPaint, centerX, y, questionText);
            float avg = textWidth / (float) len;
            maxLineChars = (int) (available / avg);
        } catch (Exception ignored) {}
    }

    private void drawRing(Canvas canvas, int centerX, int centerY, int outerRadius, int innerRadius, int ringColor, int innerColor) {
        try {
            sharedPaint.setColor(ringColor);
            canvas.drawCircle(centerX, centerY, outerRadius, sharedPaint);
            sharedPaint.setColor(innerColor);
            canvas.drawCircle(centerX, centerY, innerRadius, sharedPaint);
        } catch (Exception ignored) {}
    }

    /**
     * The hit test uses a square of side 2 * circleRadius around each option center and checks
     * slots 1 and 2 only. circleCenterY is set in onDraw, so a tap is judged against the last
     * drawn position.
     */
    private void handleTap(float x, float y) {
        try {
            int touched = -1;

            for (int i = 1; i < 3; i++) {
                int w = (int) (x - centerX[i]);
                int h = (int) (y - circleCenterY);

                if (Math.abs(w) > circleRadius || Math.abs(h) > circleRadius) {
                    continue;
                }

                touched = i;
                break;
            }

            if (touched >= 0) {
                setSex(touched);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Index 1 or 2 maps to its label string. Any other index leaves the id at 0, so the lookup
     * throws and an empty string is returned.
     */
    protected static String getOptionLabel(int index, Activity activity) {
        String result = "";

        try {
            int labelId = 0;
            if (index == 1) {
                labelId = R.string.sexOptionFirstLabel;
            } else if (index == 2) {
                labelId = R.string.sexOptionSecondLabel;
            }
            result = activity.getResources().getString(labelId);
        } catch (Exception ignored) {}

        return result;
    }

    /**
     * computeLayout passes the icon size. Resources 1 and 3 give the per-option
     * icons, and resource 2 is shared by both options.
     */
    protected void loadBitmaps(boolean needsScaling, int iconSize) {
        try {
            Bitmap baby = BitmapFactory.decodeResource(dayActivity.getResources(), OvulationCycleHelper.getSummaryResource(1));
            Bitmap child = BitmapFactory.decodeResource(dayActivity.getResources(), OvulationCycleHelper.getSummaryResource(3));
            Bitmap slash = BitmapFactory.decodeResource(dayActivity.getResources(), OvulationCycleHelper.getSummaryResource(2));

            for (int i = 1; i < 3; i++) {
                Bitmap activeBitmap = (i == 1) ? baby : child;
                // Each option gets its own active icon, but both share the resource-2 bitmap as
                // their inactive icon. Without scaling, the decoded bitmaps are used at their
                // natural size.
                activeIcons[i] = needsScaling ? AppUtils.scaleBitmap(activeBitmap, iconSize) : activeBitmap;
                inactiveIcons[i] = needsScaling ? AppUtils.scaleBitmap(slash, iconSize) : slash;
            }
        } catch (Exception ignored) {}
    }

    /**
     * A one-time setup that must run before the view is drawn or touched. On an exception it
     * returns 600, and the fields set so far keep their values. For width 1080 and density 3: 360
     * dp, not large, text 39 - 3 = 36, gap 30, spacing (1080 - 150) / 4 = 232. The height is (45 +
     * 232 + 42 + 72) * 2 = 782, plus 30 gives 812.
     */
    public int computeLayout(DayActivity dayActivity, int sexFlags) {
        try {
            boolean needsScaling;
            if (cachedHeight > 0) {
                return cachedHeight;
            }

            this.dayActivity = dayActivity;
            int screenWidth = AppUtils.getScreenWidth(dayActivity);
            float density = AppUtils.getDensity(dayActivity);
            int dpWidth = (int) (screenWidth / density);
            // Above 450 dp the gaps and label spacing double, and the height multiplier drops from
            // 2 to 1.7.
            largeScreen = dpWidth > 450;

            int scale = largeScreen ? 2 : 1;
            textSize = (int) (13 * density);

            if (dpWidth < 400) {
                textSize -= 3;
            } else if (dpWidth >= 600) {
                textSize += 4;
            }

            // The broader language list (ru, pl, fil, tl, vi) shrinks the text by 3 px.
            if (isSpecialLanguage(false)) {
                textSize -= 3;
            }

            // The text size is clamped to the range 10 to 40 px after all adjustments.
            if (textSize > 40) {
                textSize = 40;
            } else if (textSize < 10) {
                textSize = 10;
            }

            smallTextSize = (int) (textSize * 1);
            int baseLineHeight = (int) (15 * density);
            labelGap = (int) (scale * 14 * density);
            lineHeight = (int) (baseLineHeight * 1.6);
            int gap = (int) (scale * 10 * density);
            ringInset = (int) (4 * density);
            if (ringInset > 14) {
                ringInset = 14;
            }

            int spacing = (screenWidth - (gap * 5)) / 4;
            cachedHeight = (int) ((baseLineHeight + spacing + labelGap + lineHeight) * (1 + (largeScreen ? 0.7f : 1f)));

            // Icons take half a slot and are scaled only when below 95 px; spacing 232 gives 116,
            // which is used unscaled.
            int iconSize = (int) (spacing * 0.5);
            needsScaling = iconSize < 95;
            loadBitmaps(needsScaling, iconSize);
            accentColor = AppSettings.getThemeColorValue();
            backgroundColor = AppUtils.getColor(dayActivity, R.color.viewBackground);
            textColor = AppUtils.resolveAttrData(dayActivity, R.attr.labelTextColor);

            titles[0] = "";
            subtitles[0] = "";

            for (int i = 1; i < 3; i++) {
                String raw = AppUtils.toUpper(getOptionLabel(i, dayActivity));
                // The first word becomes the title and the rest, rejoined with single spaces,
                // becomes the subtitle; "A B C" gives "A" and "B C".
                String[] tokens = raw.split(" ");

                titles[i] = tokens[0];

                if (tokens.length > 1) {
                    StringBuilder sb = new StringBuilder();
                    for (int j = 1; j < tokens.length; j++) {
                        sb.append(tokens[j]).append(" ");
                    }
                    subtitles[i] = sb.toString().trim();
                } else {
                    subtitles[i] = "";
                }
            }

            titles[3] = "";
            subtitles[3] = "";

            // German gets 110 extra pixels of height; other languages get 30.
            int extra = isGerman() ? 110 : 30;
            titleText = OvulationCycleHelper.formatDueDate(this.dayActivity.dayKey).toUpperCase();
            questionText = dayActivity.getResources().getString(R.string.sexQuestion);

            boolean[] flags = OvulationCycleHelper.decodeStatusFlags(sexFlags);
            firstSelected = flags[0];
            secondSelected = flags[1];

            cachedHeight += extra;
            tintFilter = new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            // The circle geometry uses the view's current width, not screenWidth, so the view must
            // already have a size when this runs. With width 1080 and gap 30, the radius is 116
            // and the centers are 146, 408, 670 and 932.
            int w = getWidth();
            int h = getHeight();
            bounds = new Rect(0, 0, w, h);
            circleRadius = (w - (gap * 5)) / 4 / 2;
            centerX[0] = gap + circleRadius;
            centerX[1] = gap * 2 + circleRadius * 3;
            centerX[2] = gap * 3 + circleRadius * 5;
            centerX[3] = gap * 4 + circleRadius * 7;

            return cachedHeight;
        } catch (Exception ignored) {}

        return 600;
    }

    /**
     * With strict true it matches pl and el, and onDraw then moves the labels apart; with strict
     * false it matches ru, pl, fil, tl and vi, and computeLayout then shrinks the text.
     */
    protected boolean isSpecialLanguage(boolean strict)
    {
	    boolean matches = false;

	    try
	    {
            String lang = AppUtils.getLanguageCode();

		    if (strict)
		    {
                matches = ("pl".equals(lang));
                if ("el".equals(lang)) matches = true;
            }
		    else
		    {
                matches = ("ru".equals(lang));
                if ("pl".equals(lang)) matches = true;
                if ("fil".equals(lang)) matches = true;
                if ("tl".equals(lang)) matches = true;
                if ("vi".equals(lang)) matches = true;
		    }
	    }
	    catch (Exception ex)
	    {

	    }

	    return(matches);
    }

    protected boolean isGerman()
    {
	    boolean matches = false;

	    try
	    {
            String lang = AppUtils.getLanguageCode();
            matches = ("de".equals(lang));
	    }
	    catch (Exception ex)
	    {

	    }

	    return(matches);
    }


    public SexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Index 1 flips the first option and 2 the second. A redraw is requested before the new flags
     * are saved through saveSexFlags.
     */
    private void setSex(int flagIndex) {
        try {
            if (flagIndex == 1) {
                firstSelected = !firstSelected;
            }
            if (flagIndex == 2) {
                secondSelected = !secondSelected;
            }

            int flags = OvulationCycleHelper.encodeFlags(firstSelected, secondSelected);

            requestLayout();
            invalidate();
            dayActivity.saveSexFlags(flags);
        } catch (Exception ignored) {}
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            int w = getWidth();

            sharedPaint.setColor(backgroundColor);
            canvas.drawRect(bounds, sharedPaint);
            // The circle row's vertical center equals the first slot's x center, one gap plus one
            // radius below the top; in the worked case this is 146.
            circleCenterY = centerX[0];
            int innerRadius = circleRadius - ringInset;
            int ringColor = accentColor;

            for (int i = 1; i < 3; i++) {
                sharedPaint.setColor(ringColor);
                // A selected option is a filled accent disc; an unselected one is an accent ring,
                // ringInset thick, with a white inside.
                if (i == 1 && firstSelected || i == 2 && secondSelected) {
                    canvas.drawCircle(centerX[i], circleCenterY, circleRadius, sharedPaint);
                    continue;
                }

                drawRing(canvas, centerX[i], circleCenterY, circleRadius, innerRadius, accentColor, Color.WHITE);
            }

            boolean useScaledHeight = canvas.getDensity() > 0;

            for (int i = 1; i < 3; i++) {
                boolean isSelected = (i == 1 && firstSelected) || (i == 2 && secondSelected);
                Bitmap source;

                // A selected option shows the shared resource-2 icon untinted; an unselected one
                // shows its own icon tinted to the accent color through SRC_IN.
                if (isSelected) {
                    source = inactiveIcons[i];
                    sharedPaint.setColorFilter(null);
                } else {
                    source = activeIcons[i];
                    sharedPaint.setColorFilter(tintFilter);
                }

                // When the canvas has a density the icon height is scaled to it; the icon is
                // centered using its height for both axes.
                int iconHeight = useScaledHeight ? source.getScaledHeight(canvas) : source.getHeight();
                int offset = iconHeight / 2;
                int left = centerX[i] - offset;
                int top = circleCenterY - offset;

                canvas.drawBitmap(source, left, top, sharedPaint);
            }

            // The filter is cleared so the tint does not reach the text below or another instance
            // that draws with the shared paint.
            sharedPaint.setColorFilter(null);

            int titleStartY = circleCenterY + circleRadius + labelGap;
            int subtitleStartY = titleStartY + labelGap;
            sharedPaint.setTextSize(textSize);
            sharedPaint.setColor(textColor);

            for (int i = 1; i < 3; i++) {
                int xOffset;
                // For pl and el the two labels shift 25 px outward, one to each side.
                if (isSpecialLanguage(true)) {
                    xOffset = (i == 1) ? -25 : 25;
                } else {
                    xOffset = 0;
                }

                AppUtils.drawCenteredLines(canvas, sharedPaint, centerX[i] + xOffset, titleStartY, titles[i]);
                if (subtitles[i].length() > 0) {
                    AppUtils.drawCenteredLines(canvas, sharedPaint, centerX[i] + xOffset, subtitleStartY, subtitles[i]);
                }
            }

            int questionStartY = subtitleStartY + (int) (lineHeight * 1.6);
            int centerXPos = w / 2;
            sharedPaint.setTextSize(smallTextSize);

            if (maxLineChars <= 0) {
                updateMaxLineChars(w, centerXPos, questionStartY);
            }

            // wrap the question into lines of about maxLineChars characters
            String[] tokens = questionText.split(" ");
            String linePart = "";
            for (int i = 0; i < tokens.length; i++) {
                // A line is drawn only once it already exceeds maxLineChars before the next word
                // is added, so a line can run one word past the limit; whatever remains is drawn
                // after the loop.
                if (linePart.length() > maxLineChars) {
                    AppUtils.drawCenteredLines(canvas, sharedPaint, centerXPos, questionStartY, linePart);
                    questionStartY += lineHeight;
                    linePart = "";
                }

                linePart += tokens[i];
                linePart += " ";
            }

            AppUtils.drawCenteredLines(canvas, sharedPaint, centerXPos, questionStartY, linePart);

            // The date line from formatDueDate sits 1.2 line heights below the last question line.
            int footerY = questionStartY + (int) (lineHeight * 1.2);
            AppUtils.drawCenteredLines(canvas, sharedPaint, centerXPos, footerY, titleText);
        } catch (Exception ignored) {}
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        } catch (Exception ignored) {}
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action is consumed so the view keeps receiving the gesture, but only ACTION_UP
        // counts as a tap.
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_UP:
                handleTap(event.getX(), event.getY());
                return true;
            default:
                return true;
        }
    }
}
