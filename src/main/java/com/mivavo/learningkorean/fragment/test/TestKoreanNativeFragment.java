/*
 * A multiple-choice question that shows the Korean and offers translations as answers; newInstance
 * fixes TYPE_TEST_KOREAN_CHOOSE_NATIVE and passes all four phrases to init.
 */
package com.mivavo.learningkorean.fragment.test;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;

public class TestKoreanNativeFragment extends BaseChoiceTestFragment {

    public static TestKoreanNativeFragment newInstance(GeneralEntry entry, GeneralEntry ran2, GeneralEntry ran3, GeneralEntry ran4) {
        return init(new TestKoreanNativeFragment(), Def.TYPE_TEST_KOREAN_CHOOSE_NATIVE, entry, ran2, ran3, ran4);
    }
}
