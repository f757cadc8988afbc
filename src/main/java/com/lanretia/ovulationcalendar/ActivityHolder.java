/*
 * Holds one shared Activity and one Context for the process, reached through getInstance; both
 * stay null until the protected setters store them.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;

class ActivityHolder {

    private static ActivityHolder instance = null;
    private Context context;
    private Activity activity;

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static ActivityHolder getInstance() {
        if (instance == null)
            instance = new ActivityHolder();
        return instance;
    }

    protected Activity getActivity() {
        return activity;
    }

    protected Context getContext() {
        return context;
    }

    protected void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    private ActivityHolder() {
        this.context = null;
        this.activity = null;
    }
}
