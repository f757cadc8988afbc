/*
 * Verifies a phone number over SMS with Firebase phone authentication and stores it once it is
 * confirmed. onCreate prepares the window, language and layout, then checks preferences for a
 * stored number. Only when none is found does it attach the button listener and build the Firebase
 * callbacks. Button taps send, resend or check a code. The verification callbacks and the sign-in
 * completion listener all report through showStateWithCredential, which enables or disables views
 * and sets the status text. A confirmed number is saved to preferences, and the next back press
 * sends it out as a local broadcast.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class PhoneActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Set to true by savePhoneNumber after a non-blank number is stored. onBackPressed reads it,
     * resets it and sends the broadcast, so each stored verification is broadcast once.
     */
    protected boolean phoneVerified = false;

    /**
     * Holds "en" unless readLanguageExtra finds intent extras.
     */
    protected String language = "en";

    /**
     * Bundle key under which verifyInProgress survives activity recreation.
     */
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";
    /**
     * UI state codes dispatched by showStateWithCredential; the six values are distinct and any
     * other value falls to its default branch.
     */
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_CODE_SENT = 2;
    private static final int STATE_VERIFY_FAILED = 3;
    private static final int STATE_VERIFY_SUCCESS = 4;
    private static final int STATE_SIGNIN_FAILED = 5;
    private static final int STATE_SIGNIN_SUCCESS = 6;

    /**
     * Filled in by onCodeSent and passed to verifyCode. It stays null until a code has been sent.
     */
    private String verificationId;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    /**
     * Token from onCodeSent that lets resendCode ask for a fresh SMS to the same number.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private FirebaseAuth firebaseAuth;
    /**
     * True from the moment verifyPhoneNumber is requested until onVerificationCompleted or
     * onVerificationFailed clears it. onStart re-sends the code when it is still true after
     * recreation.
     */
    private boolean verifyInProgress = false;

    private TextView statusText;
    private EditText phoneInput;
    private EditText codeInput;
    private Button startButton;
    private Button resendButton;
    private Button verifyButton;
    private ViewGroup signInLayout;
    private ViewGroup savedPhoneLayout;

    /**
     * Reads the stored "name_phone" preference. When it is non-blank, the number is shown, both
     * inputs are locked and the status reads verified. The return value tells whether a number was
     * found; if an exception occurs, the method returns whatever hasPhone held at that point.
     */
    protected boolean loadSavedPhone() {

        boolean hasPhone = false;

        try {

            String phone = AppUtils.getPreference(PhoneActivity.this, "name_phone");
            hasPhone = !AppUtils.isBlank(phone);

            if(!hasPhone)
                statusText.setText("");

            if(hasPhone) {

                phoneInput.setText(phone);
                phoneInput.setEnabled(false);
                phoneInput.setFocusable(false);
                savedPhoneLayout.setVisibility(View.GONE);

                codeInput.setEnabled(false);
                codeInput.setFocusable(false);

                statusText.setText(StringIds.verifiedStatus);

            }

        } catch (Exception e) {

        }

        return hasPhone;
    }

    /**
     * The language is only changed, and setLanguage only called, when the intent has extras. With
     * extras but no "lang" entry, the code falls back to AppUtils.getLanguageCode(); with no
     * extras, language stays "en".
     */
    protected void readLanguageExtra() {

        try {

            Bundle extras = getIntent().getExtras();

            if (extras != null) {

                String s = extras.getString("lang");

                if (s != null) {

                    language = s;

                } else {

                    language = AppUtils.getLanguageCode();
                }

                AppUtils.setLanguage(PhoneActivity.this, language);
            }

        } catch (Exception e) {

        }
    }

    /**
     * requestFeature must run before content is added to the window, which is why onCreate calls
     * this before setContentView. Throwable is caught because requestFeature throws a runtime
     * error if content already exists.
     */
    protected void setupWindow(Activity activity) {

        try {

            Window window = activity.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } catch (Throwable e) {

        }
    }

    /**
     * Returns the network country ISO code from TelephonyManager, or "" when it is null or the
     * lookup throws.
     */
    protected String getCountryIso () {

        String iso = "";

        try {

            getApplicationContext();

            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            String networkCountryIso = telephonyManager.getNetworkCountryIso();

            if(networkCountryIso != null)
                iso = networkCountryIso;

        } catch (Exception e) {

        }

        return iso;
    }

    /**
     * Must run after setContentView; otherwise findViewById finds nothing and every field stays
     * null.
     */
    protected void bindViews() {

        try {

            signInLayout = findViewById(ViewIds.signInLayout);
            savedPhoneLayout = findViewById(ViewIds.savedPhoneLayout);
            statusText = findViewById(ViewIds.statusText);
            phoneInput = findViewById(ViewIds.phoneInput);
            codeInput = findViewById(ViewIds.codeInput);
            startButton = findViewById(ViewIds.startButton);
            resendButton = findViewById(ViewIds.resendButton);
            verifyButton = findViewById(ViewIds.verifyButton);


        } catch (Exception e) {


        }
    }

    /**
     * Stores the number without a leading "+". For example, "+15551234567" is stored as
     * "15551234567". A blank result stores nothing and leaves phoneVerified unchanged.
     */
    protected void savePhoneNumber () {

        try {

            String phone = phoneInput.getText().toString();

            phone = withoutPlusPrefix(phone);

            if(!AppUtils.isBlank(phone)) {

                AppUtils.putPreference(PhoneActivity.this, "name_phone", phone);

                phoneVerified = true;
            }

        } catch (Exception e) {

        }
    }

    /**
     * Drops one leading "+": "+4479" becomes "4479", while "4479" comes back unchanged. An empty
     * string makes substring throw, so the input is returned as is.
     */
    protected String withoutPlusPrefix (String no) {

        String res = no;

        try {

            String plus = no.substring(0,1);
            String sNo = no.substring(1);

            if(plus.equals("+"))
                res = sNo;


        } catch (Exception e) {

        }

        return res;
    }

    /**
     * Adds a "+" when the first character is not one: "4479" becomes "+4479". An empty or null
     * input throws inside the try and is returned unchanged.
     */
    protected String withPlusPrefix (String no) {

        String res = no;

        try {

            String plus = no.substring(0, 1);

            if (!plus.equals("+"))
                res = "+" + no;

        } catch (Exception e) {

        }

        return res;
    }


    /**
     * Broadcasts the text of the phone field as typed, which may still start with "+", unlike the
     * stored preference value.
     */
    protected void broadcastVerified () {

        try {

            String phone = phoneInput.getText().toString();
            Intent intent = new Intent("phone_number_verified");
            intent.putExtra("phone_number", phone);

            LocalBroadcastManager.getInstance(PhoneActivity.this).sendBroadcast(intent);

        } catch (Exception e) {

        }



    }

    /**
     * Listeners and firebaseAuth are only set up here. When a saved number exists, onCreate skips
     * this method, so the buttons do nothing and onStart returns early on a null firebaseAuth.
     */
    protected void initAuthAndCallbacks () {

        try {

            Activity activity = this;

            phoneInput.requestFocus();


            startButton.setOnClickListener(this);
            resendButton.setOnClickListener(this);
            verifyButton.setOnClickListener(this);


            firebaseAuth = FirebaseAuth.getInstance();

            // A single callback object is shared by sendVerificationCode and resendCode, so both
            // requests report to the same three handlers.
            verificationCallbacks =
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                    // Reached when Firebase confirms the number without the user typing a code.
                    // The number is saved before the UI moves to verify-success and sign-in
                    // starts.
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {

                        verifyInProgress = false;

                        savePhoneNumber();

                        showStateWithCredential(STATE_VERIFY_SUCCESS, credential);

                        signInWithCredential(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {

                        // a failed SMS verification

                        verifyInProgress = false;

                        // Bad phone numbers are flagged on the phone field and quota errors get a
                        // snackbar. Any other exception only moves the UI to the failed state.
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {

                            Resources resources = activity.getResources();
                            String s = resources.getString(StringIds.invalidPhoneNumber);

                            phoneInput.setError(s);

                        } else if (e instanceof FirebaseTooManyRequestsException) {

                            Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.",
                                            Snackbar.LENGTH_SHORT).show();
                        }

                        showState(STATE_VERIFY_FAILED);

                    }

                    @Override
                    public void onCodeSent(String newVerificationId, PhoneAuthProvider.ForceResendingToken _forceResendingToken) {

                        // The SMS verification code has been sent to the provided phone number.
                        // We now need to ask the user to enter the code and then construct a credential
                        // by combining the code with a verification ID.
                        verificationId = newVerificationId;
                        // Both values are kept in fields because the verify and resend buttons
                        // need them in later clicks.
                        resendToken = _forceResendingToken;

                        // Save verification ID and resending token so we can use them later
                        showState(STATE_CODE_SENT);

                    }
                };

        } catch (Exception e) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // The layout is looked up by resource name, and setupWindow runs before setContentView
            // so the no-title feature can still be requested.
            int layoutId = AppUtils.getResourceId(this, "layout", "coord_phone");

            setupWindow(this);

            readLanguageExtra();

            setContentView(layoutId);

            bindViews();

            // Restoring here, rather than waiting for the system call after onStart, makes
            // verifyInProgress available when onStart checks it.
            if (savedInstanceState != null) {

                onRestoreInstanceState(savedInstanceState);

            }

            // A local variable holding loadSavedPhone's result; the phoneVerified field is only
            // changed by savePhoneNumber and onBackPressed.
            boolean phoneVerified = loadSavedPhone();

            if (!phoneVerified) {

                initAuthAndCallbacks();

            }

            // The returned ISO code is not stored or used.
            getCountryIso();

        } catch (Exception e) {

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    	super.onRestoreInstanceState(savedInstanceState);
        verifyInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    	super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, verifyInProgress);

    }

    /**
     * firebaseAuth is null when a saved number was found, so nothing else runs. Otherwise the UI
     * reflects the current Firebase user, and a verification that was in progress before
     * recreation is re-sent if the field still holds a valid-length number.
     */
    @Override
    public void onStart() {

    	super.onStart();
        try {

            if (firebaseAuth == null) {

            	return;
            }

            FirebaseUser currentUser = firebaseAuth.getCurrentUser();
            handleCurrentUser(currentUser);

            if (verifyInProgress && isPhoneValid()) {

                sendVerificationCode(phoneInput.getText().toString());
            }

        } catch (Exception e) {

        }

    }

    /**
     * A signed-in user leads to the sign-in-success state; no user leads to the initial state.
     */
    private void handleCurrentUser (FirebaseUser user) {

        if (user != null) {

            showStateForUser(STATE_SIGNIN_SUCCESS, user);

        } else {

            showState(STATE_INITIALIZED);
        }

    }

    /**
     * Only fromId 2 yields a message (the code-sent text). Case 1 and any other value leave the
     * message blank, so the method returns without showing a dialog.
     */
    protected void openMessageInDialog (int fromId) {

        try {

            String message = "";

            switch (fromId) {

                case 1:
                    break;

                case 2:
                    message = getResources().getString(StringIds.codeSentMessage);
                    break;

                default:
                    break;

            }

            if (AppUtils.isBlank(message))
                return;

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int colorValue = ContextCompat.getColor(this, ColorIds.dialogBackground);
            // getWindow is checked with requireNonNull so a missing window throws into the catch
            // instead of failing later.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(colorValue));

            // layout focus dialog
            int layoutId = LayoutIds.dialogMessage;
            dialog.setContentView(layoutId);

            TextView messageText = dialog.findViewById(ViewIds.dialogText);
            messageText.setText(message);

            Button close = dialog.findViewById(ViewIds.dialogClose);

            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        dialog.dismiss();

                    } catch (Exception e) {

                    }
                }
            });

            dialog.show();

        } catch (Exception e) {

        }

    }


    public void tapBack (View view) {

        onBackPressed();
    }

    /**
     * The keyboard is hidden before the activity closes. The broadcast happens only if a number
     * was saved since the last back press.
     */
    @Override
    public void onBackPressed() {

        try {

            if (phoneVerified) {

                phoneVerified = false;

                broadcastVerified();
            }

            AppUtils.hideKeyboard(PhoneActivity.this, phoneInput);

            super.onBackPressed();

        } catch (Exception e) {

        }
    }


    private void disableViews(View... views) {

        for (View v : views) {

            v.setEnabled(false);
        }
    }

    private void enableViews(View... views) {

        for (View v : views) {

            v.setEnabled(true);
        }
    }

    /**
     * Uses firebaseAuth.getCurrentUser(). firebaseAuth is assigned in initAuthAndCallbacks before
     * any callback that reaches this method can exist.
     */
    private void showState(int state) {

        showStateForUser(state, firebaseAuth.getCurrentUser());
    }

    private void showStateForUser(int state, FirebaseUser user) {

        // no sms credentials processed, normal state
        showStateWithCredential(state, user, null);
    }

    /**
     * Used by onVerificationCompleted; passing a null user keeps the sign-in layout visible until
     * sign-in itself succeeds.
     */
    private void showStateWithCredential(int state, PhoneAuthCredential credential) {

        showStateWithCredential(state, null, credential);
    }

    /**
     * Applies the per-state view and text changes, then handles the user. A null user makes the
     * sign-in layout visible; a non-null user reruns loadSavedPhone, which locks the inputs if a
     * number has been stored.
     */
    private void showStateWithCredential(int state, FirebaseUser user, PhoneAuthCredential credential) {

        try {

            switch (state) {

                case STATE_INITIALIZED:

                    // Initialized state, allow user to enter phone number
                    enableViews(startButton, phoneInput);

                    hideCodeInput();

                    // Builds a status such as "[ initial text ] [ hint text ]" from two string
                    // resources.
                    String text = "[ " + getResources().getString(StringIds.initialStatus) + " ]"
                            + " [ " + getResources().getString(StringIds.initialStatusHint) + " ]";

                    statusText.setText(text);

                    AppUtils.prepareScreen(this);

                    break;

                case STATE_CODE_SENT:

                    // Show code input form
                    showCodeInput();

                    enableViews(resendButton, verifyButton, phoneInput, codeInput);

                    disableViews(startButton);

                    statusText.setText(StringIds.codeSentStatus);

                    // Passes 2 so the code-sent message appears in a dialog.
                    openMessageInDialog(2);

                    break;

                case STATE_VERIFY_FAILED:

                    // Verification has failed, ask to resend
                    enableViews(startButton, resendButton, verifyButton, phoneInput, codeInput);

                    statusText.setText(StringIds.verifyFailedStatus);

                    break;

                case STATE_VERIFY_SUCCESS:

                    // Verification has succeeded, proceed to firebase sign in

                    disableViews(startButton, resendButton, verifyButton, phoneInput, codeInput);

                    // Set the verification text based on the credential
                    statusText.setText(StringIds.verifiedStatus);

                    // credential is null when reached through showStateForUser. getSmsCode can be null
                    // when the number was verified without an SMS code.
                    if (credential != null) {

                        // getSmsCode is null when verification finished without an SMS code, so a
                        // fixed message is shown in the code field instead.
                        if (credential.getSmsCode() != null) {

                            // Set the text view to match the retrieved credential
                            codeInput.setText(credential.getSmsCode());

                        } else {

                            codeInput.setText(StringIds.smsCodeMissing);
                        }
                    }

                    break;

                case STATE_SIGNIN_FAILED:

                    enableViews(startButton, resendButton, verifyButton, phoneInput, codeInput);

                    statusText.setText(StringIds.verifyFailedStatus);

                    break;

                // Only the status text changes here; locking the inputs is left to loadSavedPhone
                // in the user branch below.
                case STATE_SIGNIN_SUCCESS:

                    statusText.setText(StringIds.verifiedStatus);

                    break;

                default:

                	break;
            }

            if (user == null) {

                // Signed out
                signInLayout.setVisibility(View.VISIBLE);

            } else {

				loadSavedPhone();
            }

        } catch (Exception e) {

        }

    }

    /**
     * Checks only length, from 7 to 16 characters inclusive. For example, "+15551234567" (12
     * characters) passes, while "12345" fails and sets an error on the phone field. The check
     * counts the raw text, including any "+".
     */
    private boolean isPhoneValid() {

        try {

            String phoneNumber = phoneInput.getText().toString();
            boolean validPhone = !TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 7
                    && phoneNumber.length() <= 16;

            if (!validPhone) {

                Resources resources = getResources();
                phoneInput.setError(resources.getString(StringIds.invalidPhoneNumber));

                return false;
            }

        } catch (Exception e) {


        }

        return true;
    }

    private void showCodeInput() {

        try {

            resendButton.setVisibility(View.VISIBLE);
            verifyButton.setVisibility(View.VISIBLE);
            codeInput.setVisibility(View.VISIBLE);

            codeInput.setFocusableInTouchMode(true);
            codeInput.requestFocus();

        } catch (Exception es) {

        }
    }

    private void hideCodeInput() {

        try {

            resendButton.setVisibility(View.GONE);
            verifyButton.setVisibility(View.GONE);
            codeInput.setVisibility(View.GONE);

        } catch (Exception e) {


        }

    }

    /**
     * Adds a "+" first, then requests an SMS with a 60-second timeout bound to this activity.
     * verifyInProgress is set only after the request call returns without throwing.
     */
    private void sendVerificationCode(String phoneNumber) {

        try {

            phoneNumber = withPlusPrefix(phoneNumber);

            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber,
                    60,
                    TimeUnit.SECONDS,
                    this,
                    verificationCallbacks);

            verifyInProgress = true;

        } catch (Exception es) {

        }

    }

    /**
     * Same request as sendVerificationCode plus the resend token, which asks Firebase for another
     * SMS. verifyInProgress is not changed here.
     */
    private void resendCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {

        try {

            phoneNumber = withPlusPrefix(phoneNumber);

            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber,
                    60,
                    TimeUnit.SECONDS,
                    this,
                    verificationCallbacks,
                    token);

        } catch (Exception e) {

        }

    }

    /**
     * Builds a credential from the stored verification id and the typed code, then signs in with
     * it. Whether the code is correct is only known in signInWithCredential's listener.
     */
    private void verifyCode(String verificationId, String code) {

        try {

            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithCredential(credential);

        } catch (Exception e) {

        }

    }

    /**
     * The listener is registered with this activity, so Firebase drops it when the activity stops.
     * On success, the number is saved and the UI moves to sign-in success for the returned user;
     * on failure, the UI moves to the sign-in-failed state.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {

        try {

            firebaseAuth.signInWithCredential(credential)
                    .addOnCompleteListener(
                            this,
                            new OnCompleteListener<AuthResult>() {

                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {

                                    if (task.isSuccessful()) {

                                        // Sign in success, update UI with the signed-in user's information

                                        Log.d("PhoneActivity", "signInWithCredential:success");

                                        FirebaseUser user = task.getResult().getUser();

                                        Log.d("PhoneActivity", "signInWithCredential:user=" + user);

                                        savePhoneNumber();

                                        showStateForUser(STATE_SIGNIN_SUCCESS, user);

                                    } else {

                                        // Sign in failed, display a message and update the UI
                                        Log.w("PhoneActivity", "signInWithCredential:failure", task.getException());

                                        // Only an invalid-credential error marks the code field;
                                        // other failures just change the state.
                                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {

                                            // The verification code entered was invalid
                                            Resources resources = getResources();
                                            String s = resources.getString(StringIds.invalidCode);

                                            codeInput.setError(s);
                                        }

                                        // Update UI
                                        showState(STATE_SIGNIN_FAILED);
                                    }
                                }
                            });

        } catch (Exception e) {

        }

    }

    /**
     * Dispatches on each button's tag string, not its view id. A view without a tag throws into
     * the catch, and an unknown tag does nothing.
     */
    @Override

    public void onClick(View view) {

        try {

            switch (view.getTag().toString()) {

                case "button_start_verification":

                    // An invalid length returns early; isPhoneValid has already put the error on
                    // the field.
                    if (!isPhoneValid()) {

                        return;
                    }

                    sendVerificationCode(phoneInput.getText().toString());

                    break;

                case "button_verify_phone":

                    String code = codeInput.getText().toString();
                    // An empty code never reaches Firebase; it sets an error on the code field.
                    if (TextUtils.isEmpty(code)) {

                        Resources resources = getResources();
                        codeInput.setError(resources.getString(StringIds.codeRequired));
                        return;
                    }

                    // verificationId comes from onCodeSent; the verify button is only shown once a
                    // code has been sent.
                    verifyCode(verificationId, code);
                    break;

                case  "button_resend":

                    if (!isPhoneValid()) {

                        return;
                    }

                    String phoneNo = phoneInput.getText().toString();
                    // Reuses the token saved by onCodeSent so Firebase sends a new SMS to the same
                    // number.
                    resendCode(phoneNo, resendToken);

                    break;

            }

        } catch (Exception e) {

        }

    }

}
