// Stand-in for Firebase Auth's PhoneAuthCredential: a verification id with the SMS code typed in. No
// real sign-in service is behind it.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    protected final String verificationId;
    protected final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
