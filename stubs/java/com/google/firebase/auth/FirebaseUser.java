// Stand-in for Firebase Auth's FirebaseUser: a plain record of the signed-in phone number, kept in this
// process only. No real sign-in service is behind it.
package com.google.firebase.auth;

public class FirebaseUser {
    protected final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "FirebaseUser(" + phoneNumber + ")";
    }
}
