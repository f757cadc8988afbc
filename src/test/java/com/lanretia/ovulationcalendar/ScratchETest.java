package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ScratchETest extends InfoScreens {
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/e-work/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test
    public void shots() throws Exception {
        serverFlags();
        AppSettings.themeIndex = 2;
        InfoActivity info = infoMenu();
        shot(info, "info");
        AppUtils.putPreference("ladycalc", "0");
        CycletipsActivity tips = Robolectric.buildActivity(CycletipsActivity.class).setup().get();
        tips.findViewById(ViewIds.tipsHeader1).performClick();
        tips.findViewById(ViewIds.tipsHeader4).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        shot(tips, "tips");
        info.findViewById(R.id.button_smart).performClick();
        Quiz quiz = next(info, Quiz.class);
        QuizView today = (QuizView) quiz.pagerAdapter.pages.get(4);
        waitFor(() -> today.questionCount == 3);
        shot(quiz, "quiz");
        info.findViewById(R.id.button_blog).performClick();
        Blog blog = next(info, Blog.class);
        waitFor(() -> !((BlogPageView) blog.adapter.blogs.get(2)).title.isEmpty());
        shot(blog, "blog");
        info.findViewById(R.id.button_faq).performClick();
        shot(next(info, Faq.class), "faq");
        info.findViewById(R.id.button_game).performClick();
        shot(next(info, Ladyquiz.class), "game");
    }
}
