package com.mivavo.learningkorean.translate.amination;

/**
 * The view animations YoYo plays: the animated property and its start and end values.
 */
public enum Techniques {
    FadeIn("alpha", 0f, 1f),
    FadeOut("alpha", 1f, 0f),
    Rotate("rotation", 0f, 360f);

    final String property;
    final float from;
    final float to;

    Techniques(String property, float from, float to) {
        this.property = property;
        this.from = from;
        this.to = to;
    }
}
