/*
 * Walks PhoneActivity through a code request and two verification attempts, reading the status
 * line, field errors, the dialog and the stored preference after each step. The number field is
 * checked for its format first, and the code field appears only once a code has been sent.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PhoneActivity (started by intent only) verifies a number through the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest extends AppFlow {

    /** A malformed number and a wrong SMS code are refused; the right code saves the number without "+". */
    @Test
    public void phoneNumberIsVerifiedWithTheSmsCode() throws Exception {
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        // The code field stays hidden until a code has been sent.
        assertEquals(View.GONE, phone.findViewById(ViewIds.codeInput).getVisibility());
        // "+1-555" is refused immediately with a field error, so the error is read without
        // waiting.
        type(phone, ViewIds.phoneInput, "+1-555");
        tap(phone, ViewIds.startButton);
        assertEquals("Invalid phone number", ((EditText) phone.findViewById(ViewIds.phoneInput)).getError().toString());

        type(phone, ViewIds.phoneInput, "+15551234567");
        tap(phone, ViewIds.startButton);
        // Sending and verifying finish asynchronously, so each step polls the status text until it
        // changes before asserting on it.
        waitUntil(() -> text(phone, ViewIds.statusText).equals("Code sent"));
        assertEquals("Code sent", text(phone, ViewIds.statusText));
        assertEquals(View.VISIBLE, phone.findViewById(ViewIds.codeInput).getVisibility());
        assertTrue(dialogText(ViewIds.dialogText).startsWith("A code was sent"));

        type(phone, ViewIds.codeInput, "000000");
        tap(phone, ViewIds.verifyButton);
        waitUntil(() -> text(phone, ViewIds.statusText).equals("Verification failed"));
        assertEquals("Verification failed", text(phone, ViewIds.statusText));
        assertEquals("Invalid code", ((EditText) phone.findViewById(ViewIds.codeInput)).getError().toString());
        // A failed verification stores no number.
        assertNull(AppUtils.getPreference("name_phone"));

        type(phone, ViewIds.codeInput, "123456");
        tap(phone, ViewIds.verifyButton);
        waitUntil(() -> text(phone, ViewIds.statusText).equals("Phone number verified"));
        assertEquals("Phone number verified", text(phone, ViewIds.statusText));
        assertEquals("15551234567", AppUtils.getPreference("name_phone"));
    }
}
