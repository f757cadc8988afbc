package com.lanretia.ovulationcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
public class ScratchDTest {
    static void texts(View v) {
        if (v instanceof TextView) System.out.println("  text: " + ((TextView) v).getText() + " id=" + v.getId());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }
    @Test
    public void shop() throws Exception {
        com.lanretia.stubs.StandInServer.start();
        DScreens.freshInstall();
        Lanretia l = Robolectric.buildActivity(Lanretia.class).setup().get();
        System.out.println("after lanretia: " + shadowOf(l).getNextStartedActivity());
        CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        cal.findViewById(ViewIds.infoButton).performClick();
        InfoActivity info = DScreens.follow(cal, InfoActivity.class);
        info.findViewById(R.id.text_shop).performClick();
        for (int k = 0; k < 20; k++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d);
        texts(d.getWindow().getDecorView());
        d.findViewById(R.id.button_price_year).performClick();
        for (int k = 0; k < 20; k++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        d = ShadowDialog.getLatestDialog();
        texts(d.getWindow().getDecorView());
        System.out.println("paid " + ShopManager.isPaidUser());
    }
}
