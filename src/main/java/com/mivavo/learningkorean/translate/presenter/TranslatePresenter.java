/*
 * Runs each translation request on a new thread, which fills the query template, fetches the reply
 * over HTTP, extracts the translated text and posts the result or the error to the main thread.
 * There the view receives it if it is still attached. onDetach only clears the view reference, so
 * running requests still finish but their answers are dropped.
 */
package com.mivavo.learningkorean.translate.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivavo.learningkorean.translate.TranslateView;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Translates text through the Google translate endpoint on a background thread and answers the
 * view on the main thread. After onDetach() no answer reaches the view.
 */
public class TranslatePresenter {
    /**
     * Placeholders in order: source language, target language, URL-encoded text.
     */
    private static final String URL_GOOGLE = "http://translate.googleapis.com/translate_a/single?client=gtx&sl=%s&tl=%s&dt=t&q=%s";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared by onDetach and checked in each posted answer; volatile keeps that write visible
     * across threads.
     */
    private volatile TranslateView view;

    public TranslatePresenter(Context context, TranslateView view) {
        this.view = view;
    }

    public void searchByGoogle(final String text, final String from, final String to) {
        // Searches are neither cancelled nor serialised; two searches answer in the order their
        // requests finish.
        new Thread(() -> {
            try {
                final String translation = parseGoogle(get(String.format(URL_GOOGLE, from, to,
                        URLEncoder.encode(text, "UTF-8"))));
                mainHandler.post(() -> {
                    if (view != null) view.showMeanWordByGoogleFinish(translation);
                });
            } catch (Exception e) {
                final String message = e.toString();
                mainHandler.post(() -> {
                    if (view != null) view.showError(message);
                });
            }
        }).start();
    }

    public void onDetach() {
        view = null;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever the response headers say.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on every thrown exception, including the non-200 case.
            connection.disconnect();
        }
    }

    /**
     * The answer looks like [[["translation","source",...],...],...]: the translation is the
     * first element of each inner array, joined.
     */
    private static String parseGoogle(String json) throws Exception {
        // E.g. [[["Hello ","…"],["world","…"]]] yields "Hello world", because the chunks are
        // appended without any separator.
        JSONArray sentences = new JSONArray(json).getJSONArray(0);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sentences.length(); i++) {
            builder.append(sentences.getJSONArray(i).getString(0));
        }
        return builder.toString();
    }
}
