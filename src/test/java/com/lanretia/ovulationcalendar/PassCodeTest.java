/*
 * Sets a passcode from Settings by entering it twice on the keypad, then rebuilds the start screen
 * and checks that it closes itself in favour of the passcode gate until the stored code is typed.
 * enter() feeds the keypad one digit click at a time, and the gate is checked both refusing a
 * wrong code and opening on the right one.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The passcode set up from Settings, then asked for at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
public class PassCodeTest extends AppFlow {

    static void enter(PassCodeView keypad, String code) {
        for (char c : code.toCharArray()) {
            // A key is found by its digit's position in "1234567890", so '1' is keys[0] and '0' is
            // keys[9]; any other character gives index -1 and throws.
            keypad.keys["1234567890".indexOf(c)].performClick();
        }
    }

    /** A repeat that differs is refused, a matching one is stored; the gate refuses a wrong code and opens on the right one. */
    @Test
    public void passcodeIsSetUpThenAskedAtStart() {
        AppUtils.putPreference("lady_onboarded", "1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // tapPass is called directly with a null view, as its click handler would be, instead of
        // clicking a button.
        settings.tapPass(null);
        PassCodeSetupActivity setup = next(PassCodeSetupActivity.class);
        PassCodeView keypad = setup.findViewById(ViewIds.passCodeView);
        enter(keypad, "1234");
        assertEquals("REPEAT THE PASSCODE", text(setup, ViewIds.passCodePrompt));
        enter(keypad, "1243");
        // The mismatched repeat stores nothing and keeps the setup screen open, so the next entry
        // is checked as the repeat again.
        assertNull(AppUtils.getPreference("passcode"));
        assertFalse(setup.isFinishing());
        enter(keypad, "1234");
        assertEquals("1234", AppUtils.getPreference("passcode"));
        assertTrue(setup.isFinishing());

        Lanretia locked = Robolectric.buildActivity(Lanretia.class).setup().get();
        assertTrue(locked.isFinishing());
        // With a passcode stored, the start screen finishes without setting the static webBridge;
        // it is set only once the gate reopens it.
        assertNull(Lanretia.webBridge);
        PassCodeActivity gate = next(PassCodeActivity.class);
        enter(gate.findViewById(ViewIds.passCodeView), "9999");
        assertFalse(gate.isFinishing());
        // A wrong code starts nothing anywhere in the application, not only from the gate.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        enter(gate.findViewById(ViewIds.passCodeView), "1234");
        assertTrue(gate.isFinishing());
        Lanretia opened = next(Lanretia.class);
        assertNotNull(opened);
        assertFalse(opened.isFinishing());
        assertNotNull(Lanretia.webBridge);
    }
}
