package com.lanretia.ovulationcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ScratchCTest {
    @Test
    public void day() throws Exception {
        ActivityHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        AppUtils.initPrefs(RuntimeEnvironment.getApplication());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -3);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DayActivity.class);
        i.putExtra("xpos", 10); i.putExtra("ypos", 10);
        i.putExtra("day", c.get(Calendar.DAY_OF_MONTH)); i.putExtra("month", c.get(Calendar.MONTH)); i.putExtra("year", c.get(Calendar.YEAR)); i.putExtra("absmonth", 5);
        ActivityController<DayActivity> ac = Robolectric.buildActivity(DayActivity.class, i).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        DayActivity a = ac.get();
        System.out.println("dayKey " + a.dayKey + " data " + a.dayData + " future " + a.futureDay);
        a.findViewById(ViewIds.flowButton).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View fv = a.findViewById(ViewIds.flowView);
        System.out.println("flow view " + fv.getWidth() + "x" + fv.getHeight() + " panel " + a.findViewById(ViewIds.flowPanel).getHeight());
        long t = SystemClock.uptimeMillis();
        float x = fv.getWidth() / 8f;
        float y = x;
        fv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        fv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        System.out.println("data " + a.dayData + " marker " + a.findViewById(ViewIds.flowMarker).getVisibility());
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/scr/day.png"));
        ac.pause().stop();
        System.out.println("pref " + AppUtils.getPreference(OvulationCycleHelper.buildDayKey(a.dayKey)) + " sql " + AppSettings.isUsingSqlite());
    }
}
