// Stand-in for Firebase Auth's PhoneAuthProvider, a plain one: no real sign-in service and no SMS. A
// well-formed number (+ and 7 to 15 digits) "gets" the code SMS_CODE, shown in the log where a user
// would read the SMS, and onCodeSent follows on the main thread; a malformed one fails as the real
// service does. Only the members PhoneActivity calls.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    static final String SMS_CODE = "123456";
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]{7,15}")) {
                callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                        "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number is incorrect."));
                return;
            }
            Log.i("PhoneAuthStandIn", "SMS to " + phoneNumber + ": your code is " + SMS_CODE);
            callbacks.onCodeSent("verification:" + phoneNumber, new ForceResendingToken());
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }
}
