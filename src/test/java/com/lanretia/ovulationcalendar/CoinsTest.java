/*
 * Robolectric tests for CoinsActivity covering earning through an ad, spending on statistics and
 * being refused a spend without coins. The device's balance is read from and changed on the coins
 * server, with Conscrypt mode off. FreshApp.reset runs before each test, and each wallet opens
 * with English and theme "1" extras.
 */
package com.lanretia.ovulationcalendar;

import static com.lanretia.ovulationcalendar.SettingsFlow.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** The coin wallet, started by intent; the ad stand-in gives no reward. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CoinsTest {

    @Before
    public void setUp() {
        FreshApp.reset();
    }

    private static CoinsActivity openWallet() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CoinsActivity.class)
            .putExtra("lang", "en").putExtra("theme", "1");
        return Robolectric.buildActivity(CoinsActivity.class, start).setup().get();
    }

    /** The coins server's balance for this device after `change` (e.g. "&coiearn=5"). */
    private static String serverCoins(String change) throws Exception {
        // The device id is encoded so it stays one query value. change is appended as extra
        // parameters, and an empty change only reads the balance back.
        URL url = new URL("https://coins.example/acc/app.php?ac=17&mobid=" + Uri.encode(AppUtils.getDeviceId()) + change);
        try (InputStream in = url.openStream()) {
            // Returns the whole response body as the balance text.
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void walletGetsNoAdRewardAndReportsWhatIsSpent() throws Exception {
        CoinsActivity wallet = openWallet();
        wallet.findViewById(ViewIds.earn_button).performClick();
        assertEquals("No video available right now.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", wallet.status.getText().toString());

        // The server balance is raised by 5 and the local coins preference is set to match before
        // the second wallet opens.
        serverCoins("&coiearn=5");
        AppUtils.putPreference("coins", "5");
        CoinsActivity rich = openWallet();
        rich.findViewById(ViewIds.stats_button).performClick();

        // After the statistics purchase the shown balance is 0. The server is then polled until it
        // also reports 0, and any failed request counts as not yet.
        assertEquals("0", rich.status.getText().toString());
        assertEquals("Statistics unlocked.", dialogText(ViewIds.unlock_content));
        SettingsFlow.waitFor(() -> {
            try {
                return "0".equals(serverCoins(""));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void spendingWithoutCoinsIsRefused() {
        CoinsActivity wallet = openWallet();
        wallet.findViewById(ViewIds.themes_button).performClick();

        // Without coins the unlock dialog shows the balance message, no unlock preference is
        // written and the balance stays 0.
        assertEquals("Balance = 0 coins\nEarn more coins ! ", dialogText(ViewIds.unlock_content));
        assertNull(AppUtils.getPreference("earned_themes_unlocked"));
        assertEquals("0", ((TextView) wallet.findViewById(ViewIds.coins_status)).getText().toString());
    }
}
