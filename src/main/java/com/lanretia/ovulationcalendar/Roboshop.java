/*
 * Shows three token packs for purchase: it labels them 5, 25 and 100 tokens, loads their prices
 * from a service and opens a payment page when a row is tapped. onCreate sets the layout, reads
 * the language and theme extras sent by Robo, colors the header, binds the rows and then requests
 * prices. The price reply arrives on OkHttp's background thread, is parsed by handlePriceResponse
 * and written into the rows by showPrices on the UI thread. Each row passes a fixed product code
 * to openPayment, which adds user parameters to the payment URL and hands it to
 * AppUtils.openChildView.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class Roboshop extends Activity {
    protected final boolean isBlocked = false;
    /**
     * Product codes sent as the prod parameter: 10, 11 and 12 for the first, second and third row.
     */
    protected final int productOneId = 10;
    protected final int productTwoId = 11;
    protected final int productThreeId = 12;
    protected int theme = 0;
    /**
     * Stays 0 unless applyHeaderColor finds a theme color; bindViews uses it for the row accent
     * strips.
     */
    protected int themeColor = 0;
    protected String lang = "en";

    public Roboshop() {
    }

    /**
     * Same single-button message dialog as on the search screen: blank messages are skipped and
     * the second button is hidden. Callers on the network thread post it to the UI thread first.
     */
    protected void showDialog(String message) {
        try {
            if (AppUtils.isBlank(message)) return;
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int color = ContextCompat.getColor(this, ColorIds.dialogBackground);
            Objects.requireNonNull(dialog.getWindow())
                    .setBackgroundDrawable(new ColorDrawable(color));
            dialog.setContentView(LayoutIds.messageDialog);
            TextView textview = (TextView) dialog.findViewById(ViewIds.dialogMessage);
            textview.setText(message);

            Button btn = (Button) dialog.findViewById(ViewIds.dialogOkButton);

            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });

            Button button2 = (Button) dialog.findViewById(ViewIds.dialogSecondButton);
            button2.setVisibility(View.GONE);
            dialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Releases the connection; unlike the search screen, there is no progress indicator to reset
     * here.
     */
    protected void closeResponse(Response response) {
        try {
            response.body().close();
            response.close();
        } catch (Exception e) {
        }
    }

    /**
     * Builds its own client and enqueues the request, so the method returns before any price
     * arrives. A non-success status only closes the response, with no message; the failure dialog
     * appears only when the call itself fails.
     */
    protected void requestPrices(String url) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(3000L, TimeUnit.SECONDS);
            builder.writeTimeout(12000L, TimeUnit.SECONDS);
            builder.readTimeout(12000L, TimeUnit.SECONDS);
            final OkHttpClient client = builder.build();
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        if (response.isSuccessful()) {
                            String txt = response.body().string();
                            handlePriceResponse(txt);
                        }
                        closeResponse(response);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // runs on the network thread, so the dialog is shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(getString(StringIds.requestFailed));
                        }
                    });
                    e.printStackTrace();
                }

            });
        } catch (Exception e1) {
        }
    }

    /**
     * Robo sends theme as a decimal string; a non-number throws and theme stays 0. Without extras
     * lang stays "en".
     */
    protected void readIntentExtras() {
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String s = bundle.getString("lang");
            lang = s != null ? s : AppUtils.getLanguageCode();
            String s2 = bundle.getString("theme");
            if (s2 != null) {
                theme = Integer.parseInt(s2);
            }
        } catch (Exception e) {
        }
    }

    protected void loadPrices() {
        try {
            String url = "https://service.example/pay/price";
            requestPrices(url);
        } catch (Exception e1) {
        }
    }

    /**
     * For the second row the prod parameter is 11, followed by the user parameters from
     * AppUtils.buildUserParams.
     */
    protected void openPayment(int productCode) {
        try {
            String url = "https://service.example/pay/?&prod=" + productCode + AppUtils.buildUserParams();
            AppUtils.openChildView(this, url);
        } catch (Exception e) {
        }
    }

    protected void buyProductOne(View view) {
        try {
            openPayment(productOneId);
        } catch (Exception e) {
        }
    }

    protected void buyProductTwo(View view) {
        try {
            openPayment(productTwoId);
        } catch (Exception e) {
        }
    }

    protected void buyProductThree(View view) {
        try {
            openPayment(productThreeId);
        } catch (Exception e) {
        }
    }

    /**
     * Pack names join the counts 5, 25 and 100 to the tokens string, so the second row reads "25 "
     * plus that string. The accent strips take themeColor, so applyHeaderColor must run first;
     * with no theme color they are set to 0.
     */
    protected void bindViews() {
        try {
            ImageButton btnBack = (ImageButton) findViewById(ViewIds.shopBackButton);
            btnBack.setOnClickListener(Roboshop.this::tapBack);

            RelativeLayout btn1 = (RelativeLayout) findViewById(ViewIds.productOneRow);
            btn1.setOnClickListener(Roboshop.this::buyProductOne);

            RelativeLayout btn2 = (RelativeLayout) findViewById(ViewIds.productTwoRow);
            btn2.setOnClickListener(Roboshop.this::buyProductTwo);

            RelativeLayout btn3 = (RelativeLayout) findViewById(ViewIds.productThreeRow);
            btn3.setOnClickListener(Roboshop.this::buyProductThree);

            String s = getString(StringIds.tokens);
            TextView textv1 = (TextView) findViewById(ViewIds.productOneName);
            String name1 = "5 " + s;

            TextView textv2 = (TextView) findViewById(ViewIds.productTwoName);
            String name2 = "25 " + s;

            TextView textv3 = (TextView) findViewById(ViewIds.productThreeName);
            String name3 = "100 " + s;

            textv1.setText(name1);
            textv2.setText(name2);
            textv3.setText(name3);

            View l1 = findViewById(ViewIds.productOneAccent);
            View l2 = findViewById(ViewIds.productTwoAccent);
            View l3 = findViewById(ViewIds.productThreeAccent);
            l1.setBackgroundColor(themeColor);
            l2.setBackgroundColor(themeColor);
            l3.setBackgroundColor(themeColor);


        } catch (Exception e) {
        }
    }

    /**
     * A color value of 0 is treated as no theme color and leaves both the header and themeColor
     * untouched.
     */
    protected void applyHeaderColor() {
        try {
            View v = findViewById(AppUtils.getResourceId(this, "id", "roboheader"));
            int color = AppSettings.getThemeColorValue();
            if (color == 0) return;
            themeColor = color;
            v.setBackgroundColor(color);
        } catch (Exception e) {
        }

    }

    /**
     * Runs on the network thread. Expects a JSON array whose first three elements are the prices
     * in row order; an array of two or fewer elements is ignored and the old price text stays. For
     * example ["1.99", "7.99", "24.99"] shows "USD 1.99", "USD 7.99" and "USD 24.99".
     */
    protected void handlePriceResponse(final String dataString) {
        try {
            if (AppUtils.isBlank(dataString)) {
                // called from the network thread, so the dialog is shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(getString(StringIds.requestFailed));
                    }
                });
                return;
            }
            JSONArray jsonArray = new JSONArray(dataString);
            int length = jsonArray.length();
            if (length <= 2) return;

            String price1 = jsonArray.getString(0);
            String price2 = jsonArray.getString(1);
            String price3 = jsonArray.getString(2);
            showPrices(price1, price2, price3);
        } catch (Exception e) {
        }
    }

    /**
     * Views are looked up on the calling thread, but their text is set inside runOnUiThread,
     * because views may only be changed on the UI thread.
     */
    protected void showPrices(String price1, String price2, String price3) {
        try {
            TextView textv1 = (TextView) findViewById(ViewIds.productOnePrice);
            TextView textv2 = (TextView) findViewById(ViewIds.productTwoPrice);
            TextView textv3 = (TextView) findViewById(ViewIds.productThreePrice);
            price1 = "USD " + price1;
            price2 = "USD " + price2;
            price3 = "USD " + price3;
            final String pr1 = price1;
            final String pr2 = price2;
            final String pr3 = price3;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textv1.setText(pr1);
                    textv2.setText(pr2);
                    textv3.setText(pr3);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        try {
            // setContentView comes before applyHeaderColor and bindViews, which look up views, and
            // applyHeaderColor precedes bindViews so the accent strips get themeColor. loadPrices
            // then fills the prices asynchronously.
            int resId = AppUtils.getResourceId(this, "layout", "roboshop");
            AppUtils.setFullscreen(this);
            setContentView(resId);
            readIntentExtras();
            applyHeaderColor();
            bindViews();
            loadPrices();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AppUtils.getCurrencyCode();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void tapBack(View button) {
        try {
            finish();
        } catch (Exception e) {
        }
    }

}
