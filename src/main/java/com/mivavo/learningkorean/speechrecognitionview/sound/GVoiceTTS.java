/*
 * Speaks text through one TextToSpeech engine built on the application context. Until the init
 * callback reports success, speakText only stores the latest request, which the callback then
 * speaks; stopPlaying discards that stored request too.
 */
package com.mivavo.learningkorean.speechrecognitionview.sound;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks text with the system TextToSpeech. Text asked for before the engine is ready is spoken
 * once it is.
 */
public class GVoiceTTS {
    private final TextToSpeech textToSpeech;
    private boolean isReady = false;
    /**
     * Only the newest early request is kept; each call made before init overwrites it.
     */
    private String pendingText;
    private Locale pendingLocale;
    private float pendingRate;

    public GVoiceTTS(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
            // On failure isReady stays false, and every later request is only stored.
            isReady = status == TextToSpeech.SUCCESS;
            if (isReady && pendingText != null) {
                speakText(pendingText, pendingLocale, pendingRate);
                pendingText = null;
            }
        });
    }

    public void speakText(String text, Locale locale, float rate) {
        if (!isReady) {
            pendingText = text;
            pendingLocale = locale;
            pendingRate = rate;
            return;
        }
        textToSpeech.setLanguage(locale);
        textToSpeech.setSpeechRate(rate);
        // QUEUE_FLUSH cuts off any speech in progress.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "GVoiceTTS");
    }

    public boolean isPlaying() {
        return textToSpeech.isSpeaking();
    }

    public void stopPlaying() {
        pendingText = null;
        textToSpeech.stop();
    }
}
