/*
 * Animates a row of rounded bars, one per colour, through four states held in three flags. The
 * bars are still dots when not playing, wave gently after play(), take their size from the latest
 * sound level between onBeginningOfSpeech and onEndOfSpeech, and circle the centre from
 * onEndOfSpeech until onResults or onError. The view registers itself as the recognizer's
 * listener. Each callback updates the flags or level first and then forwards the call to an
 * optional second listener. onDraw reads the flags and the time since play() and, while playing,
 * schedules its own next frame, so no recognizer callback has to invalidate.
 */
package com.mivavo.learningkorean.speechrecognitionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one rounded bar per colour. Between play() and stop() the bars wave gently while idle,
 * follow the sound level while the user speaks and circle while the speech is being recognised.
 * It is the SpeechRecognizer's listener and passes every callback on to its own listener.
 */
public class RecognitionProgressView extends View implements RecognitionListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Its length sets how many bars are drawn; bar i takes colors[i] and takes its maximum height
     * from barMaxHeights, cycled by index.
     */
    private int[] colors = {Color.GRAY};
    /**
     * Heights are in dp and converted with density at draw time; a shorter array repeats, so the
     * single default gives every bar 20 dp.
     */
    private int[] barMaxHeights = {20};
    private float circleRadius;
    private float spacing;
    private float idleAmplitude;
    private float rotationRadius;
    /** Last sound level, from 0 to 1. */
    private float level;
    private boolean isPlaying;
    private boolean isSpeaking;
    private boolean isProcessing;
    private long startTime;
    /**
     * May stay null; each callback checks it and forwards only after updating this view's own
     * state.
     */
    private RecognitionListener recognitionListener;

    public RecognitionProgressView(Context context) {
        this(context, null);
    }

    public RecognitionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        circleRadius = 5 * density;
        spacing = 10 * density;
        idleAmplitude = 3 * density;
        rotationRadius = 25 * density;
    }

    public void setSpeechRecognizer(SpeechRecognizer speechRecognizer) {
        speechRecognizer.setRecognitionListener(this);
    }

    public void setRecognitionListener(RecognitionListener recognitionListener) {
        this.recognitionListener = recognitionListener;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setBarMaxHeightsInDp(int[] heights) {
        barMaxHeights = heights;
        invalidate();
    }

    public void setCircleRadiusInDp(int radius) {
        circleRadius = radius * density;
        invalidate();
    }

    public void setSpacingInDp(int spacing) {
        this.spacing = spacing * density;
        invalidate();
    }

    public void setIdleStateAmplitudeInDp(int amplitude) {
        // Unlike the size setters this does not invalidate; the new value shows from the next
        // frame drawn.
        idleAmplitude = amplitude * density;
    }

    public void setRotationRadiusInDp(int radius) {
        rotationRadius = radius * density;
    }

    public void play() {
        isPlaying = true;
        // Resetting the clock restarts the wave phase and puts the circling bars back at their
        // starting angles.
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        isPlaying = false;
        isSpeaking = false;
        isProcessing = false;
        level = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = colors.length;
        // Distance between bar centres: at density 2 the defaults give 2*10 + 20 = 40 px.
        float step = 2 * circleRadius + spacing;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Centres the row: with 4 bars and a step of 20 px the centres lie at centerX -30, -10,
        // +10 and +30.
        float firstX = centerX - (count - 1) * step / 2;
        long time = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < count; i++) {
            float x = firstX + i * step;
            float y = centerY;
            float halfHeight = circleRadius;
            // Processing is tested before speaking, so it wins if both flags are set; with
            // isPlaying false no branch runs and each bar stays a dot.
            if (isPlaying && isProcessing) {
                // One turn takes about 1885 ms (2π×300); the bars are spread evenly, e.g. 90
                // degrees apart for 4 colours.
                double angle = time / 300.0 + i * 2 * Math.PI / count;
                x = centerX + (float) (rotationRadius * Math.cos(angle));
                y = centerY + (float) (rotationRadius * Math.sin(angle));
            } else if (isPlaying && isSpeaking) {
                float maxHeight = barMaxHeights[i % barMaxHeights.length] * density;
                // E.g. level 0.5 and a 40 px maximum give a half height of 10 px; a quiet level
                // never shrinks the bar below the dot.
                halfHeight = Math.max(circleRadius, level * maxHeight / 2);
            } else if (isPlaying) {
                // |sin| repeats about every 628 ms (π×200); adding i shifts each bar's phase by
                // one radian, so the bars rise one after another.
                halfHeight += idleAmplitude * (float) Math.abs(Math.sin(time / 200.0 + i));
            }
            paint.setColor(colors[i]);
            // A corner radius equal to half the bar width keeps both ends round.
            canvas.drawRoundRect(x - circleRadius, y - halfHeight, x + circleRadius, y + halfHeight,
                    circleRadius, circleRadius, paint);
        }
        if (isPlaying) {
            // The frame loop lives here: after stop(), one last invalidate draws the still row and
            // no further frame is requested.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (recognitionListener != null) recognitionListener.onReadyForSpeech(params);
    }

    @Override
    public void onBeginningOfSpeech() {
        isSpeaking = true;
        if (recognitionListener != null) recognitionListener.onBeginningOfSpeech();
    }

    /**
     * Stores the clamped level for onDraw: 4 dB gives (4+2)/12 = 0.5, -5 gives 0 and 12 gives 1.
     */
    @Override
    public void onRmsChanged(float rmsdB) {
        // The recognizer reports roughly -2 dB (silence) to 10 dB (loud speech).
        level = Math.min(1f, Math.max(0f, (rmsdB + 2) / 12));
        if (recognitionListener != null) recognitionListener.onRmsChanged(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        if (recognitionListener != null) recognitionListener.onBufferReceived(buffer);
    }

    @Override
    public void onEndOfSpeech() {
        isSpeaking = false;
        // Switches from level bars to circling while the recognizer works on the result.
        isProcessing = true;
        if (recognitionListener != null) recognitionListener.onEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        // Clearing both flags returns a playing view to the idle wave.
        isSpeaking = false;
        isProcessing = false;
        if (recognitionListener != null) recognitionListener.onError(error);
    }

    @Override
    public void onResults(Bundle results) {
        // Only processing is cleared; after the usual onEndOfSpeech this leaves the idle wave
        // until stop().
        isProcessing = false;
        if (recognitionListener != null) recognitionListener.onResults(results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if (recognitionListener != null) recognitionListener.onPartialResults(partialResults);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        if (recognitionListener != null) recognitionListener.onEvent(eventType, params);
    }
}
