package com.mivavo.learningkorean.translate;

/**
 * What a translation screen shows. TranslatePresenter answers every search on the main thread
 * through showMeanWordByGoogleFinish or showError.
 */
public interface TranslateView {

    void onDownLoadDataError();

    void showMeanWordByHistoryFinish(TranslateModel translateModel);

    void showMeanWordByDbFinish(TranslateModel translateModel);

    void onDownLoadDataComplete();

    void showMeanWordByGoogleFinish(String word);

    void showMeanWordByOffline(String word);

    void showMeanWordByYandexFinish(String word);

    void showExistsWordInFavorite(boolean isExists);

    void showError(String messeage);
}
