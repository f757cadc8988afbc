/*
 * Custom view showing four tappable circles in a row, one per flow level, each with a scaled icon
 * and a one- or two-word label beneath. computeHeight must run first: it derives all sizes from
 * the screen width and density, loads icons, colours and labels, and places the circle centres
 * using the view's current width. onDraw and handleTap then read those fields, and onDraw also
 * sets centerY, which hit testing uses. A finger lift selects a level, or clears it when it was
 * already selected, redraws, and hands the 1-based level (0 for none) to
 * DayActivity.saveFlowValue. One static Paint is shared by every instance.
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

public class FlowView extends View {

	/**
	 * Half a segment's width; onDraw uses it as the circle radius and handleTap as the half-side
	 * of each square hit area.
	 */
	private int hitRadius;
	private int labelTextSize;
	private int textSize;
	private int topMargin;
	/**
	 * 0-based selected level, or -1 for none; the saved flow value is this plus one.
	 */
	private int selectedIndex;
	/**
	 * Cached result of computeHeight; once positive, later calls skip all layout work.
	 */
	private int measuredHeight;
	/**
	 * Shared by all instances, so each drawing step sets colour, filter and text size before using
	 * it.
	 */
	private static Paint paint;
	private int dotSize;

	private boolean wideScreen;
	private int offsetX,labelGap;
  /**
   * Vertical centre of the circle row; assigned only in onDraw, and handleTap depends on it.
   */
  private int centerY;
  private int ringWidth;
	/**
	 * Tints unselected icons with SRC_IN, so only the icon's shape shows, filled with the accent
	 * colour.
	 */
	private ColorFilter colorFilter;

  /**
   * Horizontal centres of the four circles, filled by computeHeight.
   */
  private final int circleX[]; 
  /**
   * Normal icons are tinted when drawn; selected icons are drawn as decoded, with no filter.
   */
  private final Bitmap normalIcons[]; 
  private final Bitmap selectedIcons[]; 
  /**
   * First word of each level's label; subLabels holds the second word or an empty string.
   */
  private final String labels[];
  private final String subLabels[];

	private int accentColor; 
	private int backgroundColor; 
	private int textColor;

	private Rect bounds;
	private DayActivity dayActivity;

  static{
		// Centred alignment means the x passed for each label is the circle's centre.
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
	}

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);

    circleX = new int[4]; 
    normalIcons = new Bitmap[4]; 
    selectedIcons = new Bitmap[4];
    labels = new String[4];
    subLabels = new String[4];

		// No level is selected until computeHeight receives a flow value.
		selectedIndex = -1;
		accentColor = 0;
		backgroundColor = 0;
		textColor = 0;
		measuredHeight = 0;
		colorFilter = null;
		bounds = null;
		wideScreen = false;
	}

	/**
	 * Paints the outer disc first and the inner one over it, leaving a ring of outerRadius minus
	 * innerRadius in outerColor; an exception skips whatever is left.
	 */
	private void drawDoubleCircle(Canvas canvas, int x, int y, int outerRadius, int innerRadius, int outerColor,
			int innerColor) {
		try {
			paint.setColor(outerColor);
			canvas.drawCircle(x, y, outerRadius, paint);
			paint.setColor(innerColor);
			canvas.drawCircle(x, y, innerRadius, paint);
		} catch (Exception ex) {
		}
	}

	/**
	 * Maps levels 0 to 3 to their string resources and lowercases the text; any other index leaves
	 * resourceId at 0, the lookup throws and the empty string is returned.
	 */
	protected static String getLabel(int levelIndex, Activity activity) {
		String result = "";
		try {
			int resourceId = 0;
			switch (levelIndex) {
			case 0:
				resourceId = StringIds.flowLevel0Label;
				break;
			case 1:
				resourceId = StringIds.flowLevel1Label;
				break;
			case 2:
				resourceId = StringIds.flowLevel2Label;
				break;
			case 3:
				resourceId = StringIds.flowLevel3Label;
				break;
			}
			result = activity.getResources().getString(resourceId).toLowerCase();
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Takes a 1-based flow value, so position 1 yields the level 0 label.
	 */
	protected static String getLabelForPosition(int position, Activity activity) {
		return getLabel(position - 1, activity);
	}

	/**
	 * Picks the first circle whose square of half-side hitRadius around (circleX[i], centerY)
	 * contains the touch and toggles it through setFlow; a touch outside all four does nothing.
	 */
	private void handleTap(float touchX, float touchY) {
		try {
			int levelIndex = 0;
			for (int i = 0; i < 4; i++) {
				int dx = (int) (touchX - this.circleX[i]);
				int dy = (int) (touchY - this.centerY);
				if (Math.abs(dx) <= this.hitRadius && Math.abs(dy) <= this.hitRadius) {
					levelIndex = i;
					break;
				}
				// Reset after each miss, so leaving the loop without a break means no hit.
				levelIndex = -1;
			}
			if (levelIndex > -1) {
				setFlow(levelIndex);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Records the flow value as the selection and, on the first call only, derives every size,
	 * icon, colour and label; returns 600 if anything throws before the height is returned.
	 */
	public int computeHeight(DayActivity activity, int flowValue) {
		try {
			selectedIndex = flowValue - 1;
			if (measuredHeight > 0) {
				return measuredHeight;
			}

			dayActivity = activity;

			int screenWidth = AppUtils.getScreenWidth(activity);
			float density = AppUtils.getDensity(activity);

			int screenWidthDp = (int) (screenWidth / density);
			// Screens wider than 450 dp get doubled gaps and dots and a smaller height multiplier.
			wideScreen = screenWidthDp > 450;
			int sizeModifier = wideScreen ? 2 : 1;

			// Example: 1080 px at density 3 is 360 dp, so 39 px minus 3 for a narrow screen gives
			// 36, inside the 10 to 40 clamp.
			textSize = (int) (13 * density);
			if (screenWidthDp < 400)
				textSize -= 3;
			else if (screenWidthDp > 599)
				textSize += 4;

			if (isRussianLocale()) {
				textSize -= 3;
			}

			if (textSize > 40)
				textSize = 40;

			if (textSize < 10)
				textSize = 10;

			labelTextSize = textSize + (int) (1 * density);
			topMargin = (int) (14 * density);
			labelGap = (int) (14 * sizeModifier * density);
			offsetX = 0;
			dotSize = (int) (10 * sizeModifier * density);
			ringWidth = (int) (3 * density);

			if (ringWidth > 14)
				ringWidth = 14;

			// The four segments share the width left after five dot-sized gaps: with 1080 px and
			// dotSize 30, (1080 - 150) / 4 = 232.
			int availableSegmentWidth = (screenWidth - this.dotSize * 5) / 4;

			float spacingMultiplier = wideScreen ? 0.6f : 1f;
			// For that narrow example the multiplier is 1, so the height is (42 + 232 + 42) * 2 =
			// 632.
			this.measuredHeight = (int) ((this.topMargin + availableSegmentWidth + this.labelGap) * (1 + spacingMultiplier)) + 0;

			Bitmap rawNormal = BitmapFactory.decodeResource(activity.getResources(),
					OvulationCycleHelper.getColorResource(1));
			Bitmap rawSelected = BitmapFactory.decodeResource(activity.getResources(),
					OvulationCycleHelper.getColorResource(2));

      // Icon widths per level as fractions of a segment: 40, 50, 60 and 20 percent.
      int widths[]={(int) (availableSegmentWidth * 0.4), (int) (availableSegmentWidth * 0.5), (int) (availableSegmentWidth * 0.6),(int) (availableSegmentWidth * 0.2)};
			for (int i = 0; i < 4; i++) {
				this.normalIcons[i] = AppUtils.scaleBitmap(rawNormal, widths[i]);
				this.selectedIcons[i] = AppUtils.scaleBitmap(rawSelected, widths[i]);
			}

			this.accentColor = AppSettings.getThemeColorValue();
			this.backgroundColor = AppUtils.getColor(this.dayActivity, ColorIds.flowBackground);
			this.textColor = AppUtils.resolveAttrData(this.dayActivity, AttrIds.flowTextColor);

			for (int i = 0; i < 4; i++) {
				String label = AppUtils.toUpper(getLabel(i, this.dayActivity));
				// Only the first two space-separated words are kept; any further words are
				// dropped.
				String[] parts = label.split(" ");
				this.labels[i] = parts[0];
				if (parts.length > 1)
					this.subLabels[i] = parts[1];
				else
					this.subLabels[i] = "";
			}

			this.colorFilter = new PorterDuffColorFilter(this.accentColor, PorterDuff.Mode.SRC_IN);
			// Uses the view's current width, unlike the sizes above, which come from the screen
			// width.
			int contentWidth = getWidth();
			int contentHeight = getHeight();

			this.bounds = new Rect(0, 0, contentWidth, contentHeight);
			// With width 1080 and dotSize 30: 232 / 2 = 116, giving centres 146, 408, 670 and 932,
			// each circle centred in its segment after the dotSize gaps.
			this.hitRadius = (int) (((contentWidth - this.dotSize * 5) / 4) / 2);
      circleX[0] = this.dotSize + this.hitRadius;
			circleX[1] = this.dotSize * 2 + this.hitRadius * 3;
			circleX[2] = this.dotSize * 3 + this.hitRadius * 5;
			circleX[3] = this.dotSize * 4 + this.hitRadius * 7;

			return this.measuredHeight;
		} catch (Exception ex) {
		}
		return 600;
	}

	/**
	 * Russian text is made 3 px smaller in computeHeight; any failure reading the language counts
	 * as not Russian.
	 */
	protected boolean isRussianLocale() {
		try {
			String language = AppUtils.getLanguageCode();
			return "ru".equals(language);
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Tapping the selected level clears it; requestLayout and invalidate trigger a redraw, and the
	 * saved value is selectedIndex + 1, so 0 means no level and 1 to 4 the chosen one.
	 */
	private void setFlow(int newSelectedIndex) {
		try {
			if (newSelectedIndex == this.selectedIndex)
				this.selectedIndex = -1;
			else
				this.selectedIndex = newSelectedIndex;

			this.requestLayout();
			this.invalidate();
			int selectedValue = (this.selectedIndex - -1);

			saveValue(dayActivity, selectedValue);
		} catch (Exception ex) {
		}
	}

	protected void saveValue(DayActivity activity, int value) {
		activity.saveFlowValue(value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			getWidth();

			paint.setColor(this.backgroundColor);

			canvas.drawRect(this.bounds, paint);

			// Places the row's centre as far below the top as the first centre is from the left
			// edge, dotSize + hitRadius.
			this.centerY = this.circleX[0];
			// Unselected circles keep a ring of ringWidth in the accent colour around a white
			// fill.
			int innerRadius = this.hitRadius - this.ringWidth;  

			for (int i = 0; i < 4; i++) {
				paint.setColor(this.accentColor);
				if (i == this.selectedIndex) {
					canvas.drawCircle(this.circleX[i], this.centerY, this.hitRadius, paint);
				} else {
					drawDoubleCircle(canvas, this.circleX[i], this.centerY, this.hitRadius, innerRadius, this.accentColor,
							Color.WHITE);
				}
			}

			// When the canvas has a density, icon size is measured as it will appear on that
			// canvas.
			boolean useScaledSize = canvas.getDensity() > 0;
			for (int i = 0; i < 4; i++) {
				Bitmap currentIcon = this.normalIcons[i];
				if (i == this.selectedIndex) {
					currentIcon = this.selectedIcons[i];
					paint.setColorFilter(null);
				} else {
					paint.setColorFilter(this.colorFilter);
				}

				// Half the icon height, used to centre the icon on its circle.
				int radius = (useScaledSize ? currentIcon.getScaledHeight(canvas) : currentIcon.getHeight()) / 2;
				int left = this.circleX[i] - radius;
				int top = this.centerY - radius;
				// Level 3 shows its icon twice, each copy moved half its height from centre, one
				// up-left and one down-right.
				if (i == 3) {
					canvas.drawBitmap(currentIcon, left - radius, top - radius, paint);
					canvas.drawBitmap(currentIcon, left + radius, top + radius, paint);
				} else {
					canvas.drawBitmap(currentIcon, left, top, paint);
				}
			}

			// Cleared so the icon tint does not colour the label text.
			paint.setColorFilter(null);

			// The first label line sits labelGap below the bottom of the circles, and the optional
			// second line another labelGap lower.
			int labelY1 = this.centerY + this.hitRadius + this.labelGap;
			int labelY2 = labelY1 + this.labelGap;
			paint.setTextSize(this.textSize);
			paint.setColor(this.textColor);

			for (int i = 0; i < 4; i++) {
				AppUtils.drawCenteredLines(canvas, paint, this.circleX[i], labelY1, this.labels[i]);
				if (this.subLabels[i].length() > 0) {
					AppUtils.drawCenteredLines(canvas, paint, this.circleX[i], labelY2, this.subLabels[i]);
				}
			}

			paint.setTextSize(this.labelTextSize);
		} catch (Exception ex) {
		}
	}

	/**
	 * Empty because the view has no children to place.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	/**
	 * Keeps the size the superclass measured from the specs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			setMeasuredDimension(width, height);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lift counts as a tap; returning true for every event keeps the gesture
		// coming to this view so that ACTION_UP arrives.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();
			handleTap(x, y);
		}
		return true;
	}
}
