/*
 * Robolectric tests of the translation screen. One opens it from the first category's translate
 * icon and checks the word, the translation and the close button; the other makes the request fail
 * and checks the error text.
 */
package com.mivavo.learningkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.translate.DictionaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    static String meanOf(DictionaryActivity dictionary) {
        TextView mean = dictionary.findViewById(R.id.tv_mean);
        String waiting = dictionary.getString(R.string.tr_translating);
        // The answer is posted from a background thread, so this waits until tv_mean no longer
        // shows the tr_translating text.
        TestApp.idleUntil(() -> !mean.getText().toString().equals(waiting));
        return mean.getText().toString();
    }

    @Test
    public void categoryTranslateIconShowsTranslationAndCloses() {
        HomeActivity home = TestApp.startHome();
        ListView categories = home.findViewById(R.id.listcategory);
        TestApp.idleUntil(() -> categories.getAdapter() != null);
        // The row view is built straight from the adapter and its icon is clicked, with no
        // scrolling of the list.
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.img_translate).performClick();
        DictionaryActivity dictionary = TestApp.next(home, DictionaryActivity.class);
        assertEquals("인사", ((TextView) dictionary.findViewById(R.id.tv_word)).getText().toString());
        assertEquals("Greetings", meanOf(dictionary));
        dictionary.findViewById(R.id.btn_close).performClick();
        assertTrue(dictionary.isFinishing());
    }

    @Test
    public void unreachableServerShowsError() {
        HomeActivity home = TestApp.startHome();
        // The test relies on port 1 for the HTTP proxy making the request fail, so that the
        // presenter takes its error branch.
        System.setProperty("http.proxyPort", "1");
        try {
            Util.translate(home, "안녕하세요", "ko");
            DictionaryActivity dictionary = TestApp.next(home, DictionaryActivity.class);
            assertTrue(meanOf(dictionary).startsWith("Translation failed: "));
        } finally {
            // It sits in finally so the next tests get the server set up again even when the
            // assertion fails.
            TestApp.startServer();
        }
    }
}
