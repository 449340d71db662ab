package com.mivavo.learningkorean.voice;

import android.app.Activity;
import android.view.View;

import com.mivavo.learningkorean.R;

/**
 * Drives the speaker view (fr_speaker): a round button that moves up while listening, changes
 * colour while voicing and shows the sound level as a ring around it.
 */
public class Speaker {
    private static final int COLOR_VOICING = 0xff43a047;
    private final View view;
    private final View level;
    private final View button;
    private final float moveDistance;
    private boolean voicing = false;
    private int colorDefault = 0xfff44336;

    public Speaker(Activity activity, View view) {
        this.view = view;
        level = view.findViewById(R.id.speaker_level);
        button = view.findViewById(R.id.speaker_button);
        moveDistance = 48 * activity.getResources().getDisplayMetrics().density;
    }

    public void setColorDefault(int color) {
        colorDefault = color;
        if (!voicing) button.getBackground().mutate().setTint(color);
    }

    public boolean isVoicing() {
        return voicing;
    }

    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
        button.getBackground().mutate().setTint(voicing ? COLOR_VOICING : colorDefault);
    }

    public void show() {
        view.animate().cancel();
        view.setTranslationY(0);
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1).setDuration(300);
    }

    /**
     * Fades the speaker out and removes it from the screen after duration ms.
     */
    public void hideAnimation(int duration) {
        stop();
        view.animate().cancel();
        view.animate().alpha(0).translationY(0).setDuration(duration)
                .withEndAction(() -> view.setVisibility(View.GONE));
    }

    /**
     * Hides the speaker after the system recognizer answered instead of the in-app one.
     */
    public void hideAnimationForGgSpeak(int duration) {
        hideAnimation(duration);
    }

    public void moveUp(int duration) {
        view.animate().translationY(-moveDistance).setDuration(duration);
    }

    public void moveDown(int duration) {
        view.animate().translationY(0).setDuration(duration);
    }

    /**
     * level as the recognizer reports it (about -2.5 when silent, 10 when loud): the ring grows
     * up to 1.6 times the button.
     */
    public void update(double level) {
        float scale = 1f + 0.6f * (float) Math.max(0, Math.min(1, (level + 2.5) / 12.5));
        this.level.setScaleX(scale);
        this.level.setScaleY(scale);
    }

    public void stop() {
        setVoicing(false);
        update(-2.5);
    }
}
