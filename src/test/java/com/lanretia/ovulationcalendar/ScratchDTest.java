package com.lanretia.ovulationcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScratchDTest {
    @Test
    public void screens() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        System.out.println("settings week=" + ((TextView) s.findViewById(R.id.weekStartButton)).getText() + " w=" + ((TextView) s.findViewById(R.id.weightButton)).getText());
        s.findViewById(R.id.themeLabel).performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        System.out.println("theme intent " + i);
        ThemeActivity t = Robolectric.buildActivity(ThemeActivity.class, i).setup().get();
        System.out.println("opt4 " + t.findViewById(ViewIds.themeOption4));
        NotifActivity n = Robolectric.buildActivity(NotifActivity.class).setup().get();
        System.out.println("picker " + n.firstPicker + " header " + n.findViewById(AppUtils.getResourceId(n, "id", "theheader")));
        Robo r = Robolectric.buildActivity(Robo.class).setup().get();
        System.out.println("robo list " + r.resultList + " search " + r.searchInput);
        Roboshop rs = Robolectric.buildActivity(Roboshop.class).setup().get();
        CoinsActivity c = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        System.out.println("coins " + c.status);
    }
}
