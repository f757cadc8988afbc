/*
 * Lets a user enter a six-digit code, sends it to a web service, and on a successful reply stores
 * the code and shows a dialog with a link. sendCode checks that a PIN is set and that the input is
 * six digits, then verifyCode builds the request URL and sendRequest enqueues it with OkHttp.
 * OkHttp runs the callbacks off the main thread, so showConnectionError and handleCodeResponse
 * post their UI work through runOnUiThread. The dialog's link button opens the page inside
 * ChildView and then closes the dialog.
 */
package com.lanretia.ovulationcalendar;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PrintActivity extends AppCompatActivity {

    private EditText codeInput = null;
    /**
     * Set by verifyCode before the request goes out; handleCodeResponse stores this value, not
     * anything taken from the response body.
     */
    protected String printCode = "";

    private void openUrlAndDismiss(String url, Dialog dialog, View v) {
        try {
            openUrl(url);
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    protected void showPrintDialog() {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int bgColor = ContextCompat.getColor(this, ColorIds.dialogBackground);
            Window window = dialog.getWindow();
            // A dialog without a window throws here into the catch, so no dialog is shown.
            Objects.requireNonNull(window);
            window.setBackgroundDrawable(new ColorDrawable(bgColor));
            dialog.setContentView(ResourceIds.printDialogLayout);
            TextView title = dialog.findViewById(ViewIds.dialogTitle);
            TextView message = dialog.findViewById(ViewIds.dialogMessage);
            String titleStr = getString(StringIds.printDialogTitle);
            String messageStr = getString(StringIds.printDialogMessage);
            title.setText(titleStr);
            message.setText(messageStr);
            Button linkButton = dialog.findViewById(ViewIds.dialogLinkButton);
            // The button text is the address without its scheme, while a click opens the full
            // https address.
            String urlStr = "calendar-app.example/print";
            linkButton.setText(urlStr);
            linkButton.setOnClickListener(v -> openUrlAndDismiss("https://calendar-app.example/print", dialog, v));
            dialog.show();
        } catch (Exception e) {
        }
    }


    protected void closeResponse(Response response) {
        try {
            // Closes the body and then the response; a null body throws and the catch swallows it.
            response.body().close();
            response.close();
        } catch (Exception e) {
        }
    }

    protected void sendRequest(String url) {
        try {
            Request req = new Request.Builder()
                    .url(url)
                    .build();
            // A new OkHttpClient is built for each request; enqueue returns at once and later
            // calls exactly one of the two callbacks on a background thread.
            new OkHttpClient()
                    .newCall(req)
                    .enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // An error status is shown as a connection error; only a successful
                            // response goes on to store the code and show the dialog.
                            boolean isSuccessful = response.isSuccessful();
                            if (!isSuccessful) {
                                closeResponse(response);
                                showConnectionError();
                                return;
                            }
                            // string() reads the whole body into memory before the response is
                            // closed.
                            String body = response.body().string();
                            handleCodeResponse(body);
                            closeResponse(response);
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                            showConnectionError();
                        }
                    });
        } catch (Exception e) {
        }
    }

    protected void openUrl(String url) {
        try {
            // The page opens in this app's ChildView activity, which gets the address as the url
            // extra.
            Intent intent = new Intent(this, ChildView.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    protected void showConnectionError() {
        try {
            AppUtils.isNetworkConnected();
            String msg = getString(StringIds.connectionError);
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(PrintActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
        }
    }

    protected void handleCodeResponse(String body) {
        try {
            // The preference is written before the dialog is posted, so the code is kept even if
            // showing the dialog fails.
            AppUtils.putPreference(this, "print_code", printCode);
            runOnUiThread(new Runnable() {
                public void run() {
                    showPrintDialog();
                }
            });
        } catch (Exception e) {
        }
    }

    protected void verifyCode(String code) {
        try {
            printCode = code;
            String codeStr = "&code=" + code;
            // The code goes between the fixed query and the user parameters; example: 123456 adds
            // &code=123456.
            String url = "https://calendar-app.example/acc/app.php?ac=27" + codeStr + AppUtils.buildUserParams();
            sendRequest(url);
        } catch (Exception e) {
        }
    }

    public void finish() {
        super.finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            AppUtils.setFullscreen(this);
            AppUtils.setThemeById(AppSettings.themeIndex, this);
            setContentView(ResourceIds.printLayout);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Button sendButton = findViewById(ViewIds.sendCodeButton);
            ImageButton backBtn = findViewById(ViewIds.backButton);
            codeInput = findViewById(ViewIds.codeInput);
            sendButton.setOnClickListener(this::sendCode);
            backBtn.setOnClickListener(this::tapBack);
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    finish();
                }
            });
            Configuration config = getResources().getConfiguration();
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) backBtn.setImageResource(DrawableIds.backArrowRtl);
        } catch (Exception e) {
        }
    }

    public void onDestroy() {

        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void sendCode(View view) {
        try {
            // Without a PIN the feature is refused with a toast and no request is sent.
            boolean hasPin = ShopManager.isPinSet();
            if (!hasPin) {
                String message = getResources().getString(StringIds.printUnavailable);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                return;
            }
            String code = String.valueOf(codeInput.getText());
            // Example: 12345 or 1234567 fails the length test, clears the field and shows the
            // invalid-code toast; six characters must also pass AppUtils.isDigits.
            if (code.length() == 6 && AppUtils.isDigits(code)) {
                verifyCode(code);
            } else {
                codeInput.setText("");
                String message = getResources().getString(StringIds.invalidCodeTitle) + ": " + getResources().getString(StringIds.invalidCodeDetail);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    public void tapBack(View view) {
        try {
            finish();
        } catch (Exception e) {
        }
    }
}
