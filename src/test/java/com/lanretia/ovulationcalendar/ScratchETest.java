package com.lanretia.ovulationcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
public class ScratchETest {
    @Test
    public void probe() throws Exception {
        com.lanretia.stubs.StandInServer.start();
        final java.io.PrintStream oe = System.err, oo = System.out;
        java.io.PrintStream trap = new java.io.PrintStream(new java.io.OutputStream() {
            StringBuilder b = new StringBuilder();
            public void write(int c) { b.append((char) c); if (c == '\n') { String l = b.toString(); b.setLength(0); oo.print(l); if (l.contains("Invalid ID")) { StackTraceElement[] st = new Throwable().getStackTrace(); for (int k = 0; k < st.length; k++) if (k < 14 || st[k].getClassName().startsWith("com.lanretia")) oo.println("   @ " + st[k]); } } }
        });
        System.setErr(trap); System.setOut(trap);
        CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        cal.findViewById(ViewIds.infoButton).performClick();
        Intent i = shadowOf(cal).getNextStartedActivity();
        System.out.println("started: " + i);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, i).setup().get();
        System.out.println("title: " + ((TextView) info.findViewById(R.id.menu_title)).getText());
        System.out.println("faq id " + AppUtils.getResourceId(info, "id", "faqlist") + " layout " + AppUtils.getResourceId(info, "layout", "faq"));
        info.findViewById(R.id.button_faq).performClick();
        Intent f = shadowOf(info).getNextStartedActivity();
        System.out.println("faq: " + f);
        Faq faq = Robolectric.buildActivity(Faq.class, f).setup().get();
        ListView lv = faq.findViewById(AppUtils.getResourceId(faq, "id", "faqlist"));
        System.out.println("faq count " + (lv == null ? -1 : lv.getAdapter().getCount()) + " title " + ((TextView) faq.findViewById(AppUtils.getResourceId(faq, "id", "faqtitle"))).getText());
        info.findViewById(R.id.button_smart).performClick();
        Intent q = shadowOf(info).getNextStartedActivity();
        System.out.println("quiz: " + q);
        Quiz quiz = Robolectric.buildActivity(Quiz.class, q).setup().get();
        for (int k = 0; k < 50; k++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
        QuizView page = (QuizView) quiz.pagerAdapter.pages.get(4);
        System.out.println("questions " + page.questionCount + " container " + page.container.getChildCount());
    }
}
