/*
 * Custom view for a DayActivity that draws two selectable circular options, each with an icon and
 * an uppercase label. prepareLayout must run first: it sizes everything from the screen width,
 * loads and scales the icons, reads the colours, places the circle centres and returns the height
 * for the view. Releasing a touch inside an option's square hit box selects that option, or clears
 * it if it was already selected. The change is redrawn and passed to DayActivity.saveOvutestValue.
 * In callback mode, choosing a new option only opens a help dialog.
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

public class OvutestView extends View
{
    /**
     * 0 means nothing is selected; 1 and 2 are the two drawn options.
     */
    private int selectedIndex = 0;
    
    /**
     * Also serves as the "already prepared" marker checked by prepareLayout.
     */
    private int viewHeight = 0;
    private DayActivity dayActivity;

    private int smallTextSize;
    private int largeTextSize;
    private int circleSize;
    private int textOffset;
    private int gap;
    private int innerInset;
    private boolean tallScreen = false;
    private boolean callbackMode = false;
    
    private int hitRadius;
    /**
     * Four slots are filled, but only indices 1 and 2 are drawn or hit-tested; slot 0 also
     * supplies circleY.
     */
    private final int[] centersX = new int[4];
    
    /**
     * Assigned in onDraw, so hit tests use the value from the latest draw and see 0 before the
     * first draw.
     */
    private int circleY;
    private final Bitmap[] normalIcons = new Bitmap[4];
    private final Bitmap[] selectedIcons = new Bitmap[4];
    private final String[] labels = new String[4];
    
    private Rect bounds = null;
    
    private int ringColor = 0;
    private int backgroundColor = 0;
    private int textColor = 0;
    private ColorFilter dimFilter = null;
    /**
     * Static, so all instances share its colour, filter and text size; onDraw sets each one before
     * use and clears the filter afterwards.
     */
    private static Paint paint = new Paint();
    
    static
    {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    private void drawRing(Canvas canvas, int cx, int cy, int outerRadius, int innerRadius, int outerColor, int innerColor)
    {
        try 
        {
            paint.setColor(outerColor);
            // The inner circle is painted over the outer one, leaving a ring outerRadius minus
            // innerRadius wide.
            canvas.drawCircle((float)cx, (float)cy, (float)outerRadius, paint);
            paint.setColor(innerColor);
            canvas.drawCircle((float)cx, (float)cy, (float)innerRadius, paint);
        } 
        catch (Exception e)
        {
        }
    }

    private void handleTouch(float x, float y)
    {
        try 
        {
            int selected = 0;
            // Only options 1 and 2 are tested, and the first whose box contains the point wins.
            for (int i=1; i < 3; i++) 
            {
                int dx = (int)(x - centersX[i]);
                int dy = (int)(y - circleY);
                // The box is a square with half-side hitRadius, so its corners outside the drawn
                // circle still count as hits.
                boolean hit = Math.abs(dx) <= hitRadius && Math.abs(dy) <= hitRadius;
                if (hit) 
                {
                    selected = i;
                    break;
                }
            }
            // A release outside both boxes leaves the selection unchanged.
            if (selected > 0) {
                setOvutest(selected);
            }
        } 
        catch (Exception e) 
        {
        }
    }

    protected static String getOptionLabel(int option, Activity activity) 
    {
        String label = "";
        try {
            int resId = 0;
            switch (option) {
                case 1:
                    resId = StringIds.ovutestFirstOption;
                    break;
                case 2:
                    resId = StringIds.ovutestSecondOption;
                    break;
                // Any other option leaves resId at 0, so the resource lookup throws and the empty
                // label is returned.
                default:
                break;
            }
            label = activity.getResources().getString(resId);
        } catch (Exception e) {
        }
        return label;
    }

    // computes the sizes once and returns the cached height afterwards
    public int prepareLayout(DayActivity dayActivity, int value, boolean callbackMode) 
    {
        try {
            // Once viewHeight is set, later calls ignore their arguments, including value and callbackMode,
            // and return the cached height.
            if (viewHeight > 0) {
                return viewHeight;
            }

            this.dayActivity = dayActivity;
            this.callbackMode = callbackMode;
            int screenWidth = AppUtils.getScreenWidth(dayActivity);
            float density = AppUtils.getDensity(dayActivity);
            int dpScreenWidth = (int)(screenWidth / density);
            tallScreen = (dpScreenWidth > 450);
            // Above 450 dp the circle size and the label offset are doubled, and the extra height
            // factor drops from 1 to 0.6.
            int scale = tallScreen ? 2 : 1;
            smallTextSize = (int)(13 * density);
            if (dpScreenWidth < 400) {
                smallTextSize = smallTextSize - 3;
            } else if (dpScreenWidth > 599) {
                smallTextSize = smallTextSize + 4;
            }
            if (isRussian()) {
                smallTextSize = smallTextSize - 3;
            }
            // The clamp comes after all adjustments, so the result always lies in 10..40 px.
            if (smallTextSize > 40) {
                smallTextSize = 40;
            }
            if (smallTextSize < 10) {
                smallTextSize = 10;
            }
            largeTextSize = smallTextSize + (int)(1 * density);
            int paddingTop = (int) (14 * density);
            textOffset = (int) (scale * 14 * density);
            gap = (int) (0 * density);
            circleSize = (int) (scale * 10 * density);
            innerInset = (int) (3 * density);
            if (innerInset > 14) {
                innerInset = 14;
            }
            // Worked example with a 720 px width and density 2: 360 dp, not tall, scale 1. The
            // text size is 26, minus 3 for under 400 dp, giving 23, and the large size is 25.
            // circleSize is 20, textOffset 28, and zoneW is (720 - 100) / 4 = 155. The zone height
            // is 28 + 155 + 28 = 211, the view height 211 × 2 = 422, and the icon size 93.
            int zoneW = (int) ((screenWidth - 5 * circleSize) / 4);
            float zoneExtraFactor = tallScreen ? 0.6F : 1;
            int heightZone = paddingTop + zoneW + textOffset;
            viewHeight = (int) (heightZone * (1 + zoneExtraFactor));
            selectedIndex = value;
            int iconSize = (int) (zoneW*0.6);
            // Option 2 takes its normal/selected pair from getTextResource(1) and (2), and option
            // 1 takes its pair from getIconResource(1) and (2).
            Bitmap secondNormalIcon = BitmapFactory.decodeResource(dayActivity.getResources(), OvulationCycleHelper.getTextResource(1));
            Bitmap secondSelectedIcon = BitmapFactory.decodeResource(dayActivity.getResources(), OvulationCycleHelper.getTextResource(2));
            Bitmap firstNormalIcon = BitmapFactory.decodeResource(dayActivity.getResources(), OvulationCycleHelper.getIconResource(1));
            Bitmap firstSelectedIcon = BitmapFactory.decodeResource(dayActivity.getResources(), OvulationCycleHelper.getIconResource(2));
            for (int i = 1; i < 3; i++) {
                if (i == 2) {
                    normalIcons[i] = AppUtils.scaleBitmap(secondNormalIcon, iconSize);
                    selectedIcons[i] = AppUtils.scaleBitmap(secondSelectedIcon, iconSize);
                } else {
                    normalIcons[i] = AppUtils.scaleBitmap(firstNormalIcon, iconSize);
                    selectedIcons[i] = AppUtils.scaleBitmap(firstSelectedIcon, iconSize);
                }
            }
            ringColor = AppSettings.getThemeColorValue();
            backgroundColor = AppUtils.getColor(dayActivity, ColorIds.ovutestBackground);
            textColor = AppUtils.resolveAttrData(dayActivity, AttrIds.ovutestLabelColor);
            for (int i = 1; i < 3; i++) {
                String label = getOptionLabel(i, dayActivity);
                label = AppUtils.toUpper(label);
                labels[i] = label;
            }
            // SRC_IN keeps each icon's alpha and paints it in ringColor, which is how unselected
            // icons get the theme colour.
            dimFilter = new PorterDuffColorFilter(ringColor, PorterDuff.Mode.SRC_IN);
            // Uses the view's current size, so bounds, hitRadius and the centres depend on whether
            // the view has been laid out when prepareLayout runs.
            int width = getWidth();
            int height = getHeight();
            bounds = new Rect(0, 0, width, height);
            // With width 720 and circleSize 20, (720 - 100) / 4 = 155, halved to 77. The centres
            // fall at 97, 271, 445 and 619, each zone being 2 × 77 wide with a circleSize gap
            // before it.
            hitRadius = (int)((width - (5 * circleSize)) / 4)/2;
            centersX[0] = circleSize + hitRadius;
            centersX[1] = 2*circleSize + 3*hitRadius;
            centersX[2] = 3*circleSize + 5*hitRadius;
            centersX[3] = 4*circleSize + 7*hitRadius;
            return viewHeight;
        } catch (Exception e) {
        }
        // Fallback height when any step throws. If the failure came after viewHeight was set,
        // later calls return that cached value instead.
        return 600;
    }

    protected boolean isRussian() {
        try {
            String language = AppUtils.getLanguageCode();
            boolean ok = "ru".equals(language);
            if (ok) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public OvutestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setOvutest(int option) 
    {
        try {
            // Tapping the selected option again clears it to 0 and saves 0, even in callback mode.
            if (option == selectedIndex) {
                selectedIndex = 0;
            } else {
                if (callbackMode) {
                    // In callback mode a new choice is not stored: the help dialog opens, and
                    // nothing is redrawn or saved.
                    dayActivity.showHelpDialog(10, 0);
                    return;
                }
                selectedIndex = option;
            }
            // invalidate view
            requestLayout();
            invalidate();
            // save value
            dayActivity.saveOvutestValue(selectedIndex);
        } catch (Exception e) {
        }
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        try {
            getWidth();
            paint.setColor(backgroundColor);
            canvas.drawRect(bounds, paint);
            // The vertical centre equals the first x centre, circleSize + hitRadius, so with the
            // numbers above the circles sit at y 97.
            circleY = centersX[0];
            final int innerRadius = hitRadius - innerInset;
            final int outlineColor = ringColor;
            for (int i = 1; i < 3; i++) {
                paint.setColor(outlineColor);
                boolean selected = i == selectedIndex;
                if (selected) {
                    canvas.drawCircle(centersX[i], circleY, hitRadius, paint);
                } else {
                    // -1 is opaque white as an ARGB int, which gives unselected options a white
                    // centre inside the theme-coloured ring.
                    int fillColor = -1;
                    drawRing(canvas, centersX[i], circleY, hitRadius, innerRadius, outlineColor, fillColor);
                }
            }
            int density = canvas.getDensity();
            // A canvas density of 0 means no density scaling, so the raw bitmap height is used;
            // otherwise the height is scaled to the canvas.
            boolean acceleratedCanvas = density > 0;
            for (int i = 1; i < 3; i++) {
                Bitmap icon = normalIcons[i];
                if (i == selectedIndex) {
                    icon = selectedIcons[i];
                    paint.setColorFilter(null);
                } else {
                    paint.setColorFilter(dimFilter);
                }
                // The same height is used for both offsets to centre the icon on its circle.
                int iconW = acceleratedCanvas ? icon.getScaledHeight(canvas) : icon.getHeight();
                int iconLeft = centersX[i] - iconW / 2;
                int iconTop = circleY - iconW / 2;
                canvas.drawBitmap(icon, iconLeft, iconTop, paint);
            }
            // Cleared so the labels and the next frame's background are not tinted.
            paint.setColorFilter(null);
            int labelY = circleY + hitRadius + textOffset;
            paint.setTextSize(smallTextSize);
            paint.setColor(textColor);
            for (int i = 1; i < 3; i++) {
                int dx = 0;
                if (isRussian()) {
                    // For Russian the two labels are pushed 35 px apart, the first to the left and
                    // the second to the right.
                    dx = 35;
                    if (i == 1) {
                        dx = -dx;
                    }
                }
                AppUtils.drawCenteredLines(canvas, paint, centersX[i] + dx, labelY, labels[i]);
            }
            // The paint is left at the larger size; each draw sets smallTextSize again before
            // drawing the labels.
            paint.setTextSize(largeTextSize);
        } 
        catch (Exception e) 
        {
        }
    }
	
	/**
	 * Nothing is placed here because the view has no children.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Re-applies the size chosen by the default measure, so the height comes from the
            // measure specs, not from prepareLayout's return value.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        } catch (Exception e) {
        }
    }
	
	@Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) 
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        int action = event.getActionMasked();
        switch (action) 
        {
            // Only the release of a touch selects an option.
            case MotionEvent.ACTION_UP:
                handleTouch(event.getX(), event.getY());
            break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture directed at this
        // view, so ACTION_UP arrives.
        return true;
    }
}
