// Stand-in for Firebase Auth's FirebaseAuth, a plain one: no real sign-in service. A credential whose
// verification id came from PhoneAuthProvider and whose code is PhoneAuthProvider.SMS_CODE signs in
// (the user is kept in this process only); any other fails as a wrong code. Only the members
// PhoneActivity calls; Task is the real one from play-services-tasks.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String id = credential.verificationId;
        if (id == null || !id.startsWith("verification:") || !PhoneAuthProvider.SMS_CODE.equals(credential.smsCode)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_VERIFICATION_CODE", "The SMS verification code is invalid."));
        }
        FirebaseUser user = new FirebaseUser(id.substring("verification:".length()));
        currentUser = user;
        return Tasks.forResult(() -> user);
    }
}
