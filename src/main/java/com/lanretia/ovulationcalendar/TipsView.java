/*
 * Draws a panel with a background colour, a centred word-wrapped description and two label lines
 * answered yes or no. computeLayout must run first, because it sets the text sizes, spacing,
 * colours and strings that onDraw uses, and it returns a height that is cached after the first
 * success. On the first draw, onDraw derives a wrap width in characters from the measured
 * description.
 */
package com.lanretia.ovulationcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * @description Tips view
 */
public class TipsView extends View {

    /**
     * The paint is static and shared by every instance. onDraw resets its colour and text size on
     * each draw.
     */
    private static Paint textPaint = new Paint();

    private int textSize;
    private int infoTextSize;
    private int lineHeight;
    private int baseSpacing;
    private int margin;
    private int backgroundColor = 0;
    private int textColor = 0;
    private int wrapWidth = 0;
    private String description = "";
    private String infoLine1 = "";
    private String infoLine2 = "";
    private boolean isLargeScreen = false;
    private int cachedHeight = 0;

    static {
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
    }

    /**
     * Divides the measured text width by its length to get an average character width, then sets
     * wrapWidth to how many characters fit in 77% of maxWidth. For example, 600 px over 100
     * characters is 6 px each, and 1080 × 0.77 = 831, so 831 / 6 gives 138. An empty text gives 0.
     */
    private void computeWrapWidth( String text, int maxWidth, int x, int y ) {
        try {
            int textWidth = AppUtils.measureTextWidth(textPaint, x, y, text);
            int len = text.length(); // number of chars in text
            float charWidth = (float)textWidth / len; // width of one char
            wrapWidth = (int) ((int)(maxWidth*0.77) / charWidth);
        }
        catch (Exception ae) {}
    } // computeWrapWidth

    /**
     * Worked example with width 1080 px and density 2.625: this gives 411 dp, which is not large.
     * textSize = 34 and infoTextSize = 40, baseSpacing = 39 and lineHeight = 62. margin = 26 and
     * cellWidth = 237, so the height is 276 × 2.2, truncated to 607.
     */
    public int computeLayout( DayActivity activity ) {

        try {
            if (cachedHeight > 0) {
                return cachedHeight;
            }

            int windowWidthPixel = AppUtils.getScreenWidth(activity);
            float density = AppUtils.getDensity(activity);

            int windowWidth = (int) (windowWidthPixel / density);
            isLargeScreen = windowWidth>450;
            int widthFactor = isLargeScreen?2:1;

            // text size
            textSize = (int) (13 * density);
            if (windowWidth<400) {
                textSize -= 3;
            }
            else if (windowWidth>599) {
                textSize += 4;
            }

            // Use smaller textsize for Russian
            if (this.isRussian()) {
                textSize -= 3;
            }

            // Clamps the text size to the range 10 to 40 px after the width and language
            // adjustments.
            if (textSize>40) {
                textSize = 40;
            }
            else if (textSize<10) {
                textSize = 10;
            }

            infoTextSize = (int)(textSize*1.2);

            // compute line height
            baseSpacing = (int) (15 * density); // default line spacing

            lineHeight = (int) (baseSpacing*1.6);
            margin = (int) (10*widthFactor * density);
            int cellWidth = (windowWidthPixel - margin*5)/4;
            // cachedHeight is assigned before the colours and strings load, so a later exception
            // still leaves this height returned by later calls.
            cachedHeight = (int) ((baseSpacing+cellWidth)*( 1.0f + (isLargeScreen?0.7f:1.2f) ));

            backgroundColor = AppUtils.getColor(activity, ColorIds.tipsBackground);
            textColor = AppUtils.resolveAttrData(activity, AttrIds.tipsTextColor);

            // description text
            description = activity.getResources().getString(StringIds.tipsDescription);

            String yes = activity.getResources().getString(StringIds.tipsYes);
            String no = activity.getResources().getString(StringIds.tipsNo);
            yes = AppUtils.toUpper(yes);
            no = AppUtils.toUpper(no);
            boolean showAlert = OvulationCycleHelper.shouldShowAlert();
            boolean isLuteal = OvulationCycleHelper.isInLutealPhase();
            // Each answer is the upper-cased yes or no string. The first answer follows
            // shouldShowAlert and the second follows isInLutealPhase.
            String first = (showAlert) ? yes : no;
            String second = (isLuteal) ? yes : no;
            infoLine1 = activity.getResources().getString(StringIds.firstInfoLabel) + ": " + first;
            infoLine2 = activity.getResources().getString(StringIds.secondInfoLabel) + ": " + second;

            return cachedHeight;
        }
        catch (Exception e) {}

        // This 600 is returned only when an exception happens before cachedHeight is set.
        return 600;
    } // computeLayout

    protected boolean isRussian() {
        try {
            String currLang = AppUtils.getLanguageCode();
            if ("ru".equals(currLang)) {
                return true;
            }
        }
        catch (Exception ee) { }
        return false;
    } // isRussian

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            int width = this.getWidth();
            int height = this.getHeight();
            Rect canvasRect = new Rect(0, 0, width, height);
            textPaint.setColor(backgroundColor);
            canvas.drawRect(canvasRect, textPaint);

            // draw description text
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);

            int x = width / 2;
            // The first line sits 1.6 line heights down; with lineHeight 62 that is 99 px.
            int y = (int) (lineHeight * 1.6);

            // set wrapWidth
            if (wrapWidth <= 0) {
                computeWrapWidth(description, width, x, y);
            }

            // wrap description text into lines
            String[] words = description.split(" ");
            String currentLine = "";
            for (String word : words) {
                if (currentLine.length() > wrapWidth) {
                    AppUtils.drawCenteredLines(canvas, textPaint, x, y, currentLine);
                    y += lineHeight;
                    currentLine = "";
                }
                currentLine += word + " ";
            }

            AppUtils.drawCenteredLines(canvas, textPaint, x, y, currentLine);

            // info lines
            textPaint.setTextSize(infoTextSize);
            // The info lines sit 1.4 line heights below the description and 1.2 line heights
            // apart.
            y += (int)(lineHeight*1.4);
            AppUtils.drawCenteredLines(canvas, textPaint, x, y, infoLine1);
            y += (int) (lineHeight * 1.2);
            AppUtils.drawCenteredLines(canvas, textPaint, x, y, infoLine2);

        }
        catch (Exception ignored) {
        }

    } // onDraw

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            // Keeps the size that the default View measurement produced.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight());
        }
        catch (Exception ae) {}

    } // onMeasure

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        // Returning true consumes every touch, so touches are not passed on to parent views.
        return true;
    } // onTouchEvent

} // class TipsView
