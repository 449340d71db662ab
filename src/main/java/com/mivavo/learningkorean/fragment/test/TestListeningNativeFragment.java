/*
 * A multiple-choice question that plays the phrase aloud and offers translations as answers;
 * newInstance fixes TYPE_TEST_LISTENING_CHOOSE_NATIVE and passes the phrases to init.
 */
package com.mivavo.learningkorean.fragment.test;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;

public class TestListeningNativeFragment extends BaseChoiceTestFragment {

    public static TestListeningNativeFragment newInstance(GeneralEntry entry, GeneralEntry ran2, GeneralEntry ran3, GeneralEntry ran4) {
        return init(new TestListeningNativeFragment(), Def.TYPE_TEST_LISTENING_CHOOSE_NATIVE, entry, ran2, ran3, ran4);
    }
}
