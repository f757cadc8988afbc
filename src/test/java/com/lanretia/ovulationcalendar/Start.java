package com.lanretia.ovulationcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanretia.stubs.StandInServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the server stand-in, then the launcher Lanretia under Robolectric (the host) with the
 * page's JS engine. It follows the screens the app starts, prints the one reached with its visible
 * texts and writes its screenshot (start.png in the build directory). Argument "returning": a
 * returning user with recorded periods; otherwise a first run. See README-tests.md.
 */
public class Start {

    public static void main(String[] args) {
        StandInServer.start();
        System.setProperty("start.mode", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric runs the app only inside its test runner. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp", shadows = ShadowRhinoWebView.class)
    public static class Host {

        @Test
        public void start() throws Exception {
            if ("returning".equals(System.getProperty("start.mode"))) {
                storeDays();
            }
            warmUp();
            Activity screen = Robolectric.buildActivity(Lanretia.class).setup().get();
            settle();
            Intent next;
            for (int hops = 0; hops < 5 && (next = shadowOf(screen).getNextStartedActivity()) != null; hops++) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                settle();
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            View root = screen.getWindow().getDecorView();
            printTexts(root);
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            String file = System.getProperty("start.png", "target/start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        }

        /**
         * Lanretia opens the calendar only when the page answers within 7 s of its start, and a
         * cold JVM draws its first screen and runs its first script slowly: both are done once first.
         */
        static void warmUp() throws InterruptedException {
            Activity warm = Robolectric.buildActivity(Activity.class).setup().get();
            warm.setContentView(new WebView(warm));
            settle();
            warm.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            org.mozilla.javascript.Context.enter().initSafeStandardObjects();
            org.mozilla.javascript.Context.exit();
        }

        /** The page, the server's answers and the screen's delayed steps come after it starts. */
        static void settle() throws InterruptedException {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        /** Three recorded periods, the last one starting four days ago, in SQLite as the app keeps them. */
        static void storeDays() {
            Context app = RuntimeEnvironment.getApplication();
            ActivityHolder.getInstance().setContext(app);
            AppUtils.initPrefs(app);
            AppUtils.putPreference("lady_onboarded", "1");
            AppUtils.putPreference("usingsqlite", "1");
            for (int offset : new int[] {-61, -60, -59, -58, -32, -31, -30, -29, -28, -4, -3, -2}) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, offset);
                DayDataStore.saveValue("d" + c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-"
                        + c.get(Calendar.DAY_OF_MONTH), "0,0,0,2,0,0,0,0,0,0,0,0,0,0,0");
            }
        }

        static void printTexts(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
