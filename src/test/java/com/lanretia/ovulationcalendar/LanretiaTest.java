/*
 * Starts the launcher activity under Robolectric with the Rhino-backed WebView shadow and checks,
 * in one pass, that the manifest resolves the launcher intent to it, that its page script ran,
 * that it opens onboarding on a fresh app, that the generated id constants still name their
 * resources, and that back finishes it.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The build: the manifest's launcher, the linked resources and assets, the pinned numbers; the start screen's page and back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
public class LanretiaTest {

    @Before
    public void setUp() {
        // Each test starts from a reset app, which the expectation below that OnboardActivity is
        // started relies on.
        FreshApp.reset();
    }

    @Test
    public void launcherShowsThePageAndTheCodesNumbersNameTheirResources() {
        Lanretia start = Robolectric.buildActivity(Lanretia.class).setup().get();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(start.getPackageName());
        // resolveActivity with flags 0 answers from the manifest's intent filters, so this fails
        // if the MAIN/LAUNCHER filter moves to another activity.
        ResolveInfo found = start.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(Lanretia.class.getName(), found.activityInfo.name);

        WebView page = start.findViewById(AppUtils.getResourceId(start, "id", "webcontainer"));
        // The Rhino shadow evaluates this in the page's script context; "function" shows the
        // page's script ran and defined ajbCallback.
        assertEquals("function", ((ShadowRhinoWebView) shadowOf(page)).evaluate("typeof ajbCallback"));
        assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(OnboardActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        Resources res = start.getResources();
        // The numbers in ViewIds, ResourceIds and StringIds are checked by entry name and type, so
        // a stale or shifted constant fails here instead of pointing at a wrong resource.
        assertEquals("alertcancel", res.getResourceEntryName(ViewIds.alertcancel));
        assertEquals("layout", res.getResourceTypeName(ResourceIds.activityAccount));
        assertEquals("billingError", res.getResourceEntryName(StringIds.billingError));
        assertTrue(res.getString(StringIds.billingError).length() > 0);

        // Back goes through the dispatcher as a system back press would, and must finish the start
        // screen.
        start.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(start.isFinishing());
    }
}
