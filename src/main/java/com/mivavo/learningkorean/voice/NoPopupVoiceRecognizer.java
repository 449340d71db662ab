/*
 * Runs one speech recognition session at a time in the language Def.LANG_CODE_LEARNING and turns
 * the recognizer's callbacks into VoiceRecognitionListener calls. listen() records the expected
 * phrase, destroys any previous recognizer and starts a new one. Readiness, the start of speech
 * and the sound level are passed straight on, and errors become short texts. Results are scored
 * against the expected phrase with similarity. Buffer, end-of-speech, partial-result and event
 * callbacks are ignored.
 */
package com.mivavo.learningkorean.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.mivavo.learningkorean.common.Def;

import java.util.ArrayList;

/**
 * Listens in Korean through SpeechRecognizer without the system dialog and reports to a
 * VoiceRecognitionListener; a result carries the best similarity among the candidates.
 */
public class NoPopupVoiceRecognizer extends BaseVoiceRecognizer implements RecognitionListener {
    private final Activity activity;
    private final VoiceRecognitionListener listener;
    private SpeechRecognizer recognizer;
    /**
     * Empty until listen() is called; against an empty expectation, similarity scores any
     * non-empty text 0.
     */
    private String expected = "";

    public NoPopupVoiceRecognizer(Activity activity, VoiceRecognitionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Starts a new session; a running one is dropped first.
     */
    public void listen(String expected) {
        this.expected = expected;
        // Destroying the previous recognizer first keeps at most one recognizer per instance.
        stop();
        recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Def.LANG_CODE_LEARNING);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Def.LANG_CODE_LEARNING);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());
        // Up to five candidates come back, and onResults scores each of them.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        recognizer.startListening(intent);
    }

    public void stop() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listener.onReadyForSpeech();
    }

    @Override
    public void onBeginningOfSpeech() {
        listener.onStartOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        listener.onSpeeching(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        listener.onErrorOfSpeech(getErrorText(error));
    }

    @Override
    public void onResults(Bundle results) {
        // A missing bundle or an empty list is reported like the recognizer's own no-match error,
        // i.e. as "No match".
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts == null || texts.isEmpty()) {
            onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        // Starting at -1 means the first candidate is taken even with score 0, and the strict >
        // keeps the earlier of two equal scores. E.g. expected "abc" with candidates "abd" (2/3)
        // and "abc" (1) reports 1 and "abc".
        double best = -1;
        String bestText = "";
        for (String text : texts) {
            double score = similarity(expected, text);
            if (score > best) {
                best = score;
                bestText = text;
            }
        }
        listener.onResultOfSpeech(best, bestText);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    private static String getErrorText(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                return "Audio recording error";
            case SpeechRecognizer.ERROR_CLIENT:
                return "Client side error";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "Insufficient permissions";
            case SpeechRecognizer.ERROR_NETWORK:
            // Both network codes map to the same text.
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "Network error";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "No match";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "Recognizer busy";
            case SpeechRecognizer.ERROR_SERVER:
                return "Server error";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "No speech input";
            // Codes not listed keep their number in the text, e.g. "Recognition error 99".
            default:
                return "Recognition error " + error;
        }
    }
}
