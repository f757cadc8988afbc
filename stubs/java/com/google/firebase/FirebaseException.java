// Stand-in for Firebase's FirebaseException (com.google.firebase:firebase-auth is served by no registry
// here): a plain exception, only what PhoneActivity uses. No real sign-in service is behind it.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
