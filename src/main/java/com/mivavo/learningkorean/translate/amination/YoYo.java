/*
 * Builds and starts an ObjectAnimator for a Techniques value: with() picks the technique,
 * duration() replaces the 1000 ms default and playOn() starts it.
 */
package com.mivavo.learningkorean.translate.amination;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Plays a Techniques animation on a view: YoYo.with(technique).duration(ms).playOn(view).
 */
public class YoYo {
    private final Techniques technique;
    private long duration = 1000;

    private YoYo(Techniques technique) {
        this.technique = technique;
    }

    public static YoYo with(Techniques technique) {
        return new YoYo(technique);
    }

    public YoYo duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ObjectAnimator playOn(View view) {
        // The property is set by name, e.g. "alpha" through setAlpha, from the technique's start
        // value to its end value.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, technique.property, technique.from, technique.to);
        animator.setDuration(duration);
        animator.start();
        return animator;
    }
}
