/*
 * A fill-in-the-blank question. onCreate splits the entry's Korean on whitespace, picks one word
 * at random and strips punctuation from it to get hiddenWord. onCreateView shows the phrase with
 * that word blanked, along with the translation and a sound button. Check reveals the full phrase
 * and passes to BaseTestFragment.answer whether the typed text matches.
 */
package com.mivavo.learningkorean.fragment.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;

/**
 * The phrase with one word blanked: the user types the word and checks it.
 */
public class TestCompleteWordFragment extends BaseTestFragment {
    private static final String BLANK = "____";
    private String[] words;
    private int blankIndex;
    private String hiddenWord;

    public static TestCompleteWordFragment newInstance(GeneralEntry entry) {
        TestCompleteWordFragment fragment = new TestCompleteWordFragment();
        fragment.setArguments(newArguments(entry));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        words = entry.getKorean().trim().split("\\s+");
        // The bounds passed are the indexes of the first and last words.
        blankIndex = Util.random(0, words.length - 1);
        // punctuation stays visible; only the word's letters are asked
        hiddenWord = words[blankIndex].replaceAll("[?.,!'\"]", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_test_complete_word, container, false);
        TextView tvQuestion = fragment.findViewById(R.id.tv_question);
        EditText etAnswer = fragment.findViewById(R.id.et_answer);
        String[] shown = words.clone();
        // For example, the word "hello," gives hiddenWord "hello" and shows "____,". A word made
        // only of punctuation leaves hiddenWord empty and is shown unchanged, because replacing an
        // empty string would insert the blank between every character.
        shown[blankIndex] = hiddenWord.isEmpty() ? shown[blankIndex] : shown[blankIndex].replace(hiddenWord, BLANK);
        tvQuestion.setText(String.join(" ", shown));
        ((TextView) fragment.findViewById(R.id.tv_translate)).setText(entry.getTranslate());
        fragment.findViewById(R.id.ic_speak).setOnClickListener(v -> playPhrase());
        fragment.findViewById(R.id.btn_check).setOnClickListener(v -> {
            tvQuestion.setText(entry.getKorean());
            // The match ignores surrounding spaces and letter case; an empty hiddenWord is matched
            // by an empty answer.
            answer(etAnswer.getText().toString().trim().equalsIgnoreCase(hiddenWord));
        });
        return fragment;
    }
}
