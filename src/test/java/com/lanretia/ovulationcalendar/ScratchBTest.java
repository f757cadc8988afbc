package com.lanretia.ovulationcalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class ScratchBTest {
    static long ms(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c.getTimeInMillis();
    }
    static void texts(View v, String ind) {
        if (v instanceof TextView) System.out.println(ind + v.getClass().getSimpleName() + " '" + ((TextView) v).getText() + "' vis=" + v.getVisibility());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), ind + " ");
    }
    static <T extends Activity> T open(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        System.out.println("next: " + i + " " + (i == null ? "" : i.getExtras()));
        if (i == null) return null;
        T a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return a;
    }
    static void shot(Activity a, String f) {
        try {
            View root = a.getWindow().getDecorView();
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(b));
            try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
        } catch (Exception e) { e.printStackTrace(); }
    }
    @Test
    public void calendar() {
        AppUtils.initPrefs(RuntimeEnvironment.getApplication());
        AppUtils.putPreference("lady_onboarded", "1");
        ActivityController<Lanretia> lc = Robolectric.buildActivity(Lanretia.class).setup();
        Lanretia l = lc.get();
        Calendar c = Calendar.getInstance(); c.add(Calendar.MONTH, -1); c.set(Calendar.DAY_OF_MONTH, 15);
        String ds = c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-15";
        AppUtils.putPreference("d" + ds, "10,0,0,2,0,61.5,3,0000000000,2,1,0,2,0,7.30,0");
        AppUtils.putPreference("n" + ds, "my note");
        Lanretia.webBridge.getPermanentBulk("d" + ds);
        String p = "1,28,5,5,28,10|28|5|14<:>0::<:>" + ms(9) + "," + ms(37) + "<:>" + ms(5) + "," + ms(33) + "<:>" + ms(24);
        System.out.println("elapsed " + (System.currentTimeMillis() - l.startTime) + " onboard " + ShopManager.shouldShowOnboarding() + " bridge " + Lanretia.webBridge);
        l.startTime = System.currentTimeMillis();
        Lanretia.webBridge.getPeriodHistory(p);
        ShadowLooper.idleMainLooper();
        CalendarActivity a = open(l, CalendarActivity.class);
        texts(a.getWindow().getDecorView(), "");
        ListView lv0 = a.findViewById(ViewIds.calendarList);
        System.out.println("pos " + lv0.getFirstVisiblePosition() + " sel " + a.selectedPosition + " cur " + a.adapter.currentPosition + " count " + lv0.getCount() + " force " + a.adapter.forceRefresh + " attached " + lv0.isAttachedToWindow() + " h " + lv0.getHeight());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        System.out.println("pos " + lv0.getFirstVisiblePosition());
        shot(a, "/tmp/B/cal.png");
        ListView lv = a.findViewById(ViewIds.calendarList);
        MonthView mv = lv.getChildAt(0).findViewById(ViewIds.viewIdLowerN2);
        System.out.println("icons " + mv.firstMarkIcon + " " + mv.fourthMarkIcon + " " + mv.neutralIcon);
        a.findViewById(ViewIds.diaryButton).performClick();
        DiaryActivity d = open(a, DiaryActivity.class);
        texts(d.getWindow().getDecorView(), "");
        shot(d, "/tmp/B/diary.png");
        a.findViewById(ViewIds.historyButton).performClick();
        HistoryActivity h = open(a, HistoryActivity.class);
        texts(h.getWindow().getDecorView(), "");
        shot(h, "/tmp/B/hist.png");
        a.findViewById(ViewIds.cycleButton).performClick();
        CyclesActivity cy = open(a, CyclesActivity.class);
        texts(cy.getWindow().getDecorView(), "");
        CyclesAnimationView cv = cy.findViewById(AppUtils.getResourceId(cy, "id", "cycle_canvas"));
        System.out.println(java.util.Arrays.toString(cv.texts));
        shot(cy, "/tmp/B/cycles.png");
        cy.finish();
        a.findViewById(ViewIds.calendarInfoButton).performClick();
        System.out.println("dialog " + ShadowDialog.getLatestDialog());
        for (int id : new int[]{ViewIds.infoButton, ViewIds.settingsButton, ViewIds.chatButton}) {
            a.findViewById(id).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            System.out.println("btn -> " + i + " " + (i == null ? "" : i.getExtras()));
        }
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class).setup().get();
        s.findViewById(ViewIds.getCodeButton).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        PrintActivity pr = Robolectric.buildActivity(PrintActivity.class).setup().get();
        pr.findViewById(ViewIds.sendCodeButton).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        Stats st = Robolectric.buildActivity(Stats.class).setup().get();
        System.out.println("stats bridge " + Stats.jsBridge);
    }
}
