/*
 * Robolectric tests that open the blog, the FAQ and the quiz from InfoActivity's buttons, then
 * check paging, caching in preferences, search, sharing and scoring. The inherited InfoScreens
 * helpers, such as infoMenu, next, waitFor, byText and shared, carry each step. Pages whose
 * content arrives later are awaited with waitFor before their views are read. The fixed 360x640 dp
 * screen keeps list child positions the same between runs.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.lanretia.stubs.StandInServer;

/** The blog, the FAQ and the quiz, each from the calendar's info menu; their rules and error paths. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp")
public class ContentScreensTest extends InfoScreens {

    static String text(View page, String name) {
        // Views are found by resource name at run time. The page's context must be an Activity, or
        // the cast fails.
        return ((TextView) page.findViewById(AppUtils.getResourceId((android.app.Activity) page.getContext(), "id", name)))
                .getText().toString();
    }

    static String alert(android.app.Activity a) {
        // Reads the latest dialog's quizalerttext, so it throws a NullPointerException if no
        // dialog has been shown yet.
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(id(a, "quizalerttext"))).getText().toString();
    }

    // ---- blog ----

    @Test
    public void blogFromMenuLoadsPostsPagesBackAndShares() throws Exception {
        serverFlags(); // setup_blog: the newest post per language
        InfoActivity info = infoMenu();
        info.findViewById(R.id.button_blog).performClick();
        Blog blog = next(info, Blog.class);
        // Blog pages sit in the adapter oldest first, so index 2 is the newest post and its
        // next-day button is hidden.
        BlogPageView newest = (BlogPageView) blog.adapter.blogs.get(2);
        waitFor(() -> text(newest, "blogtitle").equals("TEMPERATURE"));
        assertTrue(text(newest, "blogtext").startsWith("The body temperature rises after ovulation.\nMEASURE at"));
        assertEquals(View.INVISIBLE, newest.findViewById(id(blog, "blognextday")).getVisibility());

        newest.findViewById(id(blog, "blogprevday")).performClick(); // android:onClick tapPrev
        assertEquals(1, blog.pager.getCurrentItem());
        BlogPageView previous = (BlogPageView) blog.adapter.blogs.get(1);
        waitFor(() -> text(previous, "blogtitle").equals("FERTILE DAYS"));
        assertEquals("Nora", text(previous, "blogauthor"));
        // A loaded post is stored under blog_en_ plus its number, as a JSON array of entries.
        assertTrue(AppUtils.getPreference("blog_en_1").startsWith("[[1,"));

        byText(blog, "Share").performClick();
        assertEquals("https://calendarapp.example/blog/?num=1", shared(blog));
    }

    @Test
    public void blogCacheWinsAndLastReadOpensWhenTheServerSaysX() throws Exception {
        AppUtils.putPreference("setup_blog", "x");
        AppUtils.putPreference("lastblog_en", "1");
        // The cached entry ends in "<h>title|text". The part before | becomes the upper-cased
        // title and the rest becomes the body.
        AppUtils.putPreference("blog_en_1", "[[1,\"19000\",\"\",\"\",\"\",\"\",\"<h>Cached post|From the cache\"]]");
        InfoActivity info = infoMenu();
        info.findViewById(R.id.button_blog).performClick();
        Blog blog = next(info, Blog.class);
        // With "x" from the server the pager holds two pages and opens on page 1, the last-read
        // post.
        assertEquals(2, blog.adapter.getCount());
        assertEquals(1, blog.pager.getCurrentItem());
        BlogPageView last = (BlogPageView) blog.adapter.blogs.get(1);
        assertEquals("CACHED POST", text(last, "blogtitle"));
        assertEquals("From the cache", text(last, "blogtext"));

        last.findViewById(id(blog, "blognextday")).performClick(); // last page: next stays put
        assertEquals(1, blog.pager.getCurrentItem());
        last.findViewById(id(blog, "blogprevday")).performClick();
        BlogPageView first = (BlogPageView) blog.adapter.blogs.get(0);
        // Page 0 has no previous-day button. Its post is not cached, so its title arrives later.
        assertEquals(View.INVISIBLE, first.findViewById(id(blog, "blogprevday")).getVisibility());
        waitFor(() -> text(first, "blogtitle").equals("KNOW YOUR CYCLE"));
    }

    // ---- FAQ ----

    @Test
    public void faqFromMenuListsSearchesAndShares() throws Exception {
        InfoActivity info = infoMenu();
        info.findViewById(R.id.button_faq).performClick();
        Faq faq = next(info, Faq.class);
        ListView list = faq.findViewById(id(faq, "faqlist"));
        // All 72 questions are listed, and the first one is shown at the top.
        assertEquals(72, list.getAdapter().getCount());
        assertEquals("HOW DOES THE APP PREDICT MY NEXT PERIOD?", text(list.getChildAt(0), "faq_q"));

        ((EditText) faq.findViewById(id(faq, "faqsearch"))).setText("due date");
        faq.findViewById(id(faq, "faqsearchbutton")).performClick();
        // The search scrolls after a delay. Idling the main looper for 1400 ms lets the list reach
        // position 23.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(23, list.getFirstVisiblePosition());
        assertEquals("HOW IS THE DUE DATE CALCULATED?", text(list.getChildAt(0), "faq_q"));

        byText(faq, "Share").performClick();
        assertEquals("https://app.example", shared(faq));
    }

    /** A match in question and answer wins; else the last question match; else the first answer match; else no scroll. */
    @Test
    public void faqSearchRules() {
        Faq faq = org.robolectric.Robolectric.buildActivity(Faq.class).setup().get();
        // Each result is a 0-based question position, and -1 means no scroll.
        assertEquals(25, faq.adapter.findIndex("Temperature"));
        assertEquals(39, faq.adapter.findIndex("how do i record"));
        assertEquals(68, faq.adapter.findIndex("contraception"));
        assertEquals(-1, faq.adapter.findIndex("zzz"));
    }

    // ---- quiz ----

    /** Answers every question of a page: the right option, except question `wrong` (-1: none). */
    static void answer(QuizView page, int wrong) {
        for (int i = 0; i < page.questionCount; i++) {
            // Answer views form a flat list with four slots per question, so option pick of
            // question i is at i * 4 + pick. (correct + 1) % 2 always differs from correct and is
            // 0 or 1; for example, correct 0 gives 1 and correct 3 gives 0.
            int pick = i == wrong ? (page.correctAnswers[i] + 1) % 2 : page.correctAnswers[i];
            ((View) page.answerViews.get(i * 4 + pick)).performClick();
        }
    }

    /** The quiz row of the info menu → the quiz, its pages still loading. */
    static Quiz openQuiz() {
        InfoActivity info = infoMenu();
        info.findViewById(R.id.button_smart).performClick();
        return next(info, Quiz.class);
    }

    static Quiz quizFromMenu() throws Exception {
        Quiz quiz = openQuiz();
        // Page 4 is today, and earlier days sit at lower indices, with yesterday at 3.
        QuizView today = (QuizView) quiz.pagerAdapter.pages.get(4);
        // Waits until today's page holds its three questions and has no load pending.
        waitFor(() -> today.questionCount == 3 && !today.needsLoad);
        return quiz;
    }

    @Test
    public void quizFromMenuScoresTodayShareAndEarlierDays() throws Exception {
        Quiz quiz = quizFromMenu();
        assertEquals(4, quiz.quizPager.getCurrentItem());
        QuizView today = (QuizView) quiz.pagerAdapter.pages.get(4);
        answer(today, -1);
        byText(today, "Check answers").performClick();
        // Idling for 400 ms lets the delayed score alert appear before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(alert(quiz), alert(quiz).startsWith("Your score: 3/3 : 100 %\n"));

        byText(today, "Share").performClick();
        // The share link carries today's epoch day, the same count the quiz pages are keyed by.
        long day = java.time.LocalDate.now().toEpochDay();
        assertEquals("Take the daily quiz https://calendarapp.example/quiz/?day=" + day, shared(quiz));

        today.findViewById(id(quiz, "prevday")).performClick(); // android:onClick tapPrev
        assertEquals(3, quiz.quizPager.getCurrentItem());
        QuizView yesterday = (QuizView) quiz.pagerAdapter.pages.get(3);
        waitFor(() -> ("https://calendarapp.example/quiz/?day=" + (day - 1)).equals(yesterday.shareLink));
        // Yesterday's questions are cached under the language code followed by its epoch day.
        assertTrue(AppUtils.getPreference("en" + (day - 1)) != null);
    }

    /** Broken quiz data shows the data error, and the page loads again on its next check. */
    @Test
    public void quizShowsADataErrorAndLoadsAgain() throws Exception {
        // answerNext queues a 200 reply with cut-off JSON for the next quiz.php request whose day
        // is 0, so today's page cannot parse its questions.
        StandInServer.answerNext("/quiz/quiz.php", "day", "0", 200, "[[\"20");
        Quiz quiz = openQuiz();
        QuizView today = (QuizView) quiz.pagerAdapter.pages.get(4);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("The data could not be read.", alert(quiz));
        // The failed page keeps needsLoad set, and calling isOK starts the load again.
        assertTrue(today.needsLoad);
        today.isOK();
        waitFor(() -> today.questionCount == 3 && !today.needsLoad);
    }

    @Test
    public void quizRefusesAnUnansweredQuestionAndMarksAWrongAnswer() throws Exception {
        Quiz quiz = quizFromMenu();
        QuizView today = (QuizView) quiz.pagerAdapter.pages.get(4);
        ((View) today.answerViews.get(0)).performClick(); // only question 1 answered
        byText(today, "Check answers").performClick();
        assertEquals("Please answer every question.", alert(quiz));
        // An incomplete set of answers is refused before scoring, so submitted stays false.
        assertTrue(!today.submitted);

        // Question index 1 is answered wrongly, giving 2 of 3 right: 66.7 %, shown rounded as 67
        // %.
        answer(today, 1);
        byText(today, "Check answers").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("Your score: 2/3 : 67 %\nNOT BAD!", alert(quiz));
        View second = today.container.getChildAt(5); // re-rendered with explanations below the first pass
        assertEquals(View.VISIBLE, second.findViewById(id(quiz, "quizanswersection")).getVisibility());
        int wrongPick = (today.correctAnswers[1] + 1) % 2;
        ImageButton wrong = second.findViewById(id(quiz, "quizselectanswer" + wrongPick));
        // The wrong option's button is drawn from the on30r drawable. shadowOf gives the resource
        // id the drawable was created from.
        assertEquals(AppUtils.getResourceId(quiz, "drawable", "on30r"), shadowOf(wrong.getDrawable()).getCreatedFromResId());
    }
}
