/*
 * Shows the word passed in the intent, starts one Google translation for it on create and puts the
 * answer, or the formatted error, into tv_mean. TranslatePresenter calls back on the main thread,
 * and only showMeanWordByGoogleFinish and showError change this screen. The presenter is detached
 * in onDestroy so that a late answer is dropped.
 */
package com.mivavo.learningkorean.translate;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.translate.presenter.TranslatePresenter;

/**
 * Shows a text (EXTRA_WORD_TRANSLATE) and its translation from EXTRA_FROM_TRANSLATE into
 * EXTRA_TO_TRANSLATE, or the error when the translation fails.
 */
public class DictionaryActivity extends Activity implements TranslateView {
    private TextView tvMean;
    private TranslatePresenter translatePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        String word = getIntent().getStringExtra(Def.EXTRA_WORD_TRANSLATE);
        ((TextView) findViewById(R.id.tv_word)).setText(word);
        tvMean = findViewById(R.id.tv_mean);
        findViewById(R.id.btn_close).setOnClickListener(view -> finish());
        // The activity serves as both the Context and the view that the presenter answers.
        translatePresenter = new TranslatePresenter(this, this);
        translatePresenter.searchByGoogle(word, getIntent().getStringExtra(Def.EXTRA_FROM_TRANSLATE),
                getIntent().getStringExtra(Def.EXTRA_TO_TRANSLATE));
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy means an answer that arrives after the screen closes is
        // not written into its views.
        translatePresenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void showMeanWordByGoogleFinish(String word) {
        tvMean.setText(word);
    }

    @Override
    public void showError(String messeage) {
        // The exception text fills the placeholder of tr_translate_error.
        tvMean.setText(getString(R.string.tr_translate_error, messeage));
    }

    @Override
    public void onDownLoadDataError() {
    }

    @Override
    public void showMeanWordByHistoryFinish(TranslateModel translateModel) {
    }

    @Override
    public void showMeanWordByDbFinish(TranslateModel translateModel) {
    }

    @Override
    public void onDownLoadDataComplete() {
    }

    @Override
    public void showMeanWordByOffline(String word) {
    }

    @Override
    public void showMeanWordByYandexFinish(String word) {
    }

    @Override
    public void showExistsWordInFavorite(boolean isExists) {
    }
}
