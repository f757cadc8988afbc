package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view CyclesActivity draws on: a ring for the cycle (or the 40 weeks of a pregnancy) that
 * fills up to the current day, with the texts CyclesActivity sets. CyclesActivity redraws it every
 * 15 ms; each frame moves the ring a step further until it reaches the current day.
 */
public class CyclesAnimationView extends View {
	protected CyclesActivity activity;
	protected String[] texts = new String[8];
	protected boolean pregnant;
	protected float progress = 0;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CyclesAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void setRelativeActivity(Activity act) {
		activity = (CyclesActivity) act;
	}

	/**
	 * Cycle: date, phase, period label, days to period, ovulation label, days to ovulation,
	 * fertility (twice). Pregnancy: date, week, four blanks, due date, last period.
	 */
	protected void setTexts(String date, String phase, String periodLabel, String periodIn, String ovuLabel,
			String ovuIn, String lineA, String lineB, boolean pregnant) {
		texts = new String[] {date, phase, periodLabel, periodIn, ovuLabel, ovuIn, lineA, lineB};
		this.pregnant = pregnant;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float d = getResources().getDisplayMetrics().density;
		float w = getWidth(), cx = w / 2, r = Math.min(w, getHeight()) * 0.3f, cy = r + 20 * d;
		float target = 0;
		if (activity != null && activity.cycleLength > 0) {
			target = Math.min(1f, activity.currentDay / (float) activity.cycleLength);
		}
		progress = Math.min(target, progress + 0.01f);
		RectF ring = new RectF(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(12 * d);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(pregnant ? Color.rgb(70, 130, 200) : Color.rgb(220, 60, 90));
		canvas.drawArc(ring, -90, 360 * progress, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * d);
		drawText(canvas, texts[0], cx, cy + 5 * d);
		float y = cy + r + 40 * d;
		drawText(canvas, texts[1], cx, y);
		drawText(canvas, join(texts[2], texts[3]), cx, y + 24 * d);
		drawText(canvas, join(texts[4], texts[5]), cx, y + 48 * d);
		drawText(canvas, texts[6], cx, y + 72 * d);
		if (pregnant) drawText(canvas, texts[7], cx, y + 96 * d);
	}

	protected String join(String a, String b) {
		return (a == null ? "" : a) + " " + (b == null ? "" : b);
	}

	protected void drawText(Canvas canvas, String text, float x, float y) {
		if (text != null) canvas.drawText(text, x, y, paint);
	}
}
