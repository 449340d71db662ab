/*
 * A multiple-choice question that plays the phrase aloud and offers pronunciations as answers;
 * newInstance fixes TYPE_TEST_LISTENING_CHOOSE_PRONOUNCE and passes the four phrases to init.
 */
package com.mivavo.learningkorean.fragment.test;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;

public class TestListeningPronounceFragment extends BaseChoiceTestFragment {

    public static TestListeningPronounceFragment newInstance(GeneralEntry entry, GeneralEntry ran2, GeneralEntry ran3, GeneralEntry ran4) {
        return init(new TestListeningPronounceFragment(), Def.TYPE_TEST_LISTENING_CHOOSE_PRONOUNCE, entry, ran2, ran3, ran4);
    }
}
