// Stand-in for Firebase Auth's AuthResult: the user a sign-in gave, nothing more. No real sign-in
// service is behind it.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
