/*
 * Shows one phrase taken from the arguments: its Korean, pronunciation and translation texts, a
 * speaker icon that plays its sound through BaseFragment.playSound, and five star images. onCreate
 * reads the entry from the arguments, so the fragment must be built through newInstance or
 * withEntry. onCreateView fills the view and lights the stars from the entry's stored count, and
 * updateStar can relight them later.
 */
package com.mivavo.learningkorean.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.DefMessage;
import com.mivavo.learningkorean.entry.GeneralEntry;

/**
 * One phrase to say: Korean, pronunciation, translation and the stars of the last try; a tap on
 * the sound button plays the phrase.
 */
public class PracticePhraseFragment extends BaseFragment {
    /**
     * Order matters: index i is star number i + 1 and is lit when i < total.
     */
    private static final int[] STAR_IDS = {R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5};
    protected GeneralEntry entry;
    protected View fragment;

    public static PracticePhraseFragment newInstance(GeneralEntry entry) {
        return withEntry(new PracticePhraseFragment(), entry);
    }

    /**
     * Generic so that subclasses such as TestSpeakingFragment get their own type back while
     * storing the entry under the key that onCreate reads.
     */
    protected static <T extends PracticePhraseFragment> T withEntry(T fragment, GeneralEntry entry) {
        Bundle args = new Bundle();
        args.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY, entry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entry = (GeneralEntry) getArguments().getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_practice_phrase, container, false);
        ((TextView) fragment.findViewById(R.id.tv_korean)).setText(entry.getKorean());
        ((TextView) fragment.findViewById(R.id.tv_pinyin)).setText(entry.getPinyin());
        ((TextView) fragment.findViewById(R.id.tv_translate)).setText(entry.getTranslate());
        // The path is built from the entry's mp3 name; for example, the name abc plays
        // mp3/abc.m4a.
        fragment.findViewById(R.id.ic_speak).setOnClickListener(v -> playSound("mp3/" + entry.getMp3() + ".m4a"));
        updateStar(entry.getStar());
        return fragment;
    }

    /**
     * Lights the first total stars.
     */
    @Override
    public void updateStar(int total) {
        // A call made before onCreateView has run finds no view and does nothing. With total 3,
        // stars 1 to 3 are on and 4 to 5 are off; 0 or less turns all off, and 5 or more turns all
        // on.
        if (fragment == null) return;
        for (int i = 0; i < STAR_IDS.length; i++) {
            ((ImageView) fragment.findViewById(STAR_IDS[i])).setImageResource(i < total ? R.drawable.ic_star_on : R.drawable.ic_star_off);
        }
    }
}
