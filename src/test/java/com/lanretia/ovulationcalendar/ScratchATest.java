package com.lanretia.ovulationcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
public class ScratchATest {
    @Before
    public void fresh() {
        DayDataStore.closeDatabase();
        AppUtils.initPrefs(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        System.out.println(from.getClass().getSimpleName() + " -> " + i);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    @Test
    public void firstRun() throws Exception {
        Lanretia l = Robolectric.buildActivity(Lanretia.class).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        OnboardActivity o = next(l, OnboardActivity.class);
        o.findViewById(R.id.onboardNew).performClick();
        OnboardNewActivity n = next(o, OnboardNewActivity.class);
        n.findViewById(ViewIds.cycleLengthButton).performClick();
        Intent pick = shadowOf(n).getNextStartedActivityForResult().intent;
        System.out.println("picker " + pick + " " + pick.getExtras());
        shadowOf(n).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("31.00")));
        System.out.println("button " + ((Button) n.findViewById(ViewIds.cycleLengthButton)).getText() + " cycle=" + AppUtils.getPreference("cycle"));
        n.findViewById(ViewIds.nextButton).performClick();
        AccountActivity a = next(n, AccountActivity.class);
        System.out.println("skip visible " + a.findViewById(ViewIds.viewIdLowerA5).getVisibility());
        a.findViewById(ViewIds.viewIdLowerA5).performClick();
        System.out.println("onboarded=" + AppUtils.getPreference("lady_onboarded") + " next=" + shadowOf(a).getNextStartedActivity());
    }
}
