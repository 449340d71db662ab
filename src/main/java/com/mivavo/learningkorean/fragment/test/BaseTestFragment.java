package com.mivavo.learningkorean.fragment.test;

import android.os.Bundle;
import android.os.Handler;

import com.mivavo.learningkorean.TestActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.DefMessage;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.BaseFragment;

/**
 * A question of TestActivity about one phrase: the first answer is scored, then the test moves on.
 */
public abstract class BaseTestFragment extends BaseFragment {
    protected GeneralEntry entry;
    private boolean answered = false;

    protected static Bundle newArguments(GeneralEntry entry) {
        Bundle args = new Bundle();
        args.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY, entry);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entry = (GeneralEntry) getArguments().getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
    }

    protected void playPhrase() {
        playSound("mp3/" + entry.getMp3() + ".m4a");
    }

    /**
     * Plays the right or wrong sound, adds its score, and shows the next question a moment later.
     * Later answers to the same question are ignored.
     */
    protected void answer(boolean right) {
        if (answered || !isAdded()) return;
        answered = true;
        if (right) {
            playCorrect();
        } else {
            playincorrect();
        }
        ((TestActivity) getActivity()).updateScore(right ? Def.NUM_SCORE_CORRECT : Def.NUM_SCORE_INCORRECT);
        new Handler().postDelayed(() -> {
            if (isAdded()) ((TestActivity) getActivity()).nextQuestion();
        }, 1500);
    }
}
