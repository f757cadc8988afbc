/*
 * Runs a token-limited search screen: the user types a query, the app sends it with user
 * parameters to a remote service, and each answer is stored with its query at the top of a list
 * kept on disk. onCreate reads the extras, sets the layout and colors, binds the buttons, then
 * loads the saved list into the adapter. onResume asks the service for the feed, whose reply
 * carries the current token balance and may add one entry. Both requests go through request(),
 * whose callback runs off the UI thread and routes the body by numeric id to handleFeedResponse or
 * handleSearchResponse. The balance lives in the "robotokens" preference and is copied into
 * tokenCount by refreshTokenCount.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class Robo extends Activity {
    protected final boolean isBlocked = false;
    protected final boolean isCancelled = false;
    protected final boolean isRetrying = false;
    protected final boolean isEnabled = true;
    protected ListView resultList = null;
    protected RoboListAdapter resultAdapter = null;
    protected int theme = 0;
    protected int themeColor = 0;
    /**
     * Passed on to the shop screen; "en" unless the "lang" extra or the device language replaces
     * it.
     */
    protected String lang = "en";
    protected TextView counterView = null;
    protected EditText searchInput = null;
    /**
     * Last balance read from the "robotokens" preference; while it is 0, onSearchClick refuses to
     * search.
     */
    protected int tokenCount = 0;
    /**
     * Query text of the latest search, used as the list label when its answer arrives.
     */
    protected String pendingQuery = "";
    /**
     * Set by fetchFeed and appended to each search URL, so searches carry the same uid parameter
     * as the feed request.
     */
    protected String userSuffix = "";
    /**
     * Set when a search is sent and cleared by hideProgress after its response is closed or the
     * call fails; while true, a new search is refused.
     */
    protected boolean searching = false;
    /**
     * Flat list of strings in text/value pairs, handed to the adapter and saved as a JSON array.
     */
    protected ArrayList results = null;
    private CircularProgressIndicator progressIndicator;

    public Robo() {
    }

    private void dismissDialog(Dialog dialog, View v) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Network callbacks run off the UI thread and dialogs must be built on it, so the message is
     * posted there.
     */
    protected void showMessageOnUi(final String message) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(message);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Closes the body, then the response, then clears searching and hides the spinner through
     * hideProgress.
     */
    protected void closeResponse(Response response) {
        try {
            response.body().close();
            response.close();
            hideProgress();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new client for each call, with a 3 second connect timeout and 12 second read and
     * write timeouts. The id selects the handler: 37 for the feed, 38 for a search; any other id
     * only closes the response. enqueue returns at once, and both callbacks run on OkHttp's
     * background thread.
     */
    protected void request(String url, final int id) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(3000L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(12000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(12000L, TimeUnit.MILLISECONDS);
            final OkHttpClient client = builder.build();
            Request request = new Request.Builder().url(url).build();
            final long sendTime = System.currentTimeMillis();
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        if (response.isSuccessful()) {
                            // string() reads the whole body; a read error jumps to the catch,
                            // which still closes the response.
                            String txt = response.body().string();
                            switch (id) {
                                case 37: {
                                    handleFeedResponse(txt);
                                    break;
                                }

                                case 38: {
                                    handleSearchResponse(txt);
                                    break;
                                }

                            }
                        }
                        // closeResponse also calls hideProgress, which clears searching. This
                        // happens after successful and failed HTTP statuses and failed reads alike,
                        // so a new search can start.
                        closeResponse(response);
                    } catch (Exception e) {
                        closeResponse(response);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // A connection failure or timeout leaves no response to close, so the spinner
                    // is hidden and searching cleared here.
                    hideProgress();
                    showMessageOnUi(getString(StringIds.requestFailed));
                    e.printStackTrace();
                }

            });
        } catch (Exception e1) {
        }
    }

    /**
     * The uid comes from the stored "email" preference; a missing or blank value sends no uid. For
     * example "a b" gives "&uid=a%20b", since Uri.encode escapes the space.
     */
    protected void fetchFeed() {
        try {
            String params = AppUtils.buildFullParams();
            String uid = AppUtils.getPreference(this, "email");
            uid = uid != null ? uid : "";
            userSuffix = !AppUtils.isBlank(uid) ? "&uid=" + Uri.encode(uid) : "";
            String url = "https://service.example:9900/?ac=37" + userSuffix + params;
            request(url, 37);
        } catch (Exception e) {
        }
    }

    /**
     * theme travels as a string, which Roboshop parses back with Integer.parseInt.
     */
    protected void openShop(View v) {
        try {
            Intent intent = new Intent(this, Roboshop.class);
            intent.putExtra("theme", String.valueOf(theme));
            intent.putExtra("lang", lang);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Without extras lang stays "en" and theme stays 0; a non-numeric theme throws, the catch
     * ignores it, and theme stays 0.
     */
    protected void readIntentExtras() {
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String langExtra = bundle.getString("lang");
            lang = langExtra != null ? langExtra : AppUtils.getLanguageCode();
            String themeExtra = bundle.getString("theme");
            if (themeExtra != null) {
                theme = Integer.parseInt(themeExtra);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Expects results to exist already; initList creates it first. Reads the JSON array written by
     * saveItems; a malformed file adds nothing, and a bad element stops the loop, keeping the
     * items added before it.
     */
    protected void loadSavedItems() {
        try {
            String jsonArrayString = AppUtils.readFile("robodata", this);
            if (jsonArrayString != null) {
                JSONArray jsonArray = new JSONArray(jsonArrayString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    results.add(jsonArray.getString(i));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks run in order and only the first failing one is shown: an active search, then a zero
     * balance, then a query under 3 characters. For example "ab" with 4 tokens shows the too-short
     * message, while "abc" with 0 tokens shows the no-tokens message.
     */
    protected void onSearchClick(View button) {
        try {
            // searchInput is null if bindViews failed before assigning it, which makes the query
            // empty and so too short.
            String query = searchInput == null ? "" : searchInput.getText().toString();
            int queryLength = query.length();
            int messageId = 0;
            if (searching) {
                messageId = StringIds.searchInProgress;
            } else if (tokenCount == 0) {
                messageId = StringIds.noTokens;
            } else if (queryLength < 3) {
                messageId = StringIds.queryTooShort;
            }

            if (messageId != 0) {
                showMessageOnUi(getString(messageId));
                return;
            }

            String params = AppUtils.buildFullParams();
            String encoded = Uri.encode(query);
            String url = "https://service.example:9900/?ac=38" + userSuffix + params + "&qqq=" + encoded;
            request(url, 38);
            pendingQuery = query;
            searching = true;
            AppUtils.hideKeyboard(this, searchInput);
            showProgress();
        } catch (Exception e) {
        }
    }

    /**
     * Blank messages show nothing. The shared message layout has two buttons; the second is
     * hidden, so only OK remains, and it dismisses the dialog. Must run on the UI thread, which
     * showMessageOnUi provides for network callers.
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
            TextView messageView = dialog.findViewById(ViewIds.dialogMessage);
            messageView.setText(message);

            Button okButton = dialog.findViewById(ViewIds.dialogOkButton);
            okButton.setOnClickListener(v -> dismissDialog(dialog, v));
            Button secondButton = dialog.findViewById(ViewIds.dialogSecondButton);
            secondButton.setVisibility(View.GONE);
            dialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Needs resultList and results, which initList sets before calling this.
     */
    protected void setupAdapter() {
        try {
            resultAdapter = new RoboListAdapter(this);

            resultList.setAdapter(resultAdapter);
            resultAdapter.setItems(results);
            resultAdapter.notifyDataSetChanged();

        } catch (Exception e) {
        }
    }

    /**
     * The counter shows tokenCount as it is now, 0 on first creation, until refreshTokenCount
     * updates it after a service reply. The shop button takes themeColor, so applyHeaderColor must
     * run first. searchInput is assigned last, so a missing view earlier leaves it null.
     */
    protected void bindViews() {
        try {
            ImageButton btnBack = findViewById(ViewIds.backButton);
            btnBack.setOnClickListener(Robo.this::tapBack);

            ImageButton btnSearch = findViewById(ViewIds.searchButton);
            btnSearch.setOnClickListener(Robo.this::onSearchClick);
            Button btnShop = findViewById(ViewIds.shopButton);
            btnShop.setOnClickListener(Robo.this::openShop);
            TextView rateView = findViewById(ViewIds.rateText);
            String rateLine = getString(StringIds.rateFromUnit);
            // Produces "1 <from unit> = 1 <to unit>" from two string resources.
            rateLine = "1 " + rateLine + " = 1 " + getString(StringIds.rateToUnit);
            String counterText = getString(StringIds.tokens) + ": ";
            rateView.setText(rateLine);

            counterView = findViewById(ViewIds.tokenCounter);
            counterText = counterText + tokenCount;
            counterView.setText(counterText);
            btnShop.setTextColor(themeColor);

            searchInput = findViewById(AppUtils.getResourceId(this, "id", "robosearch"));

        } catch (Exception e) {
        }
    }

    /**
     * Creates results before loadSavedItems fills it and before setupAdapter hands it to the
     * adapter.
     */
    protected void initList() {
        try {
            resultList = findViewById(AppUtils.getResourceId(this, "id", "robolist"));
            results = new ArrayList();
            loadSavedItems();
            setupAdapter();

        } catch (Exception e) {
        }
    }

    /**
     * A parsed color of 0 leaves the header, footer and themeColor unchanged, so themeColor stays
     * 0 for the shop button and progress indicator.
     */
    protected void applyHeaderColor() {
        try {
            View header = findViewById(AppUtils.getResourceId(this, "id", "roboheader"));
            View footer = findViewById(AppUtils.getResourceId(this, "id", "robofooter"));

            int color = AppUtils.parseColorSafe(AppSettings.getThemeColor());
            if (color == 0) return;
            themeColor = color;
            header.setBackgroundColor(color);
            footer.setBackgroundColor(color);
        } catch (Exception e) {
        }

    }

    /**
     * Expects a JSON array of at least three elements: a flag, the new token balance and a text.
     * Flag 0 means the text is a message to show; any other flag adds it as the answer to
     * pendingQuery. For example [1, 4, "answer"] adds the pair (pendingQuery, "answer"), stores
     * "4" and shows 4 tokens. A blank body shows the failure message, and an array of two or fewer
     * elements is ignored.
     */
    protected void handleSearchResponse(String dataString) {
        try {
            if (AppUtils.isBlank(dataString)) {
                showMessageOnUi(getString(StringIds.requestFailed));
                return;
            }
            JSONArray jsonArray = new JSONArray(dataString);
            int length = jsonArray.length();
            if (length <= 2) return;
            int flag = 0;
            int tokens = 0;

            // An unreadable flag or balance counts as 0, so a bad flag turns the text into a shown
            // message and a bad balance stores 0.
            try {
                flag = jsonArray.getInt(0);
            } catch (Exception e) {
            }

            try {
                tokens = jsonArray.getInt(1);
            } catch (Exception e) {
            }

            String text = jsonArray.getString(2);
            if (flag == 0) {
                showMessageOnUi(text);
            } else {
                addResult(pendingQuery, text);
            }
            AppUtils.putPreference(this, "robotokens", String.valueOf(tokens));
            // Always refreshes after a search, which also clears the search field.
            refreshTokenCount();
        } catch (Exception e) {
        }
    }

    /**
     * Rewrites the whole "robodata" file with the current list, which loadSavedItems reads on the
     * next start.
     */
    protected void saveItems() {
        try {
            JSONArray jsonArray = new JSONArray(results);
            String content = jsonArray.toString();
            AppUtils.writeFile(content, "robodata", this);
        } catch (Exception e) {
        }
    }

    protected void showProgress() {
        try {
            if (progressIndicator == null) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressIndicator.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
        }
    }

    protected void hideProgress() {
        try {
            // Cleared before the null check, so a search can restart even when no indicator view
            // was found.
            searching = false;
            if (progressIndicator == null) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressIndicator.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Expects [balance] or [balance, text, value]; text and value are read only when there are
     * more than two elements, and a blank text adds nothing. A bad balance counts as 0. The
     * counter is refreshed only when the balance differs from tokenCount, so only then is the
     * search field cleared.
     */
    protected void handleFeedResponse(String dataString) {
        try {
            if (AppUtils.isBlank(dataString)) {
                showMessageOnUi(getString(StringIds.requestFailed));
                return;
            }
            JSONArray jsonArray = new JSONArray(dataString);
            if (jsonArray.length() <= 0) return;
            int tokens = 0;
            try {
                tokens = jsonArray.getInt(0);
            } catch (Exception e) {
            }
            if (jsonArray.length() > 2) {
                String text = jsonArray.getString(1);
                String value = jsonArray.getString(2);
                if (!AppUtils.isBlank(text)) {
                    addResult(text, value);
                }
            }

            AppUtils.putPreference(this, "robotokens", String.valueOf(tokens));
            if (tokens != tokenCount) {
                refreshTokenCount();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Results are a flat list of text/value pairs, newest first. Inserting value and then text at
     * index 0 keeps text ahead of value. For example, [q1, a1] plus addResult(q2, a2) gives [q2,
     * a2, q1, a1]. The whole list is saved after each add. The shown list changes on the UI
     * thread, together with its notification, as the network callbacks call this off it.
     */
    protected void addResult(final String text, final String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    results.add(0, value);
                    results.add(0, text);
                    resultAdapter.setItems(results);
                    resultAdapter.notifyDataSetChanged();
                    saveItems();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Reads the stored balance and clamps negatives to 0, so "-3" shows 0. A missing or
     * non-numeric value makes parseInt throw, and the catch leaves tokenCount and the counter as
     * they were. The UI update also empties the search field.
     */
    protected void refreshTokenCount() {
        try {
            final String tokens = AppUtils.getPreference(this, "robotokens");
            tokenCount = Integer.parseInt(tokens);
            tokenCount = tokenCount < 0 ? 0 : tokenCount;
            tokenCount = !AppUtils.isBlank(tokens) ? tokenCount : 0;
            final String text = getString(StringIds.tokens) + ": " + tokenCount;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    counterView.setText(text);
                    searchInput.setText("");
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
            int resId = AppUtils.getResourceId(this, "layout", "robo");
            AppUtils.setFullscreen(this);
            AppUtils.setThemeById(AppSettings.themeIndex, this);
            readIntentExtras();
            setContentView(resId);
            // applyHeaderColor runs before bindViews and the progress indicator setup because both
            // read themeColor.
            applyHeaderColor();
            bindViews();
            initList();

            progressIndicator = findViewById(ViewIds.progressIndicator);
            progressIndicator.setIndicatorColor(themeColor);

            // The back button is looked up again so its arrow can be swapped for the right-to-left
            // image when the layout direction is RTL.
            ImageButton btnBack = findViewById(ViewIds.backButton);
            btnBack.setOnClickListener(Robo.this::tapBack);

            Configuration config = getResources().getConfiguration();
            int layoutDirection = config.getLayoutDirection();
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                btnBack.setImageResource(DrawableIds.backArrowRtl);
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
        // Runs on every resume, including the return from the shop, so the balance is fetched from
        // the service each time the screen comes back.
        fetchFeed();

        super.onResume();
    }

    public void tapBack(View button) {
        try {
            finish();
        } catch (Exception e) {
        }
    }

}
