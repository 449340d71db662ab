/*
 * A multiple-choice question that shows the Korean and offers pronunciations as answers;
 * newInstance fixes TYPE_TEST_KOREAN_CHOOSE_PRONOUNCE and passes the four phrases to init.
 */
package com.mivavo.learningkorean.fragment.test;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;

public class TestKoreanPronounceFragment extends BaseChoiceTestFragment {

    public static TestKoreanPronounceFragment newInstance(GeneralEntry entry, GeneralEntry ran2, GeneralEntry ran3, GeneralEntry ran4) {
        return init(new TestKoreanPronounceFragment(), Def.TYPE_TEST_KOREAN_CHOOSE_PRONOUNCE, entry, ran2, ran3, ran4);
    }
}
