/*
 * Builds a multiple-choice question with four answers. init packs the question type, the right
 * phrase and three other phrases into the arguments. After BaseTestFragment has read the right
 * phrase into entry, onCreate puts all four phrases in choices and shuffles them once.
 * onCreateView shows the question, which is either a prompt plus sound for the listening types or
 * the phrase's translation or Korean. It labels the four answer views with the field the type asks
 * for. A tap marks the answers and passes the result to BaseTestFragment.answer for scoring.
 */
package com.mivavo.learningkorean.fragment.test;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.DefMessage;
import com.mivavo.learningkorean.entry.GeneralEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The multiple-choice questions (Def.TYPE_TEST_*): a question (the phrase's sound, Korean or
 * translation) and four answers, the phrase's and three others', in random order.
 */
public abstract class BaseChoiceTestFragment extends BaseTestFragment {
    /**
     * Only init writes this key and only onCreate reads it.
     */
    private static final String EXTRA_TYPE_TEST = "EXTRA_TYPE_TEST";
    private static final int[] ANSWER_IDS = {R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3, R.id.tv_answer4};
    private int type;
    /**
     * Filled and shuffled once in onCreate; its order is the order of the four answer views, so a
     * rebuilt view keeps the same layout while the instance lives.
     */
    private final List<GeneralEntry> choices = new ArrayList<>();

    /**
     * Each subclass passes its Def.TYPE_TEST_* constant here; ran2 to ran4 are the wrong answers.
     */
    protected static <T extends BaseChoiceTestFragment> T init(T fragment, int type, GeneralEntry entry,
                                                             GeneralEntry ran2, GeneralEntry ran3, GeneralEntry ran4) {
        Bundle args = newArguments(entry);
        args.putInt(EXTRA_TYPE_TEST, type);
        args.putSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY, ran2);
        args.putSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY, ran3);
        args.putSerializable(DefMessage.EXTRA_PHRASE_RAN4_ENTRY, ran4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing key reads as 0.
        type = args.getInt(EXTRA_TYPE_TEST);
        choices.addAll(Arrays.asList(entry,
                (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY),
                (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY),
                (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_RAN4_ENTRY)));
        // For example, [right, a, b, c] might become [b, right, c, a], which puts the right answer
        // in the second view.
        Collections.shuffle(choices);
    }

    private boolean isListening() {
        return type == Def.TYPE_TEST_LISTENING_CHOOSE_KOREAN || type == Def.TYPE_TEST_LISTENING_CHOOSE_NATIVE
                || type == Def.TYPE_TEST_LISTENING_CHOOSE_PRONOUNCE;
    }

    /**
     * Chooses the field the answers show: the translation for both CHOOSE_NATIVE types, the
     * pronunciation for both CHOOSE_PRONOUNCE types, and the Korean for every other type,
     * including LISTENING_CHOOSE_KOREAN and NATIVE_CHOOSE_KOREAN.
     */
    private String getChoiceText(GeneralEntry e) {
        switch (type) {
            case Def.TYPE_TEST_LISTENING_CHOOSE_NATIVE:
            case Def.TYPE_TEST_KOREAN_CHOOSE_NATIVE:
                return e.getTranslate();
            case Def.TYPE_TEST_LISTENING_CHOOSE_PRONOUNCE:
            case Def.TYPE_TEST_KOREAN_CHOOSE_PRONOUNCE:
                return e.getPinyin();
            default:
                return e.getKorean();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_test_choice, container, false);
        TextView tvQuestion = fragment.findViewById(R.id.tv_question);
        View speak = fragment.findViewById(R.id.ic_speak);
        if (isListening()) {
            tvQuestion.setText(R.string.pr_listen_choose);
            speak.setOnClickListener(v -> playPhrase());
            // Plays the phrase once by itself after 500 ms; the isAdded check skips it if the
            // fragment has been removed by then.
            new Handler().postDelayed(() -> {
                if (isAdded()) playPhrase();
            }, 500);
        } else {
            // Only NATIVE_CHOOSE_KOREAN shows the translation; the two KOREAN_CHOOSE types show
            // the Korean.
            tvQuestion.setText(type == Def.TYPE_TEST_NATIVE_CHOOSE_KOREAN ? entry.getTranslate() : entry.getKorean());
            speak.setVisibility(View.GONE);
        }
        String rightText = getChoiceText(entry);
        TextView[] answers = new TextView[ANSWER_IDS.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = fragment.findViewById(ANSWER_IDS[i]);
            answers[i].setText(getChoiceText(choices.get(i)));
        }
        for (TextView tv : answers) {
            tv.setOnClickListener(v -> {
                // Correctness compares text, not entries. If a wrong phrase shows the same text as
                // the right one, tapping it scores as right, and both are marked correct.
                boolean right = rightText.equals(tv.getText().toString());
                if (!right) tv.setBackgroundResource(R.drawable.background_answer_incorrect);
                // Every answer view whose text matches is highlighted, so the right answer is also
                // revealed after a wrong tap. Later taps still change backgrounds, but answer
                // ignores them.
                for (TextView other : answers) {
                    if (rightText.equals(other.getText().toString()))
                        other.setBackgroundResource(R.drawable.background_answer_correct);
                }
                answer(right);
            });
        }
        return fragment;
    }
}
