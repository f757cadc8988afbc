package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.media.MediaPlayer;

/**
 * Plays a short raw sound (QuizView's fan1..3 after a score); each player is released when done.
 */
public class AudioPlayer {

    protected Activity activity;

    public AudioPlayer(Activity activity) {
        this.activity = activity;
    }

    protected void playRaw(int rawResId) {
        try {
            MediaPlayer player = MediaPlayer.create(activity, rawResId);
            if (player == null) return;
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (Exception e) { }
    }
}
