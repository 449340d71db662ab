package com.mivavo.learningkorean.voice;

/**
 * Callbacks of a voice recognizer session, called on the main thread.
 */
public interface VoiceRecognitionListener {
    void onReadyForSpeech();

    void onStartOfSpeech();

    /**
     * Sound level of the input, in dB as the recognizer reports it.
     */
    void onSpeeching(double level);

    /**
     * score is the similarity (0..1) of text to the expected phrase.
     */
    void onResultOfSpeech(double score, String text);

    void onErrorOfSpeech(String err);
}
