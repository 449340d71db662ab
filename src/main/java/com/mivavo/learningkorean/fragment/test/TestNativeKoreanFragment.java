/*
 * A multiple-choice question that shows the translation and offers Korean texts as answers;
 * newInstance fixes TYPE_TEST_NATIVE_CHOOSE_KOREAN and passes the phrases to init.
 */
package com.mivavo.learningkorean.fragment.test;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;

public class TestNativeKoreanFragment extends BaseChoiceTestFragment {

    public static TestNativeKoreanFragment newInstance(GeneralEntry entry, GeneralEntry ran2, GeneralEntry ran3, GeneralEntry ran4) {
        return init(new TestNativeKoreanFragment(), Def.TYPE_TEST_NATIVE_CHOOSE_KOREAN, entry, ran2, ran3, ran4);
    }
}
