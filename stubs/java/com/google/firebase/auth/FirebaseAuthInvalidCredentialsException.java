// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: a plain exception, given by the
// sign-in stand-in for a malformed phone number or a wrong SMS code. No real sign-in service is behind it.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String code, String message) {
        super(code + ": " + message);
    }
}
