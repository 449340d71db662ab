/*
 * Drives the app's practice screens end to end under Robolectric, most tests starting from Home
 * through TestApp and entering a screen by clicking a control on a category card or on Search. The
 * helpers poll the main looper until a list has items or a new fragment tagged "fragment" has a
 * view, so the tests wait on the screen rather than on fixed time. Where timing itself is tested,
 * `later` advances the paused main looper clock instead. Private media fields are read by
 * reflection, and speech results and the microphone permission are fed in through Robolectric
 * shadows.
 */
package com.mivavo.learningkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.SearchFragment;
import com.mivavo.learningkorean.fragment.test.BaseChoiceTestFragment;
import com.mivavo.learningkorean.voice.BaseVoiceRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Practice speaking, recorder, listening test and category test, each opened from Home.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

    /** Home's first category card, once the list has loaded. */
    private static View firstCategory(HomeActivity home) {
        // Home may show before the category list is filled, so this polls for at least one item;
        // getView(0, null, list) then has the adapter build a card for position 0, and the tests
        // click controls on that card instead of the one on screen.
        ListView list = home.findViewById(R.id.listcategory);
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter().getView(0, null, list);
    }

    /** The question or phrase fragment the screen shows, once it is there and not the given one. */
    private static Fragment shown(Activity a, Fragment before) {
        // A fragment counts as shown only once it has a view and is a different object from
        // `before`, so passing the previous question waits for its replacement, while passing null
        // accepts the first one.
        TestApp.idleUntil(() -> {
            Fragment f = a.getFragmentManager().findFragmentByTag("fragment");
            return f != null && f != before && f.getView() != null;
        });
        // Looked up again because the lambda cannot hand the fragment it found back out.
        return a.getFragmentManager().findFragmentByTag("fragment");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only searches the owner's own class, so a field inherited from a
        // superclass throws NoSuchFieldException here.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void grantMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static void later(long ms) {
        // Moves the paused main looper clock ahead by ms and runs the tasks that fall due in that
        // span, so delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void practiceScoresTheSpokenPhraseInStarsAndSavesThem() {
        HomeActivity home = TestApp.startHome();
        // Granted before the click so the speaking screen does not stop at a permission request.
        grantMicrophone();
        firstCategory(home).findViewById(R.id.cb_speaking).performClick();
        PracticePhraseActivity practice = TestApp.next(home, PracticePhraseActivity.class);
        Fragment phrase = shown(practice, null);
        // Each phrase fragment carries its entry in its arguments, which gives the test the
        // expected text.
        GeneralEntry entry = (GeneralEntry) phrase.getArguments().getSerializable("EXTRA_PHRASE_ENTRY");
        assertEquals(entry.getKorean(), text(phrase.getView(), R.id.tv_korean));

        practice.findViewById(R.id.fr_speaker).performClick();
        // The recognizer may be created after the click returns, so the test polls for it.
        TestApp.idleUntil(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("ko", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        // Punctuation is stripped and the ends trimmed, so the spoken text is the phrase without
        // its marks.
        String said = entry.getKorean().replaceAll("[?'.,!]", "").trim();
        // An unrelated first candidate "xyz" comes before the real phrase, so the five-star result
        // below shows that scoring does not stop at the first candidate.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("xyz", said)));
        recognizer.triggerOnResults(results);
        TestApp.idle();

        ImageView star5 = phrase.getView().findViewById(R.id.img_star5);
        // getCreatedFromResId tells which drawable resource the fifth star was last set from.
        assertEquals(R.drawable.ic_star_on, shadowOf(star5.getDrawable()).getCreatedFromResId());
        ArrayList<GeneralEntry> saved = new ArrayList<>();
        saved.add(entry);
        // setBookmark is given a list holding the entry, after which the entry is expected to
        // report the 5 stars the screen saved.
        new BookMarkDB(practice).setBookmark(saved);
        assertEquals(5, entry.getStar());

        practice.findViewById(R.id.img_hand_right).performClick();
        // Passing the old phrase makes this wait until a different fragment replaces it.
        Fragment next = shown(practice, phrase);
        GeneralEntry nextEntry = (GeneralEntry) next.getArguments().getSerializable("EXTRA_PHRASE_ENTRY");
        assertEquals(nextEntry.getKorean(), text(next.getView(), R.id.tv_korean));
    }

    @Test
    public void recorderAsksForTheMicrophoneRecordsStopsAndPlaysBack() throws Exception {
        HomeActivity home = TestApp.startHome();
        firstCategory(home).findViewById(R.id.cb_recorder).performClick();
        RecorderActivity activity = TestApp.next(home, RecorderActivity.class);
        Fragment fragment = shown(activity, null);
        View record = fragment.getView().findViewById(R.id.btn_record);

        // Without the permission, the first click only requests RECORD_AUDIO and leaves the
        // recorder field null.
        record.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(field(fragment, "recorder"));

        grantMicrophone();
        // With the permission granted, the same click creates a recorder and starts it.
        record.performClick();
        MediaRecorder recorder = (MediaRecorder) field(fragment, "recorder");
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        // The output file must sit in Def.SDCARD_RECORD_FOLDER_NAME inside Def.SDCARD_FOLDER, and
        // that folder must exist.
        File file = new File(shadow.getOutputPath());
        assertEquals(Def.SDCARD_RECORD_FOLDER_NAME, file.getParentFile().getName());
        assertEquals(Def.SDCARD_FOLDER, file.getParentFile().getParentFile().getName());
        assertTrue(file.getParentFile().isDirectory());

        // A second click stops and releases the recorder and restores the button's record label.
        record.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertEquals(activity.getString(R.string.pr_record), text(fragment.getView(), R.id.btn_record));

        fragment.getView().findViewById(R.id.btn_play).performClick();
        MediaPlayer player = (MediaPlayer) field(fragment, "player");
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(player).getDataSource());
        // Playback can start because TestApp gives every data source a 300 ms duration through the
        // media info provider.
        assertTrue(player.isPlaying());
    }

    /** The listening test, opened from Search once its phrases have loaded. */
    private static ListeningTestActivity openListeningTest() {
        // An asset's file descriptor differs between openings, so this transform keys its data
        // source by offset alone; a later opening of the same asset then yields an equal data
        // source.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        HomeActivity home = TestApp.startHome();
        home.findViewById(R.id.menu_search).performClick();
        // The search menu swaps Home's support fragment tagged "fragment"; the phrase list then
        // loads, and the listening control is clicked only once it has items.
        TestApp.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof SearchFragment);
        View search = home.getSupportFragmentManager().findFragmentByTag("fragment").requireView();
        ListView phrases = search.findViewById(R.id.listphrase);
        TestApp.idleUntil(() -> phrases.getAdapter() != null && phrases.getAdapter().getCount() > 0);
        search.findViewById(R.id.cb_listening).performClick();
        return TestApp.next(home, ListeningTestActivity.class);
    }

    /** Asserts that the test's player was last given the named asset. */
    private static void assertLastSound(ListeningTestActivity test, String asset) throws Exception {
        // The asset is opened again so its data source, keyed by offset, can be compared with the
        // player's; try-with-resources closes the descriptor.
        try (AssetFileDescriptor sound = test.getAssets().openFd(asset)) {
            assertEquals(DataSource.toDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength()),
                    shadowOf((MediaPlayer) field(test, "mp")).getDataSource());
        }
    }

    @Test
    public void listeningTestMovesOnAfterTheRightPickAndSoundsAWrongOne() throws Exception {
        ListeningTestActivity test = openListeningTest();
        Fragment question = shown(test, null);
        View v = question.getView();
        GeneralEntry entry = (GeneralEntry) question.getArguments().getSerializable("EXTRA_PHRASE_ENTRY");
        View right = null;
        View wrong = null;
        // Of the three answers, the one equal to the entry's Korean is right; `wrong` ends up as
        // the last one that does not match.
        for (int id : new int[]{R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3}) {
            if (text(v, id).equals(entry.getKorean())) right = v.findViewById(id);
            else wrong = v.findViewById(id);
        }

        wrong.performClick();
        assertLastSound(test, "incorrect.mp3");
        // 2100 ms after a wrong pick, the same question must still be shown.
        later(2100);
        assertSame(question, test.getFragmentManager().findFragmentByTag("fragment"));

        right.performClick();
        // A right pick reveals the pinyin at once, and 2100 ms later a new question has replaced
        // this one.
        assertEquals(entry.getPinyin(), text(v, R.id.tvyinpin));
        later(2100);
        assertNotSame(question, shown(test, question));
    }

    @Test
    public void listeningTestCountdownEndingAfterARightPickSoundsNoError() throws Exception {
        ListeningTestActivity test = openListeningTest();
        Fragment question = shown(test, null);
        GeneralEntry entry = (GeneralEntry) question.getArguments().getSerializable("EXTRA_PHRASE_ENTRY");
        View right = null;
        for (int id : new int[]{R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3}) {
            if (text(question.getView(), id).equals(entry.getKorean())) right = question.getView().findViewById(id);
        }

        // 8600 ms of the question's time pass before the pick, so the countdown is meant to run
        // out during the 1600 ms that follow.
        later(8600);
        right.performClick();
        // The answer is clicked twice, and the last sound must still be correct.mp3 rather than an
        // error sound once the countdown has ended.
        right.performClick();
        later(1600);
        assertLastSound(test, "correct.mp3");
        later(500);
        // Another 500 ms on, a new question must appear.
        shown(test, question);
    }

    @Test
    public void practiceAndRecorderStepThroughAnEmptyPhraseListWithoutCrashing() {
        TestApp.startHome();
        // An empty phrase list for practice, and category 99 for the recorder, which is expected
        // to hold no phrases.
        Intent practice = new Intent(RuntimeEnvironment.getApplication(), PracticePhraseActivity.class)
                .putExtra("EXTRA_PHRASE_LIST_DATA", new ArrayList<GeneralEntry>());
        Intent recorder = new Intent(RuntimeEnvironment.getApplication(), RecorderActivity.class)
                .putExtra("CATEGORY_ID", 99);
        RecorderActivity emptyCategory = Robolectric.buildActivity(RecorderActivity.class, recorder).setup().get();
        // The recorder loads its data after setup, so the test waits for `data` before stepping.
        TestApp.idleUntil(() -> emptyCategory.data != null);
        // Both screens are stepped right and left over no phrases; they must not throw and must
        // show no fragment.
        for (Activity a : new Activity[]{Robolectric.buildActivity(PracticePhraseActivity.class, practice).setup().get(), emptyCategory}) {
            a.findViewById(R.id.img_hand_right).performClick();
            a.findViewById(R.id.img_hand_left).performClick();
            assertNull(a.getFragmentManager().findFragmentByTag("fragment"));
        }
    }

    @Test
    public void categoryTestScoresAnswersAndSavesTheCategoryScore() {
        HomeActivity home = TestApp.startHome();
        ListView list = home.findViewById(R.id.listcategory);
        firstCategory(home).findViewById(R.id.cb_listening).performClick();
        // The first category's entry, whose score the test follows.
        GeneralEntry category = (GeneralEntry) list.getAdapter().getItem(0);
        TestActivity test = TestApp.next(home, TestActivity.class);
        Fragment question = shown(test, null);
        int score = category.getScore();

        // One right pick and then one wrong pick.
        for (boolean pickRight : new boolean[]{true, false}) {
            // Questions that are not choice questions are skipped through nextQuestion until one
            // with answer buttons shows.
            while (!(question instanceof BaseChoiceTestFragment)) {
                test.nextQuestion();
                question = shown(test, question);
            }
            GeneralEntry entry = (GeneralEntry) question.getArguments().getSerializable("EXTRA_PHRASE_ENTRY");
            View pick = null;
            for (int id : new int[]{R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3, R.id.tv_answer4}) {
                String t = text(question.getView(), id);
                // An answer counts as right if it equals the entry's Korean, translation or
                // pinyin, since choice questions may ask for any of them; `pick` is the last
                // answer whose rightness matches pickRight.
                boolean isRight = Arrays.asList(entry.getKorean(), entry.getTranslate(), entry.getPinyin()).contains(t);
                if (isRight == pickRight) pick = question.getView().findViewById(id);
            }
            pick.performClick();
            // Running expected score: the category's start score plus NUM_SCORE_CORRECT after the
            // first pick, then plus NUM_SCORE_INCORRECT after the second.
            score += pickRight ? Def.NUM_SCORE_CORRECT : Def.NUM_SCORE_INCORRECT;
            assertEquals(String.valueOf(score), ((TextView) test.findViewById(R.id.tv_score)).getText().toString());
            final int expected = score;
            // The score is saved after the click, so the category is reloaded through
            // setCategoryBookMark until it holds the expected value.
            TestApp.idleUntil(() -> {
                ArrayList<GeneralEntry> saved = new ArrayList<>();
                saved.add(category);
                new BookMarkDB(test).setCategoryBookMark(saved);
                return category.getScore() == expected;
            });
            // 1600 ms lets the screen move on to the next question.
            later(1600);
            question = shown(test, question);
        }
    }

    @Test
    public void similarityIsOneForTheSameTextIgnoringCaseAndFallsWithEachEdit() {
        // Case is ignored. The other values fit 1 minus edits over the longer length: one
        // substitution in 4 gives 0.75, two deletions from 4 give 0.5, and 3 edits in 3 give 0.
        assertEquals(1, BaseVoiceRecognizer.similarity("Annyeong", "aNNYEONG"), 0);
        assertEquals(0.75, BaseVoiceRecognizer.similarity("abcd", "abxd"), 1e-9);
        assertEquals(0.5, BaseVoiceRecognizer.similarity("abcd", "ab"), 1e-9);
        assertEquals(0, BaseVoiceRecognizer.similarity("abc", "xyz"), 0);
    }
}
