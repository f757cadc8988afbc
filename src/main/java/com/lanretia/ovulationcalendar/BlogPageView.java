/*
 * Shows one blog entry as a page built from the blogpage layout, with the previous and next
 * buttons hidden on the first and last page. isOK starts the load once while pending is set.
 * requestBlog first tries a preference cache keyed by language and blog number, then falls back to
 * an asynchronous OkHttp fetch whose body is handed to parseBlog on the UI thread. parseBlog
 * checks the blog number, fills the day title, video link, image WebView, author link and content,
 * clears pending, and caches JSON that came from the network. A failed or non-successful fetch
 * sets pending again and shows an alert, so a later isOK call retries. Most methods swallow every
 * exception, which can leave the page partly filled.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class BlogPageView extends LinearLayout {

    protected String[] filters = new String[]{
        ".*"
    };

    protected LayoutInflater inflater = null;
    protected View blogView = null;
    protected TextView dayTitle = null;
    /**
     * Starts true so the first isOK call triggers a request; showNetworkError sets it back to true
     * so a failed load can be retried.
     */
    protected boolean pending = true;
    /**
     * Set by loadFromCache before it calls parseBlog, so parseBlog does not write back JSON it has
     * just read from the cache.
     */
    protected boolean loadedFromCache = false;

    protected LinearLayout container = null;

    protected String language;
    protected int blogNumber;
    protected int lastBlogNumber;

    /**
     * Title and text persist between applyContent calls, which overwrite the title and append to
     * the text.
     */
    protected String title = "";
    protected String text = "";
    protected int titleColor;
    protected Context context;

    public BlogPageView(
        Context context,
        String language,
        int blogNumber,
        int lastBlogNumber,
        int titleColor
    ) {
        super(context);

        try {

            this.context = context;
            this.language = language;
            this.blogNumber = blogNumber;
            this.lastBlogNumber = lastBlogNumber;
            this.titleColor = titleColor;

            // The inflater has to exist before inflateViews runs, because inflateViews inflates
            // the page layout with it.
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            inflateViews();
        } catch (Exception e) {}
    }

    /**
     * Only null and "" count as blank; a whitespace-only string such as "  " returns false.
     */
    protected static boolean isBlank(String stringData) {

        boolean result = true;
        try {
            result = (stringData == null || stringData.isEmpty());
        } catch (Exception e) {}

        return result;
    }

    /**
     * Shows a dialog with no title bar, using the quizalert layout over a translucent background.
     * Key 1 selects the err_internet string and key 2 selects err_data. The OK button dismisses
     * the dialog. The context must be an Activity; otherwise the cast throws and no dialog
     * appears.
     */
    protected void showAlert(int key, String message) {

        try {

            Activity activity = (Activity) context;

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int dimColorId = AppUtils.getResourceId(
                activity,
                "color",
                "color_dark_translucent"
            );
            dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(activity.getResources().getColor(dimColorId))
            );

            int layoutId = AppUtils.getResourceId(activity, "layout", "quizalert");
            dialog.setContentView(layoutId);

            int alertTextId = AppUtils.getResourceId(activity, "id", "quizalerttext");
            TextView alertView = dialog.findViewById(alertTextId);

            String messageName = "";
            if (key == 1) {
                messageName = "err_internet";
            }

            if (key == 2) {
                messageName = "err_data";
            }

            int resId = AppUtils.getResourceId(activity, "string", messageName);
            alertView.setText(getResources().getString(resId));

            int buttonId = AppUtils.getResourceId(activity, "id", "quizalertok");
            Button okButton = dialog.findViewById(buttonId);

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        dialog.dismiss();
                    } catch(Exception e) {}
                }
            });

            dialog.show();

        } catch (Exception e) {}
    }

    /**
     * Closes the body first and then the response.
     */
    protected void closeResponse(Response response) {

        try {

            response.body().close();
            response.close();
        } catch (Exception e) {}
    }

    /**
     * The request runs on OkHttp's background thread, so parseBlog is posted to the UI thread
     * because it touches views. The body is read into a string before posting, because the
     * response is closed straight after the if/else, before the posted Runnable runs.
     */
    protected void loadBlog(String requestUrl) {

        try {

            Activity activity = (Activity) context;
            Request request =
                new Request.Builder().url(requestUrl).build();

            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);

            call.enqueue(new Callback() {

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    // A non-2xx status takes the same path as a transport failure.
                    if (response.isSuccessful()) {
                        final String currentBody = response.body().string();

                        activity.runOnUiThread(new Runnable() {

                            public void run(){
                                parseBlog(currentBody);
                            }
                        });
                    } else {
                        showNetworkError();
                    }

                    closeResponse(response);
                }

                @Override
                public void onFailure(Call call, IOException e) {

                    showNetworkError();
                    e.printStackTrace();
                }
            });
        } catch(Exception e) {}
    }

    /**
     * Called from OkHttp callback threads, so the alert is posted to the UI thread. Setting
     * pending lets the next isOK call request the page again.
     */
    protected void showNetworkError() {

        try {

            Activity activity = (Activity) context;
            pending = true;
            activity.runOnUiThread(new Runnable() {

                public void run() {
                    showAlert(1, null);
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Uses the same key as saveToCache; for example, language "en" and blog 3 give "blog_en_3".
     * The method returns true as soon as a non-empty saved value exists, even if parseBlog then
     * rejects it, and in that case requestBlog does not fetch.
     */
    protected boolean loadFromCache() {

        loadedFromCache = false;
        try {

            String name = "blog_" + language + "_" + String.valueOf(blogNumber);
            String savedText = AppUtils.getPreference((Activity) context, name);
            if (savedText == null || savedText.length() == 0) {
                return loadedFromCache;
            }

            loadedFromCache = true;
            parseBlog(savedText);
        } catch(Exception e) {}

        return loadedFromCache;
    }

    /**
     * INVISIBLE keeps the space the buttons take up in the layout. With a single page, blogNumber
     * and lastBlogNumber are both 0, so both buttons are hidden.
     */
    protected void inflateViews() {

        try {

            Activity activity = (Activity) context;

            int layoutId = AppUtils.getResourceId(activity, "layout", "blogpage");
            View view = inflater.inflate(layoutId, null);
            this.blogView = view;
            int containerId = AppUtils.getResourceId(activity, "id", "quizcontainer");
            this.container = view.findViewById(containerId);

            int textId = AppUtils.getResourceId(activity, "id", "blogdaytitle");
            this.dayTitle = view.findViewById(textId);

            if (blogNumber == lastBlogNumber) {
                int buttonId = AppUtils.getResourceId(activity, "id", "blognextday");
                ImageButton button = view.findViewById(buttonId);
                button.setVisibility(View.INVISIBLE);
            }

            if (blogNumber == 0) {
                int buttonId = AppUtils.getResourceId(activity, "id", "blogprevday");
                ImageButton button = view.findViewById(buttonId);
                button.setVisibility(View.INVISIBLE);
            }

            // The inflated layout fills this LinearLayout; the fields above keep references into
            // it for later lookups.
            this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        } catch(Exception e) {}
    }

    protected void openUrl(String currentUrl) {

        try {
            AppUtils.openUrl((Activity) context, currentUrl);
        } catch (Exception e) {}
    }

    /**
     * Only the first inner array is read. A null or empty string, an empty array, a blank or
     * non-matching number, or a blank day returns early and leaves pending unchanged. A
     * non-numeric number makes parseInt throw, and the catch swallows it.
     */
    protected void parseBlog(String blogJson) {

        try {

            if (blogJson == null || blogJson.length() == 0) {
                return;
            }

            final JSONArray jsonArray = new JSONArray(blogJson);
            int length = jsonArray.length();

            if (length == 0) {
                return;
            }

            length = jsonArray.length();

            // Entry: blog number, day number, video url, image url, author url, author name, content
            JSONArray array = jsonArray.getJSONArray(0);
            String numberText = array.getString(0);

            if (isBlank(numberText)) {
                return;
            }

            if (Integer.parseInt(numberText) != blogNumber) {
                return;
            }

            String dayNumber = array.getString(1);
            if (isBlank(dayNumber)) {
                return;
            }

            // Sets the day title before any other view, so an exception further down still leaves
            // the date on screen.
            setDay(dayNumber);

            Activity activity = (Activity) context;

            final String videoUrl = array.getString(2);
            boolean videoBlank = isBlank(videoUrl);
            int buttonId = AppUtils.getResourceId(activity, "id", "blogvideo");
            TextView button = this.blogView.findViewById(buttonId);

            if (videoBlank) {
                button.setVisibility(View.GONE);
            } else {
                int labelId = AppUtils.getResourceId(activity, "string", "PLAY_VIDEO");
                String label = this.getResources().getString(labelId);
                button.setVisibility(View.VISIBLE);
                button.setText(label);
                underlineText(button, label);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openUrl(videoUrl);
                    }
                });
            }

            final String imageUrl = array.getString(3);
            boolean imageBlank = isBlank(imageUrl);
            buttonId = AppUtils.getResourceId(activity, "id", "blogimage");
            WebView imageWebView = this.blogView.findViewById(buttonId);
            if (imageBlank) {
                imageWebView.setVisibility(View.GONE);
            } else {
                // Appending a random id after "?" gives each load a different URL.
                loadImage(imageUrl + "?" + AppUtils.randomId(), imageWebView);
            }

            final String authorUrl = array.getString(4);
            boolean authorBlank = isBlank(authorUrl);
            buttonId = AppUtils.getResourceId(activity, "id", "blogauthor");
            TextView authorButton = this.blogView.findViewById(buttonId);
            if (authorBlank) {
                authorButton.setVisibility(View.GONE);
            } else {
                // The author link is shown only when both the URL and the name are non-blank; a
                // blank name leaves the button in its layout state.
                final String authorName = array.getString(5);
                if (! isBlank(authorName)) {

                    authorButton.setVisibility(View.VISIBLE);
                    authorButton.setText(authorName);
                    underlineText(authorButton, authorName);

                    authorButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            openUrl(authorUrl);
                        }
                    });
                }
            }

            final String texts = array.getString(6);
            applyContent(texts);

            // Cleared only after every field has been applied. An exception earlier in the method
            // skips this line and the cache write.
            pending = false;

            // Only network JSON is cached, so data loaded from the cache is not stored again under
            // the same key.
            if (! loadedFromCache) {
                saveToCache(blogJson);
            }
        } catch (Exception e) {}
    }

    /**
     * Appends to the text field and overwrites the title field without resetting them first.
     * Example: "<h>Day|Hi<n>|<b>note" sets title from "Day" and text to "Hi\n" followed by the
     * AppUtils.toUpper form of "note". A marker anywhere in a segment applies, and a later <h>
     * segment replaces an earlier one.
     */
    protected void applyContent(String texts) {

        try {

            // The context must be an Activity for the resource lookups below.
            Activity activity = (Activity) context;

            // Segments are separated by '|'; <h> marks the title, <b> bold text, <n> a line break
            String[] textArray = texts.split("\\|");

            for (String t : textArray) {
                t = t.replace("<n>", "\n");
                if (t.contains("<h>")) {
                    title = AppUtils.toUpper(t.replace("<h>", ""));
                } else
                if (t.contains("<b>")) {
                    text += AppUtils.toUpper(t.replace("<b>", ""));
                } else {
                    text += t;
                }
            }

            boolean noTitle = isBlank(title);
            boolean noText = isBlank(text);

            int buttonId = AppUtils.getResourceId(activity, "id", "blogtitle");
            TextView titleView = this.blogView.findViewById(buttonId);

            buttonId = AppUtils.getResourceId(activity, "id", "blogtext");
            TextView textView = this.blogView.findViewById(buttonId);

            // Both views are hidden unless both the title and the text are non-blank.
            if (noTitle || noText) {
                titleView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            } else {
                titleView.setTextColor(titleColor);
                titleView.setText(title);
                textView.setText(text);
                titleView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {}
    }

    /**
     * Example request for language "en" and blog 2: the URL ends with "?&lang=en&bnum=2". A cache
     * hit returns without any network call.
     */
    protected void requestBlog() {

        try {

            if (loadFromCache()) {
                return;
            }

            String requestUrl =
                    "https://app.example/blog/blog.php?&lang=" + this.language +
                    "&bnum=" + this.blogNumber
                    ;

            loadBlog(requestUrl);
        } catch (Exception e) {}
    }

    /**
     * An empty string is not stored. The key matches loadFromCache, so a later page built with the
     * same language and number reads this JSON instead of fetching.
     */
    protected void saveToCache(String json) {

        try {

            if (json.length() == 0) {
                return;
            }

            String name = "blog_" + language + "_" + String.valueOf(blogNumber);
            AppUtils.putPreference((Activity) context, name, json);

        } catch (Exception e) {}
    }

    /**
     * The UnderlineSpan covers the whole label and replaces any text already set on the view.
     */
    protected void underlineText(TextView button, String label) {

        try {

            SpannableString content = new SpannableString(label);
            content.setSpan(
                new UnderlineSpan(),
                0,
                content.length(),
                0
            );
            button.setText(content);
        } catch (Exception e) {}
    }

    /**
     * Wide viewport and overview mode together scale the loaded page to the WebView's width;
     * built-in zoom lets the user zoom in.
     */
    protected void loadImage(String imageUrl, WebView imageWebView) {

        try {

            imageWebView.setVisibility(View.VISIBLE);
            imageWebView.setWebViewClient(
                new BlogWebViewClient()
            );

            WebSettings webSettings = imageWebView.getSettings();
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            imageWebView.loadUrl(imageUrl);

        } catch(Exception e) {}
    }

    protected int getBlogNumber() {

        return blogNumber;
    }

    /**
     * Takes at most the first 30 tokens split on single spaces, trims each, turns newlines into
     * spaces and skips empty tokens. Each kept token gets a leading space. Example: "Hi
     * there\nnow" gives " Hi there now". An empty text returns "".
     */
    protected String getBlogText() {

        String partialText = "";

        try {

            String[] texts = text.split(" ");
            int length = texts.length;
            if (length > 30) {
                length = 30;
            }

            String currentText;
            for (int i = 0; i< length; i++) {
                currentText = texts[i].trim();
                currentText = currentText.replace("\n", " ");
                if (currentText.length() > 0) {
                    partialText += " " + currentText;
                }
            }
        } catch(Exception e) {
            partialText = "";
        }

        return partialText;
    }

    protected String getTitle() {

        return title;
    }

    /**
     * While pending, this clears the flag and starts the request, so it returns true as soon as
     * the request has started or finished, not when content has arrived. A network failure sets
     * pending on another thread, and the next call retries.
     */
    public boolean isOK() {

        if (pending) {
            pending = false;
            requestBlog();
        }

        return !pending;
    }

    /**
     * The stamp is a count of days, converted to seconds. For example, "19000" becomes
     * 1,641,600,000. The product is computed in int before widening to long, so it holds only up
     * to 24855 days.
     */
    protected void setDay(String daystamp) {

        try {
            long timeDay = Integer.parseInt(daystamp) * 86400;
            String dayText = AppUtils.formatTimestamp(context, timeDay);

            if (dayText == null) {
                return;
            }

            dayTitle.setText(AppUtils.toUpper(dayText));
        } catch (Exception e) {}
    }

    /**
     * Returning false lets the WebView load every navigated URL itself instead of handing it to
     * another app.
     */
    private class BlogWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView viewObj, String url) {

            return false;
        }
    }
}
