/*
 * Shows that a listening test built from a single phrase still puts a question fragment on screen
 * after nextQuestion, even though there are fewer phrases than answer choices.
 */
package com.mivavo.learningkorean;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.mivavo.learningkorean.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A listening test over fewer phrases than it has choices still asks questions: UtilRandom has to
 * return when its exclusions cover the whole range.
 */
@RunWith(RobolectricTestRunner.class)
public class ListeningTestFewPhrasesTest {

    @Test
    public void onePhraseStillGivesQuestions() {
        // TestApp.startServer is called before the activity is built.
        TestApp.startServer();
        GeneralEntry phrase = new GeneralEntry();
        phrase.setKorean("안녕하세요");
        phrase.setTranslate("Hello");
        phrase.setMp3("phrase_001");
        ArrayList<GeneralEntry> list = new ArrayList<>();
        list.add(phrase);
        // The list goes in as a Serializable extra under the same key the phrase screens use.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningTestActivity.class)
                .putExtra("EXTRA_PHRASE_LIST_DATA", list);

        ListeningTestActivity activity = Robolectric.buildActivity(ListeningTestActivity.class, intent).setup().get();
        activity.nextQuestion();
        // Idling runs the fragment transaction that nextQuestion queued; without it, the lookup
        // below could find nothing even if a question was made.
        TestApp.idle();

        assertNotNull(activity.getFragmentManager().findFragmentByTag("fragment"));
    }
}
