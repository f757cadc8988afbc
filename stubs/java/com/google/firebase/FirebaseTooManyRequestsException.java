// Stand-in for Firebase's FirebaseTooManyRequestsException: a plain exception type that PhoneActivity
// checks for. No real sign-in service is behind it, and the stand-in never throws it.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
