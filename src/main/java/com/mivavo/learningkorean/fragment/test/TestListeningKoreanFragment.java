/*
 * A multiple-choice question that plays the phrase aloud and offers Korean texts as answers;
 * newInstance fixes TYPE_TEST_LISTENING_CHOOSE_KOREAN and passes the phrases to init.
 */
package com.mivavo.learningkorean.fragment.test;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;

public class TestListeningKoreanFragment extends BaseChoiceTestFragment {

    public static TestListeningKoreanFragment newInstance(GeneralEntry entry, GeneralEntry ran2, GeneralEntry ran3, GeneralEntry ran4) {
        return init(new TestListeningKoreanFragment(), Def.TYPE_TEST_LISTENING_CHOOSE_KOREAN, entry, ran2, ran3, ran4);
    }
}
