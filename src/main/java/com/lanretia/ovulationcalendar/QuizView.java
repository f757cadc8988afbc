/*
 * Shows one day's quiz inside a scrolling page: the day's quiz is read from a per-language
 * preference cache or fetched as a JSON array over HTTP. parseQuiz turns it into one inflated row
 * per question, each with four selectable answer buttons, and a closing row with submit and share
 * buttons. Loading starts on the first isOK call; OkHttp's callback hands the data back to the UI
 * thread before any views are built. Answers live in parallel per-question arrays, and buttons
 * live in a flat list indexed by question times four plus option. Submitting with every question
 * answered parses the cached quiz again in submitted mode, which appends rows showing the correct
 * answers and explanations, then shows a score dialog and plays a sound.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class QuizView extends LinearLayout {

	protected Context context = null;
	protected String language;
	protected int dayIndex;
	/**
	 * Days back from today, set to 4 minus dayIndex: dayIndex 4 gives offset 0, which is today's
	 * quiz and the only one that stores the today sequence. dayIndex 0 gives offset 4.
	 */
	protected int quizDayOffset;

	/**
	 * Flat list of answer ImageButtons; the button for question i, option j is read at
	 * answerIndex(i, j), which is i * 4 + j.
	 */
	protected ArrayList answerViews = null;
	protected boolean paused = false;
	/**
	 * Set on the first complete submission; after that, selections are frozen and parseQuiz builds
	 * rows in reveal mode.
	 */
	protected boolean submitted = false;

	protected LayoutInflater inflater = null;
	
	protected TextView dayTitle = null;

	/**
	 * True until a load is started; it is set back to true on network or data errors so the next
	 * isOK call tries again.
	 */
	protected boolean needsLoad = true;
	protected boolean calculating = false;
	protected boolean loadedFromCache = false;
	
	protected LinearLayout container = null;
	protected ScrollView scroller = null;

	/**
	 * Chosen option per question, -1 until the user picks one; initAnswers sizes this array and
	 * correctAnswers to questionCount.
	 */
	protected int[] selectedAnswers = null;
	/**
	 * Correct option for each question, taken from element 3 of its row and compared with
	 * selectedAnswers for scoring and colouring.
	 */
	protected int[] correctAnswers = null;
	/**
	 * Number of question rows, which is the JSON array length minus the header row.
	 */
	protected int questionCount = 0;
	protected int answerColor = Color.BLACK;
	
	/**
	 * These defaults are replaced in initViews by the answer_true and answer_false strings, which
	 * label true/false questions.
	 */
	protected String trueText = "true";
	protected String falseText = "false";
	protected String shareLink = null;
	/**
	 * Built in initResources from the more string plus an ellipsis; only submitted rows that show
	 * a reference link use it.
	 */
	protected String moreText = null;
	
	protected AudioPlayer soundPlayer = null;

	protected String firstQuestionText = "";
	
	/**
	 * Reads the stored today sequence for this language. A missing or non-numeric preference makes
	 * parseInt throw, so the result is 0, which callers treat as no known sequence.
	 */
	protected int getTodayQuizSequence() {
		
		try {
			
			String prefix = "today_sequence_";
			String key = prefix + language;
			
			String value = AppUtils.getPreference((Activity) context, key);
			return Integer.parseInt(value);
			
		} catch (Exception e) {
			return 0;
		}
		
	}

	/**
	 * needsLoad is cleared before loadQuizIfNeeded runs, so repeated calls do not start a second
	 * load. The network part finishes later, so the result is false only when something has
	 * already set needsLoad back to true, such as a cached quiz that fails to parse.
	 */
	public boolean isOK() {

		if (needsLoad) {
			needsLoad = false;
			loadQuizIfNeeded();
		}

		return !needsLoad;

	}


	public QuizView(Context context, String language, int dayIndex) {
		
		super(context);
		
		try {
			
			this.context = context;
			this.language = language;
			this.dayIndex = dayIndex;
			quizDayOffset = 4 - this.dayIndex;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// initViews must run before any parse, because addQuestion and addResultView append
			// rows to the container it looks up.
			initViews();
			
		} catch (Exception e) {
		}
		
	}

	protected void scrollToBottom() {

		try {

			final ScrollView scrollView = scroller;
			Activity activity = (Activity) context;

			float density = AppUtils.getDensity(activity);
			
			// Target is the current scroll position plus the screen height less 200 dp. For
			// example, density 2 on a 1920 px tall screen scrolls 1520 px further down.
			int scrollTo = scroller.getScrollY() + (int) (activity.getWindowManager().getDefaultDisplay().getHeight() - density * 200.0F);
			
			final int value = scrollTo;
	
			Runnable runnable = new Runnable() { 
			    public void run() {
					scrollView.smoothScrollTo(0, value);
			    }
			};
			
			int delay = 100; 
	
			// Posted with a 100 ms delay rather than run at once, so it runs later on the
			// scroller's UI queue instead of inside the current call.
			scroller.postDelayed(runnable, delay);

		} catch (Exception e) {
		}
		
	}
	
	protected void updateDayTitle() {
		
		try {

			String title = "";
			int sequence = getTodayQuizSequence();
			// Example: stored sequence 120 and offset 2 give 118, which is passed on as 118 days
			// in seconds. With no stored sequence the value is not positive, so the relative-day
			// text for the offset is used instead.
			int daysBefore = sequence - quizDayOffset;
			
			if (daysBefore <= 0) {
				title = AppUtils.formatRelativeTime(context, quizDayOffset);
			} else {
				title = AppUtils.formatTimestamp(context, daysBefore * 24 * 60 * 60);
			}

			dayTitle.setText(AppUtils.toUpper(title));
			
		} catch (Exception e) {
		}
		
	}

	protected void updateAnswerColors(int i) {
		
		try {
			
			int onDrawableId;

			// Both arrays must already hold question i; an index past their end throws, and the
			// catch leaves the buttons unchanged.
			int selectedAnswer = selectedAnswers[i];
			int correctAnswer = correctAnswers[i];
			int incorrectAnswer = -1;
			ImageButton answerButton;

			Activity activity = (Activity) context;
			
			// The do/while(false) acts as a breakable block: a correct selection breaks out, so
			// only a wrong choice gets the on30r image.
			do {

				if (selectedAnswer != correctAnswer) {
					incorrectAnswer = selectedAnswer;
				} else {
					break;
				}
				
				onDrawableId = AppUtils.getResourceId(activity, "drawable", "on30r");
				
				answerButton = getAnswerButton(i, incorrectAnswer);
				
				if (answerButton != null) {
					answerButton.setImageResource(onDrawableId);
				}
				
			} while(false);
			
			// The correct option always gets the on30g image, whether or not it was the one
			// chosen.
			onDrawableId = AppUtils.getResourceId(activity, "drawable", "on30g");
			
			answerButton = getAnswerButton(i, correctAnswer);
			
			if (answerButton != null) {
				answerButton.setImageResource(onDrawableId);
			}

		} catch (Exception e) {
		}		
		
	}
	
	protected void setUnderlinedText(TextView textView, String text) {
	
		try {

			SpannableString spanString = new SpannableString(text);
			// The underline covers the whole text, from 0 to its length.
			spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);

			textView.setText(spanString);

		} catch (Exception e) {
		}
		
	}

	/**
	 * type picks the message string: 0 is the score with message appended after a space, 1 the
	 * network error, 2 the data error and 3 unanswered questions. Any failure inside, such as a
	 * missing resource, is swallowed and no dialog appears.
	 */
	protected void showAlert(int type, String message) {
		
		try {

		Activity activity = (Activity) context;

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		int colorId = AppUtils.getResourceId(activity, "color", "color_dark_translucent");
		int color = activity.getResources().getColor(colorId);
		ColorDrawable backgroundColor = new ColorDrawable(color);
		dialog.getWindow().setBackgroundDrawable(backgroundColor);
		
		int layoutId = AppUtils.getResourceId(activity, "layout", "quizalert");
		dialog.setContentView(layoutId);

		TextView view = dialog.findViewById(AppUtils.getResourceId(activity, "id", "quizalerttext"));
		
		int stringId = 0;
		String key = "";
		
		switch (type) {
		
		case 0:
			key = "score";
			break;

		case 1:
			key = "err_internet";
			break;

		case 2:
			key = "err_data";
			break;

		case 3:
			key = "err_miss";
			break;

		}

		stringId = AppUtils.getResourceId(activity, "string", key);
		
		String text = getResources().getString(stringId);
		
		// Only the score alert uses message; every other caller passes null.
		if (type == 0) {
			text = text + " " + message;
		}
		
		view.setText(text);
		
		Button okButton = dialog.findViewById(AppUtils.getResourceId(activity, "id", "quizalertok"));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {}
			}
		});
		
		dialog.show();
		
		} catch (Exception e) {}
		
	}

	/**
	 * Must run before a submitted parse, since addQuestion uses answerColor to mark answers and
	 * moreText to label reference links.
	 */
	protected void initResources() {
		
		try {
			
			Activity activity = (Activity) context;
			
			int colorId = AppUtils.getResourceId(activity, "color", "color_answer");
			answerColor = activity.getResources().getColor(colorId);

			int stringId = AppUtils.getResourceId(activity, "string", "more");
			moreText = activity.getResources().getString(stringId) + "...";

		} catch (Exception e) {}
	
	}
	
	/**
	 * Loads the quiz saved for this day under language plus the day's sequence (today sequence
	 * minus offset). For example, language en, sequence 57 and offset 3 look up en54. Returns true
	 * whenever a non-empty entry was found and handed to parseQuiz, even if parsing then failed.
	 */
	protected boolean loadCachedQuiz() {

		loadedFromCache = false;
		
		try {

			int sequence = getTodayQuizSequence();

			// Without a stored today sequence the day's key cannot be computed, so nothing is
			// read.
			if (sequence <= 0) {
				return false;
			}
			
			String key = language + String.valueOf(sequence - quizDayOffset);
			
			String cachedQuiz = AppUtils.getPreference((Activity) context, key);
			
			if (cachedQuiz == null) {
				return false;
			} 
			
			int length = cachedQuiz.length();
			
			if (length == 0) {
				return false;
			} 
			
			loadedFromCache = true;
			
			parseQuiz(cachedQuiz);

		} catch (Exception e) {}
		
		return loadedFromCache;
		
	}
	
	/**
	 * Removes the entries for sequences 10 through 29 before today, 20 keys in all; for example,
	 * today 50 clears 40 down to 21. The five shown days, today through four back, are never in
	 * that range.
	 */
	protected void clearOldCache(String todaySequenceStr) {
		
		try {
			
			// A non-numeric sequence throws here, and nothing is removed.
			int todaySequence = Integer.parseInt(todaySequenceStr);
			
			for (int i = 10; i < 30; i ++) {

				String key = language + String.valueOf(todaySequence - i);

				AppUtils.removePreference((Activity) context, key);
				
			}

		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Saves the raw JSON under the same key loadCachedQuiz reads. It is skipped for empty data, or
	 * while no today sequence is stored.
	 */
	protected void cacheQuiz(String cacheData) {
		
		try {

			int length = cacheData.length();
			if (length == 0) {
				return;
			}

			int sequence = getTodayQuizSequence();

			if (sequence <= 0) {
				return;
			}

			String key = language + String.valueOf(sequence - quizDayOffset);
			
			AppUtils.putPreference((Activity) context, key, cacheData);
			
		} catch (Exception e) {
		}
	
	}

	/**
	 * Only today's quiz (offset 0) calls this, and each save also prunes older cache entries
	 * relative to the new sequence.
	 */
	protected void saveTodaySequence(String todaySequence) {
		
		try {
			
			String prefix = "today_sequence_";
			String key = prefix + language;
			
			AppUtils.putPreference((Activity) context, key, todaySequence);
			
		    clearOldCache(todaySequence);
		
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Null counts as empty.
	 */
	protected static boolean isEmptyString(String s) {
		boolean empty = true;
		try {
			if (s != null) {
				empty = s.isEmpty();
			}
		} catch (Exception e) {}
		return empty;
	}

	/**
	 * Row 0 is [today sequence, share link]. In each later row, element 2 is the type, 3 the
	 * correct option index, 4 the text, 5 to 8 the options, 9 the explanation and 10 the reference
	 * link. Before submission this builds the fresh page; after it, the same data is rendered
	 * again as answered rows.
	 */
	protected void parseQuiz(String cacheData) {

		try {

			if (cacheData == null) {
				return;
			}
			
			int length = cacheData.length();
			if (length == 0) {
				return;
			}
			
			JSONArray jsonArray = new JSONArray(cacheData);

			if (jsonArray.length() == 0) {
				return;
			}

			// A header-only array leaves questionCount at 0 and returns with no views added, so
			// the submit row never exists.
			questionCount = jsonArray.length() - 1;
			
			if (questionCount <= 0) {
				return;
			}

			// the first row holds the day sequence and the share text, the rest are questions
			JSONArray jsonArray0 = jsonArray.getJSONArray(0);
		    
			String todaySequence = jsonArray0.getString(0);
			if (isEmptyString(todaySequence)) {
				return;
			}

		    // Only today's data sets the sequence that every day uses for its cache key and title.
		    if (quizDayOffset == 0) {
		    	saveTodaySequence(todaySequence);
		    }

			String todayURL = jsonArray0.getString(1);
			if (isEmptyString(todayURL)) {
				return;
			}
		    
		    shareLink = todayURL;
		    
		    // After submission the arrays keep the user's selections, so they are not reset and
		    // the title is left as it is.
		    if (!submitted) {
		    	initAnswers(questionCount);
		    	updateDayTitle();
		    }
		    
		    // Rows are appended to container; in submitted mode they land below the original rows,
		    // which is why submitQuiz scrolls down.
		    for (int i = 1; i < jsonArray.length(); i++) {
		    	JSONArray jsonArrayQuestion = jsonArray.getJSONArray(i);
		    	addQuestion(i - 1, jsonArrayQuestion);
		    }

		    // Only the first, unsubmitted parse adds the submit and share row, caches the data and
		    // marks the load as done.
		    if (!submitted) {
		    	addResultView();
		    	cacheQuiz(cacheData);
		    	needsLoad = false;
		    }
			
		} catch(Exception e) {
			// Malformed data: the data-error alert shows and the next isOK call loads again.
			needsLoad = true;
			showAlert(2, null);
		}
		
	}

	/**
	 * OkHttp invokes the callback on a background thread, so the body is read there and parseQuiz,
	 * which touches views, is posted to the UI thread.
	 */
	protected void fetchQuiz(String url) {
		
		try {

			Activity activity = (Activity) context;
			final Activity fActivity = activity;

			Request request = new Request.Builder().url(url).build();

			OkHttpClient okHttpClient = new OkHttpClient();
			Call call = okHttpClient.newCall(request);
			
			call.enqueue(new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					showNetworkError();
					e.printStackTrace();
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

					// Any non-2xx response is handled like a connection failure.
					if (response.isSuccessful()) {

						// string() reads the whole body into memory before closeResponse runs
						// below, so the posted parse works on the finished string.
						final String cacheData = response.body().string();
						
						fActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								parseQuiz(cacheData);
							}
						});

					} else {
						showNetworkError();
					}

					closeResponse(response);
					
				}

			});

		} catch (Exception e) {}

	}

	protected void closeResponse(Response response) {
		
		try {
			response.body().close();
			response.close();
		} catch (Exception e) {}
		
	}
	
	/**
	 * Can be called from the OkHttp thread: needsLoad is reset directly so the next isOK tries
	 * again, and the alert is posted to the UI thread.
	 */
	protected void showNetworkError() {
		
		try {

			Activity activity = (Activity) context;
			final Activity fActivity = activity;

			needsLoad = true;
		
			fActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int error = 1;
					showAlert(error, null);
				}
			});
		
		} catch (Exception e) {}
		
	}

	/**
	 * Past days try the cache first, while today's quiz (offset 0) is always fetched. A cache miss
	 * falls back to the network, passing the language and the day offset as query parameters.
	 */
	protected void loadQuizIfNeeded() {

		try {

			boolean loaded = false;
			
			if (quizDayOffset > 0) {
				loaded = loadCachedQuiz();
			}
			
			if (!loaded) {

				String url = "https://app.example/quiz/quiz.php?&lang=" + language + "&day=" + quizDayOffset;

				fetchQuiz(url);

			}

		} catch (Exception e) {}
	
	}

	/**
	 * Returns null when the index is outside answerViews or answerViews is null, so callers check
	 * for null before changing images.
	 */
	protected ImageButton getAnswerButton(int i, int j) {
		
		try {

			int k = answerIndex(i, j);
			ImageButton answerButton = (ImageButton) answerViews.get(k);
			return answerButton;
			
		} catch (Exception e) {
			return null;
		}
		
	}

	/**
	 * Ignored once submitted. Otherwise it resets all four buttons of question i to off30, then
	 * turns on option j and records it. A j outside 0 to 3 leaves every button off and the
	 * previous selection unchanged.
	 */
	protected void selectAnswer(int i, int j) {

		try {

			if (submitted) {
				return;
			}

			Activity activity = (Activity) context;

			int onDrawableId = AppUtils.getResourceId(activity, "drawable", "on30");
			int offDrawableId = AppUtils.getResourceId(activity, "drawable", "off30");
			
			ImageButton answerButton0 = getAnswerButton(i, 0);
			ImageButton answerButton1 = getAnswerButton(i, 1);
			ImageButton answerButton2 = getAnswerButton(i, 2);
			ImageButton answerButton3 = getAnswerButton(i, 3);

			if (answerButton0 != null) {
				answerButton0.setImageResource(offDrawableId);
			}
			
			if (answerButton1 != null) {
				answerButton1.setImageResource(offDrawableId);
			}
			
			if (answerButton2 != null) {
				answerButton2.setImageResource(offDrawableId);
			}
			
			if (answerButton3 != null) {
				answerButton3.setImageResource(offDrawableId);
			}
			
			switch (j) {
			
			case 0:
				if (answerButton0 != null) {
					answerButton0.setImageResource(onDrawableId);
				}
				selectedAnswers[i] = 0;
				break;

			case 1:
				if (answerButton1 != null) {
					answerButton1.setImageResource(onDrawableId);
				}
				selectedAnswers[i] = 1;
				break;

			case 2:
				if (answerButton2 != null) {
					answerButton2.setImageResource(onDrawableId);
				}
				selectedAnswers[i] = 2;
				break;

			case 3:
				if (answerButton3 != null) {
					answerButton3.setImageResource(onDrawableId);
				}
				selectedAnswers[i] = 3;
				break;

			}
			
		} catch (Exception e) {}
		
	}
	
	/**
	 * Shares the takequiz string followed by the link taken from the header row.
	 */
	protected void shareQuiz() {
	
		try {
			
			Activity activity = (Activity) context; 
			
			int stringId = AppUtils.getResourceId(activity, "string", "takequiz");
			String text = getResources().getString(stringId) + " " + shareLink;

			AppUtils.shareText(context, text);
			
		} catch (Exception e) {}
		
	}
	
	/**
	 * Four slots per question even for true/false questions; for example, question 2, option 3 is
	 * index 11.
	 */
	protected int answerIndex(int i, int j) {
		return i * 4 + j;
	}
	
	/**
	 * Requires every question answered; a single -1 entry shows the unanswered alert instead. Only
	 * the first submission sets submitted, loads resources and parses the cache again to append
	 * the answered rows. Later taps just show the score again.
	 */
	protected void submitQuiz() {

		try {

			boolean answered = true;
			
			for (int i = 0; i < questionCount; i ++) {
				int selectedAnswer = selectedAnswers[i];
				if (selectedAnswer < 0) {
					answered = false;
				}
			}
			
			if (answered) {

				calculating = true;
				
				if (!submitted) {

					submitted = true;
					
					// initResources must come before loadCachedQuiz, because the submitted parse
					// reads answerColor and moreText.
					initResources();
					
					loadCachedQuiz();
					
					scrollToBottom();
					
				}
				
				int delay = 300;
				
				Runnable runnable = new Runnable() { 
				    public void run() {
						showResult();
				    }
				};
				
				Handler handler = new Handler(Looper.getMainLooper());
				// The score dialog is posted 300 ms later on the main looper, after the scroll
				// scheduled above at 100 ms.
				handler.postDelayed(runnable, delay);
				
			} else {
				
				int type = 3;
				showAlert(type, null);

			}
			
		} catch (Exception e) {}
		
	}

	protected void playFanSound(int number) {
		
		try {

			Activity activity = (Activity) context;
			String fan = "fan";

			// Looks up the raw resource named fan plus the tier number; a non-positive id means
			// there is no such sound, and nothing plays.
			int soundId = AppUtils.getResourceId(activity, "raw", fan + String.valueOf(number));
			if (soundId <= 0) {
				return;
			}
			
			soundPlayer.playRaw(soundId);

		} catch (Exception e) {}
	
	}
	
	protected void showResult() {
	
		try {

			Activity activity = (Activity) context;
			int type = 0;
			
			int correct = 0;
			
			for (int i = 0; i < questionCount; i ++) {
				int selectedAnswer = selectedAnswers[i];
				int correctAnswer = correctAnswers[i];
				if (selectedAnswer == correctAnswer) {
					correct ++;
				}
			}
			
			// Rounded up: 2 of 3 correct is 66.67, shown as 67 %. questionCount is positive here
			// because the submit button is only added by a parse that found questions.
			int percentage = (int) Math.ceil(correct * 100.0 / questionCount);
			
			String message = "" + String.valueOf(correct) + "/" + String.valueOf(questionCount) + " : " + String.valueOf(percentage) + " %"; 
			
			int stringId = 0;
			
			// 0 or 1, choosing between the two phrases in each of the top two tiers.
			int random = (int) (Math.random() * 2);
			int fan = 0;
			
			// Tiers: 99 % or more gives fan 3, 80 % or more fan 2, and 50 % or more fan 1. Below
			// 50 % no phrase is added and fan stays 0. For example, 4 of 5 is 80 %, which gives
			// fan 2.
			if (percentage >= 99) {
				stringId = random == 0 ? AppUtils.getResourceId(activity, "string", "perfect") :
									     AppUtils.getResourceId(activity, "string", "impressive");
				fan = 3;
			} else
			if (percentage >= 80) {
				stringId = random == 0 ? AppUtils.getResourceId(activity, "string", "fantastic") :
					     			     AppUtils.getResourceId(activity, "string", "excellent");
				fan = 2;
			} else
			if (percentage >= 50) {
				stringId = AppUtils.getResourceId(activity, "string", "notbad");
				fan = 1;
			}
			
			if (percentage >= 50) {
				String text = getResources().getString(stringId);
				message += "\n" + text;
			}
		
			message = AppUtils.toUpper(message);
			
			showAlert(type, message);

			playFanSound(fan);
			
			calculating = false;
			
		} catch (Exception e) {}
		
	}

	/**
	 * The size is only a capacity hint: the list starts empty, and addQuestion inserts buttons in
	 * order at i * 4 + j, which keeps the indices contiguous.
	 */
	protected void initAnswers(int questionCount) {
	
		try {
			
			answerViews = new ArrayList(questionCount * 4);
			
			selectedAnswers = new int[questionCount];
			correctAnswers = new int[questionCount];

			for (int i = 0; i < questionCount; i ++) {
				selectedAnswers[i] = -1;
			}

		} catch (Exception e) {}
		
	}
	
	/**
	 * Inflates one question row and appends it to container. In a submitted parse, the inserts at
	 * i * 4 + j go ahead of the earlier rows' buttons, so answerIndex then resolves to the newest,
	 * answered row.
	 */
	protected void addQuestion(final int i, JSONArray jsonArrayQuestion) {
		
		try {
			
			Activity activity = (Activity) context;

			int layoutId = AppUtils.getResourceId(activity, "layout", "quizitem");
			
			RelativeLayout quizContainer = (RelativeLayout) inflater.inflate(layoutId, null);
			container.addView(quizContainer);

			TextView question = quizContainer.findViewById(AppUtils.getResourceId(activity, "id", "quizquestion"));
			// Question text is element 4, prefixed with its 1-based number, so i = 2 gives "3) ".
			String text = String.valueOf(i + 1) + ") " + jsonArrayQuestion.getString(4);
			
			if (text != null) {
				question.setText(text);
			}

			if (i == 0) {
				firstQuestionText = text;
			}

			// type 2 is a true/false question with only two options
			boolean isTrueFalse = Integer.parseInt(jsonArrayQuestion.getString(2)) == 2;

			int buttonId = AppUtils.getResourceId(activity, "id", "quizselectanswer0");
			ImageButton optionButton = quizContainer.findViewById(buttonId);
			int k = answerIndex(i, 0);
			answerViews.add(k, optionButton);
			optionButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					selectAnswer(i, 0);
				}
			});

			TextView answerText0 = quizContainer.findViewById(AppUtils.getResourceId(activity, "id", "quizanswertext0"));
			String option = jsonArrayQuestion.getString(5);
			
			// True/false rows ignore elements 5 and 6 and show the localized true and false labels
			// instead.
			if (isTrueFalse) {
				option = trueText;
			}
			if (option != null) {
				answerText0.setText(option);
			}

			buttonId = AppUtils.getResourceId(activity, "id", "quizselectanswer1");
			optionButton = quizContainer.findViewById(buttonId);
			k = answerIndex(i, 1);
			answerViews.add(k, optionButton);
			optionButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					selectAnswer(i, 1);
				}
			});

			TextView answerText1 = quizContainer.findViewById(AppUtils.getResourceId(activity, "id", "quizanswertext1"));
			option = jsonArrayQuestion.getString(6);
			
			if (isTrueFalse) {
				option = falseText;
			}
			if (option != null) {
				answerText1.setText(option);
			}

			buttonId = AppUtils.getResourceId(activity, "id", "quizselectanswer2");
			optionButton = quizContainer.findViewById(buttonId);
			k = answerIndex(i, 2);
			answerViews.add(k, optionButton);
			optionButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					selectAnswer(i, 2);
				}
			});

			TextView answerText2 = quizContainer.findViewById(AppUtils.getResourceId(activity, "id", "quizanswertext2"));
			option = jsonArrayQuestion.getString(7);
			
			if (option != null) {
				answerText2.setText(option);
			}

			buttonId = AppUtils.getResourceId(activity, "id", "quizselectanswer3");
			optionButton = quizContainer.findViewById(buttonId);
			k = answerIndex(i, 3);
			answerViews.add(k, optionButton);
			optionButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					selectAnswer(i, 3);
				}
			});

			TextView answerText3 = quizContainer.findViewById(AppUtils.getResourceId(activity, "id", "quizanswertext3"));
			option = jsonArrayQuestion.getString(8);
			
			if (option != null) {
				answerText3.setText(option);
			}

			// Element 3 is the 0-based correct option; a non-numeric value throws, and the rest of
			// the row setup is skipped.
			String correctAnswer = jsonArrayQuestion.getString(3);
			int correctOption = Integer.parseInt(correctAnswer);
			correctAnswers[i] = correctOption;
			
			// Options 2 and 3 are hidden, so only options 0 and 1 can be picked on a true/false
			// row.
			if (isTrueFalse) {

				View hiddenOption2 = quizContainer.findViewById(AppUtils.getResourceId(activity, "id", "quizanswer2"));
				View hiddenOption3 = quizContainer.findViewById(AppUtils.getResourceId(activity, "id", "quizanswer3"));
				
				hiddenOption2.setVisibility(View.GONE);
				hiddenOption3.setVisibility(View.GONE);
				
			}

			// Reveal mode: shows the answer section with the explanation, an optional reference
			// link, the correct option coloured in answerColor, and the button images set by
			// updateAnswerColors.
			if (submitted) {
			
				quizContainer.findViewById(AppUtils.getResourceId(activity, "id", "quizanswersection")).setVisibility(View.VISIBLE);
				
				TextView explain = quizContainer.findViewById(AppUtils.getResourceId(activity, "id", "quizexplain"));		
				
				String explainText = jsonArrayQuestion.getString(9);
				
				if (explainText != null) {
					explain.setText(explainText);
				}
				
				TextView refLink = quizContainer.findViewById(AppUtils.getResourceId(activity, "id", "quizref"));
				
				final String link = jsonArrayQuestion.getString(10);

				// A missing or empty link hides the reference text entirely.
				if (isEmptyString(link)) {
					refLink.setVisibility(View.GONE);
				} else {
					refLink.setVisibility(View.VISIBLE);
					refLink.setText(moreText);
					setUnderlinedText(refLink, moreText);
					refLink.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openLink(link);
						}
					});
				}
				
				String correctText = jsonArrayQuestion.getString(3);
				Integer correctIndex = Integer.parseInt(correctText);

				// The number label id is built from the raw correct-answer string; for example,
				// "2" gives quizanswernum2.
				TextView colorText0 = quizContainer.findViewById(AppUtils.getResourceId(activity, "id", "quizanswernum" + correctText));
				colorText0.setTextColor(answerColor);

				switch (correctIndex) {

				case 0:
					answerText0.setTextColor(answerColor);
					break;

				case 1:
					answerText1.setTextColor(answerColor);
					break;

				case 2:
					answerText2.setTextColor(answerColor);
					break;

				case 3:
					answerText3.setTextColor(answerColor);
					break;

				}
			
				updateAnswerColors(i);

			}
			
		} catch (Exception e) {}
	
	}

	/**
	 * Adds the final row, whose answer button runs submitQuiz and whose share button runs
	 * shareQuiz. Only the first, unsubmitted parse calls it.
	 */
	protected void addResultView() {
		
		try {

			Activity activity = (Activity) context;

			int layoutId = AppUtils.getResourceId(activity, "layout", "quizend");
			
			RelativeLayout quizEndContainer = (RelativeLayout) inflater.inflate(layoutId, null);
			container.addView(quizEndContainer);

			Button answerButton = quizEndContainer.findViewById(AppUtils.getResourceId(activity, "id", "buttonanswer"));
			Button shareButton = quizEndContainer.findViewById(AppUtils.getResourceId(activity, "id", "buttonshare"));
			
			answerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitQuiz();
				}
			});

			shareButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					shareQuiz();
				}
			});
			
		} catch (Exception e) {}
		
	}
		
	protected void openLink(String link) {
		
		try {
			
			Activity activity = (Activity) context;
			
			AppUtils.openUrl(activity, link);
			
		} catch (Exception e) {}
		
	}

	/**
	 * Inflates the page and keeps container, scroller and dayTitle for later methods. dayIndex 4
	 * (today) hides the next-day button and dayIndex 0 hides the previous-day button. It also
	 * creates the AudioPlayer that playFanSound uses.
	 */
	protected void initViews() {
		
		try {

			Activity activity = (Activity) context;

			int layoutId = AppUtils.getResourceId(activity, "layout", "quizpage");
			View quizPageView = inflater.inflate(layoutId, null);

			container = quizPageView.findViewById(AppUtils.getResourceId(activity, "id", "quizcontainer"));
			scroller = quizPageView.findViewById(AppUtils.getResourceId(activity, "id", "quizscroller"));
			dayTitle = quizPageView.findViewById(AppUtils.getResourceId(activity, "id", "quizdaytitle"));

			ImageButton navigationButton = null;
			int viewId = 0;

			if (dayIndex == 4) {
				viewId = AppUtils.getResourceId(activity, "id", "nextday");
				navigationButton = quizPageView.findViewById(viewId);
				navigationButton.setVisibility(View.INVISIBLE);
			} else
			if (dayIndex == 0) {
				viewId = AppUtils.getResourceId(activity, "id", "prevday");
				navigationButton = quizPageView.findViewById(viewId);
				navigationButton.setVisibility(View.INVISIBLE);
			}

			this.addView(quizPageView);
			
			int trueStringId = AppUtils.getResourceId(activity, "string", "answer_true");
			trueText = getResources().getString(trueStringId);
			
			int falseStringId = AppUtils.getResourceId(activity, "string", "answer_false");
			falseText = getResources().getString(falseStringId);
			
			soundPlayer = new AudioPlayer(activity);
			
		} catch (Exception e) {}
		
	}

} // QuizView
