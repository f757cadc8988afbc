package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.os.Build;

/**
 * Named animation resource IDs and helpers for cross-Activity transitions.
 * Uses overrideActivityTransition on Android 14+ and overridePendingTransition on older API.
 */

public abstract class TransitionAnims {
    /**
     * Shared static resource IDs from AnimIds, used by startWithTransition and showPicker.
     */
    static int enterAnim = AnimIds.enter, holdAnim = AnimIds.hold, zoomInAnim = AnimIds.zoomIn, exitAnim = AnimIds.exit;

    /**
     * On API 34 and later, only the OPEN transition of this activity is overridden.
     */
    protected static void overrideTransition(Activity activity, int inA, int outA) {
        // Use the modern API on Android 14+, otherwise the deprecated one

        if (Build.VERSION.SDK_INT >= 34) { // android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE
            activity.overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_OPEN,
                    inA,
                    outA
            );
        }
        else {
            activity.overridePendingTransition(
                    inA,
                    outA
            );
        }
    }

    /**
     * Animations are looked up by name. Any failure is swallowed, leaving the default transition.
     */
    protected static void applyZoomTransition(Activity activity) {
        try {
            int inA = AppUtils.getResourceId(activity, "anim", "zoom_in");
            int outA = AppUtils.getResourceId(activity, "anim", "hold");
            overrideTransition(activity, inA, outA);
        }
        catch (Exception ex) {
        }
    }

}
