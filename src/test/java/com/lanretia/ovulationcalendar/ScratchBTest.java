package com.lanretia.ovulationcalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScratchBTest {
    static long ms(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c.getTimeInMillis();
    }
    @Test
    public void calendar() {
        ActivityController<Lanretia> lc = Robolectric.buildActivity(Lanretia.class).setup();
        Lanretia l = lc.get();
        System.out.println("next: " + shadowOf(l).peekNextStartedActivity());
        shadowOf(l).getNextStartedActivity();
        String p = "1,28,5,5,28,10|28|5|14<:>0::<:>" + ms(9) + "," + ms(37) + "<:>" + ms(5) + "," + ms(33) + "<:>" + ms(24);
        Lanretia.webBridge.getPeriodHistory(p);
        ShadowLooper.idleMainLooper();
        Intent i = shadowOf(l).getNextStartedActivity();
        System.out.println("started: " + i);
        ActivityController<CalendarActivity> cc = Robolectric.buildActivity(CalendarActivity.class, i).setup();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        CalendarActivity a = cc.get();
        TextView cap = a.findViewById(ViewIds.headerCaption);
        System.out.println("caption: " + cap.getText() + " date " + ((TextView)a.findViewById(ViewIds.headerCounter)).getText());
        ListView lv = a.findViewById(ViewIds.calendarList);
        System.out.println("children " + lv.getChildCount() + " first " + lv.getFirstVisiblePosition());
        for (int k = 0; k < lv.getChildCount(); k++) {
            MonthView mv = lv.getChildAt(k).findViewById(ViewIds.viewIdLowerN2);
            System.out.println(mv.monthIndex + " " + ((TextView)lv.getChildAt(k).findViewById(ViewIds.viewIdLowerM2)).getText() + " first=" + java.util.Arrays.toString(mv.firstMarks) + " second=" + java.util.Arrays.toString(mv.secondMarks)+ " third=" + java.util.Arrays.toString(mv.thirdMarks)+ " fourth=" + java.util.Arrays.toString(mv.fourthMarks) + " vals=" + java.util.Arrays.toString(mv.dayValues));
        }
    }
}
