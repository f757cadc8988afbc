/*
 * Drives two effects on a view. One is a 400 ms animation from 0 to shakeDistance that publishes
 * offset and angle on each frame. The other is a sideways shake of the bounds Rect. bounds is the
 * caller's own Rect object, so a shake moves the caller's rectangle; originalBounds keeps a copy
 * to offset from. startAnimation stores the callback, installs a redraw listener that invalidates
 * the view, calls onStart and starts the animator. Updates apply only while running is true, and
 * the end of the animation resets offset and calls onEnd.
 */
package com.lanretia.ovulationcalendar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.CycleInterpolator;

public class ShakeAnimator {

    public ValueAnimator animator;

    private final int fullAngle = 180;

    /**
     * Recomputed on each animation frame from fullAngle and the current offset.
     */
    public int angle;

    public int offset = 0;

    /**
     * Passed to CycleInterpolator as the number of sine cycles in one shake.
     */
    private int shakeCount = 2;

    private int shakeRounds = 2;

    private int shakeMargin = 4;

    private final View view;

    public Rect bounds;
    private final Rect originalBounds;

    public boolean running = false;

    /**
     * A quarter of the original width, computed with integer division in the constructor; it is
     * the end value of the main animator.
     */
    public int shakeDistance;

    private RedrawListener redrawListener;

    private AnimationCallback callback;

    public String tag;

    public interface AnimationCallback {

        public void onStart();
        public void onEnd();
    }

    public interface RedrawListener {

        public void onUpdate();
    }

    /**
     * Integer division: a width of 100 gives shakeDistance 25 and angleFiller 7, so the angle runs
     * from 180 down to 5. Bounds narrower than 4 px make shakeDistance 0 and angleFiller 0.
     */
    private void createAnimator() {

        animator = ValueAnimator.ofFloat(0, shakeDistance);
        animator.setDuration(400);

        int angleFiller = shakeDistance > 0 ? fullAngle / shakeDistance : 0;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                if (running) {

                    float value = (Float) valueAnimator.getAnimatedValue();
                    offset = (int) value;
                    angle = (int)(fullAngle - value * angleFiller);
                    redrawListener.onUpdate();
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {

                running = false;
                offset = 0;
                // Relies on the callback stored by startAnimation; createAnimator itself never
                // sets one.
                callback.onEnd();
            }

            // Android still calls onAnimationEnd after a cancel, so cancelling also resets offset
            // and reports onEnd.
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {

                running = true;
            }
        });
    }

    /**
     * Each call replaces the redraw listener and callback. onStart runs before the animator
     * starts, and running turns true only when the animator reports its start.
     */
    public void startAnimation(AnimationCallback callback) {

        this.callback = callback;
        final View view = this.view;

        setRedrawListener(new RedrawListener() {
            @Override
            public void onUpdate() {
                view.invalidate();
            }
        });

        callback.onStart();

        this.animator.start();
    }

    public void shake() {

        // Each frame moves the bounds by the current cycled value (0 to 5) from originalBounds,
        // keeping the width, and the cycle ends back at originalBounds.
        ValueAnimator shaker = ValueAnimator.ofInt(0, 5);
        // The cycle interpolator swings the value back and forth shakeCount times over one run.
        shaker.setInterpolator(new CycleInterpolator(this.shakeCount));

        shaker.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                ShakeAnimator.this.bounds.left = originalBounds.left + (Integer) animation.getAnimatedValue();
                ShakeAnimator.this.bounds.right = originalBounds.right + (Integer) animation.getAnimatedValue();
                ShakeAnimator.this.view.invalidate();
            }
        });

        shaker.start();
    }

    public void setRedrawListener(RedrawListener listener) {

        this.redrawListener = listener;
    }

    public void setTag(String label) {

        this.tag = label;
    }

    public ShakeAnimator(View view, Rect bounds, String label) {

        this.view = view;
        this.bounds = bounds;
        originalBounds = new Rect(bounds);

        this.tag = label;

        shakeDistance = (bounds.right - bounds.left) / 4;

        createAnimator();
    }
}
