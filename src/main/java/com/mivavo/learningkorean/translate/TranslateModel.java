package com.mivavo.learningkorean.translate;

/**
 * A looked-up word, as handed to TranslateView. No caller reads its content yet.
 */
public class TranslateModel {
}
