/*
 * Reuses PracticePhraseFragment's phrase view and stars for a speaking question and adds only a
 * visible skip button, which asks TestActivity to move on. It is built through withEntry, so the
 * inherited onCreate finds the phrase under the same key.
 */
package com.mivavo.learningkorean.fragment.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.TestActivity;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.PracticePhraseFragment;

/**
 * The phrase to say; TestActivity's speaker listens and scores it. Skip moves on without a score.
 */
public class TestSpeakingFragment extends PracticePhraseFragment {

    public static TestSpeakingFragment newInstance(GeneralEntry entry) {
        return withEntry(new TestSpeakingFragment(), entry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View skip = view.findViewById(R.id.btn_skip);
        skip.setVisibility(View.VISIBLE);
        // The host is cast to TestActivity, so this fragment works only inside that activity.
        skip.setOnClickListener(v -> ((TestActivity) getActivity()).skipQuestion());
        return view;
    }
}
