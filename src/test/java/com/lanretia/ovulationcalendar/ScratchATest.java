package com.lanretia.ovulationcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.*;
import com.lanretia.stubs.StandInServer;
import java.net.URL;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
public class ScratchATest {
    @Before
    public void fresh() {
        StandInServer.start();
        StandInServer.reset();
        DayDataStore.closeDatabase();
        AppUtils.initPrefs(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        System.out.println(from.getClass().getSimpleName() + " -> " + i);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static void waitNet(int ms) throws Exception {
        for (int k = 0; k < ms / 100; k++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
    }

    static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) return "no dialog";
        TextView t = d.findViewById(id);
        return t == null ? "no view" : String.valueOf(t.getText());
    }

    @Test
    public void restore() throws Exception {
        Lanretia l = Robolectric.buildActivity(Lanretia.class).setup().get();
        String mobid = AppUtils.getDeviceId();
        System.out.println("mobid " + mobid);
        new URL("https://cycleapp.example/backups.php?ac=0&mobid=" + mobid + "&daykey=2024-4-3&events=2,0,0,0,0,0,0,0,0,0,0,0,0,0,0&symptoms=&temp=36.6&note=hello").openStream().close();
        OnboardActivity o = next(l, OnboardActivity.class);
        o.findViewById(R.id.onboardRestore).performClick();
        OnboardRestoreActivity r = next(o, OnboardRestoreActivity.class);
        r.findViewById(ViewIds.deviceButton).performClick();
        waitNet(3000);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("dialog: " + dialogText(ViewIds.dialogTitle));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogCalendarButton).performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("onboarded=" + AppUtils.getPreference("lady_onboarded") + " next=" + shadowOf(r).getNextStartedActivity()
            + " d=" + DayDataStore.getValue("d2024-4-3") + " n=" + DayDataStore.getValue("n2024-4-3") + " t=" + DayDataStore.getValue("t2024-4-3"));
    }

    @Test
    public void passcode() throws Exception {
        AppUtils.putPreference("lady_onboarded", "1");
        Lanretia l = Robolectric.buildActivity(Lanretia.class).setup().get();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        s.tapPass(null);
        PassCodeSetupActivity p = next(s, PassCodeSetupActivity.class);
        PassCodeView v = p.findViewById(ViewIds.passCodeView);
        for (String k : "1234".split("")) v.keys["1234567890".indexOf(k)].performClick();
        System.out.println("prompt " + ((TextView) p.findViewById(ViewIds.passCodePrompt)).getText());
        for (String k : "1243".split("")) v.keys["1234567890".indexOf(k)].performClick();
        System.out.println("mismatch finished=" + p.isFinishing() + " pass=" + AppUtils.getPreference("passcode") + " dots=" + v.dots.getText());
        for (String k : "1234".split("")) v.keys["1234567890".indexOf(k)].performClick();
        System.out.println("match finished=" + p.isFinishing() + " pass=" + AppUtils.getPreference("passcode"));
        Lanretia l2 = Robolectric.buildActivity(Lanretia.class).setup().get();
        PassCodeActivity pc = next(l2, PassCodeActivity.class);
        PassCodeView v2 = pc.findViewById(ViewIds.passCodeView);
        for (String k : "9999".split("")) v2.keys["1234567890".indexOf(k)].performClick();
        System.out.println("wrong: finished=" + pc.isFinishing() + " next=" + shadowOf(pc).getNextStartedActivity());
        for (String k : "1234".split("")) v2.keys["1234567890".indexOf(k)].performClick();
        Intent i = shadowOf(pc).getNextStartedActivity();
        System.out.println("right: finished=" + pc.isFinishing() + " next=" + i + " " + (i == null ? "" : i.getExtras()));
        Lanretia l3 = Robolectric.buildActivity(Lanretia.class, i).setup().get();
        System.out.println("l3 finishing=" + l3.isFinishing() + " webBridge=" + Lanretia.webBridge);
    }

    @Test
    public void account() throws Exception {
        AppUtils.putPreference("lady_onboarded", "1");
        Lanretia l = Robolectric.buildActivity(Lanretia.class).setup().get();
        waitNet(2000);
        System.out.println("sid=" + AppUtils.getPreference("sessionid"));
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        s.tapCloud(null);
        AccountActivity a = next(s, AccountActivity.class);
        ((EditText) a.findViewById(ViewIds.viewIdLowerT1)).setText("bad-mail");
        a.findViewById(ViewIds.viewIdI1).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(ViewIds.viewIdLowerT1)).setText("ann@mail.example");
        a.findViewById(ViewIds.viewIdI1).performClick();
        waitNet(2000);
        System.out.println("dialog " + dialogText(ViewIds.viewIdQ1) + " / " + dialogText(ViewIds.viewIdLowerR) + " email=" + AppUtils.getPreference("email"));
        String code = StandInServer.lastMailedCode("ann@mail.example");
        ((EditText) a.findViewById(ViewIds.viewIdLowerM0)).setText("123");
        a.findViewById(ViewIds.viewIdU4).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(ViewIds.viewIdLowerM0)).setText(code.equals("11111") ? "22222" : "11111");
        a.findViewById(ViewIds.viewIdU4).performClick();
        waitNet(2000);
        System.out.println("wrong code dialog " + dialogText(ViewIds.viewIdLowerR) + " pin=" + AppUtils.getPreference("pin"));
        ((EditText) a.findViewById(ViewIds.viewIdLowerM0)).setText(code);
        a.findViewById(ViewIds.viewIdU4).performClick();
        waitNet(3000);
        System.out.println("linked pin=" + AppUtils.getPreference("pin") + " busy=" + a.busy + " status=" + ((TextView) a.findViewById(ViewIds.viewIdLowerU1)).getText());
        waitNet(8000);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("after busy=" + a.busy + " dialog=" + dialogText(ViewIds.viewIdLowerD));
        CloudBackupSync.lastSyncTime = 0;
        a.findViewById(ViewIds.viewIdLowerA2).performClick();
        waitNet(3000);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("import busy=" + a.busy + " dialog=" + dialogText(ViewIds.viewIdLowerD) + " toast=" + ShadowToast.getTextOfLatestToast());
        a.findViewById(ViewIds.viewIdLowerI2).performClick();
        waitNet(3000);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("backup busy=" + a.busy + " dialog=" + dialogText(ViewIds.viewIdLowerD) + " toast=" + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phone() throws Exception {
        PhoneActivity p = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        TextView st = p.findViewById(ViewIds.statusText);
        System.out.println("status " + st.getText());
        ((EditText) p.findViewById(ViewIds.phoneInput)).setText("+15551234567");
        p.findViewById(ViewIds.startButton).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("status " + st.getText() + " dialog " + dialogText(ViewIds.dialogText));
        ((EditText) p.findViewById(ViewIds.codeInput)).setText("000000");
        p.findViewById(ViewIds.verifyButton).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("wrong status " + st.getText() + " err " + ((EditText) p.findViewById(ViewIds.codeInput)).getError());
        ((EditText) p.findViewById(ViewIds.codeInput)).setText("123456");
        p.findViewById(ViewIds.verifyButton).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("right status " + st.getText() + " phone=" + AppUtils.getPreference("name_phone"));
    }
}
