/*
 * Drives Home's side menu under Robolectric and checks each screen it opens against the data
 * behind it. The screens are conversation topics with their audio download and playback, lesson
 * HTML from assets, reading and idiom texts that open the dictionary, and the video player. start
 * and menu set up Home and wait for the fragment tagged "fragment"; openTopic continues from there
 * to a conversation detail screen. Asynchronous loads are waited out with TestApp.idleUntil. The
 * download tests point the http.proxyPort system property at a local server or at a dead port, and
 * restore it in finally.
 */
package com.mivavo.learningkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.ConversationFragment;
import com.mivavo.learningkorean.fragment.IdiomFragment;
import com.mivavo.learningkorean.fragment.LessonListFragment;
import com.mivavo.learningkorean.fragment.ReadingFragment;
import com.mivavo.learningkorean.fragment.VideoFragment;
import com.mivavo.learningkorean.translate.DictionaryActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import mivavo.lib.common.UtilStorage;
import stubserver.StubServer;

/**
 * Conversations with audio download, lessons, reading, idioms and videos, each opened
 * from Home's side menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    /** Home, with the start's own requests (the notification permission) taken off the started list. */
    private static HomeActivity start() {
        HomeActivity home = TestApp.startHome();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    /** Clicks a side-menu item and waits for Home to show the fragment it switches to. */
    private static Fragment menu(HomeActivity home, int menuId, Class<? extends Fragment> cls) {
        home.findViewById(menuId).performClick();
        // The wait needs both the expected class and a created view, because the fragment can be
        // in the manager before its view exists and callers go straight to getView().
        TestApp.idleUntil(() -> {
            Fragment f = home.getSupportFragmentManager().findFragmentByTag("fragment");
            return cls.isInstance(f) && f.getView() != null;
        });
        // The fragment is looked up again rather than captured in the lambda; after the wait it is
        // the one the condition accepted.
        return home.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    /**
     * Waits until the list's adapter exists and has at least one row, so callers can read row 0
     * and click it without racing the background load.
     */
    private static ListView loadedList(android.app.Activity a, int id) {
        ListView list = a.findViewById(id);
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * The view must hold a TextView under id, or the cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens topic pos as a user would: conversation menu, primary lessons, then the topic row. It
     * checks that row against its GeneralEntry, builds the detail screen from the intent the row
     * fired, and returns it once that screen has started its next activity.
     */
    private static ActivityController<ConversationDetailActivity> openTopic(HomeActivity home, int pos) {
        Fragment f = menu(home, R.id.menu_lesson, ConversationFragment.class);
        f.getView().findViewById(R.id.ln_lesson_primary).performClick();
        ConversationCategoryListActivity cat = TestApp.next(home, ConversationCategoryListActivity.class);
        ListView list = loadedList(cat, R.id.listtopic);
        View row = list.getAdapter().getView(pos, null, list);
        GeneralEntry topic = (GeneralEntry) list.getAdapter().getItem(pos);
        assertEquals(topic.getTitle(), text(row, R.id.tv_topic_title));
        assertEquals(topic.getTranslate(), text(row, R.id.tv_topic_translate));
        // The image view's drawable must come from the resource that the entry's image name
        // resolves to. getIdentifier returns 0 for an unknown name, so the nonzero check below
        // makes sure the name really resolved.
        int icon = shadowOf(((ImageView) row.findViewById(R.id.img_topic)).getDrawable()).getCreatedFromResId();
        assertEquals(cat.getResources().getIdentifier(topic.getImage(), "drawable", cat.getPackageName()), icon);
        assertTrue(icon != 0);
        row.performClick();
        // The tap is read back as an intent and not run, so the test builds the detail activity
        // itself and keeps its controller for pause and resume.
        Intent intent = shadowOf(cat).getNextStartedActivity();
        // The primary-lesson entry sends level 1, and the position extra must equal pos, so topic
        // 0 gives position 0.
        assertEquals(1, intent.getIntExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", 0));
        assertEquals(pos, intent.getIntExtra("EXTRA_CONVERSATION_CATEGORY_POSITION", -1));
        ActivityController<ConversationDetailActivity> c = Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup();
        // peek leaves the intent in place, so callers can still take the download dialog (or read
        // its intent) afterwards.
        TestApp.idleUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        return c;
    }

    @Test
    public void conversationDownloadsTheTopicAudioAndPlaysIt() {
        HomeActivity home = start();
        ActivityController<ConversationDetailActivity> c = openTopic(home, 0);
        ConversationDetailActivity detail = c.get();
        // categoryList holds the topics of the level, and index 0 is the topic openTopic tapped.
        GeneralEntry topic = detail.categoryList.get(0);
        assertEquals(topic.getTitle(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // Three or more sentences are needed, because the steps below play index 1 and tap row 2.
        assertTrue(detail.lstSpeak.size() >= 3);

        // not cached yet: the download dialog fetches and unzips the topic's audio, then closes
        DownloadAudioActivity dl = TestApp.next(detail, DownloadAudioActivity.class);
        // The dialog must carry the same audio address as the topic, which shows the detail screen
        // passed its own entry on.
        assertEquals(topic.getUrlAudio(), dl.generalEntry.getUrlAudio());
        TestApp.idleUntil(dl::isFinishing);
        for (GeneralEntry s : detail.lstSpeak) {
            // Each sentence's mp3 must now be in the cache folder for this topic's id;
            // assertNotNull fails with the mp3 name as its message.
            assertNotNull(s.getMp3(), UtilStorage.getCacheFile(detail, "awabe.learningkorean/mp3/" + topic.getId(), s.getMp3()));
        }
        assertEquals(100, ((ProgressBar) dl.findViewById(R.id.progressBar)).getProgress());

        // back on the detail screen, play-all starts from the first sentence
        c.pause().resume();
        assertTrue(detail.isPlayingAllSound);
        assertTrue(detail.mp.isPlaying());
        assertEquals(0, detail.indexCurrentEntry);

        // each clip ends (300 ms), and after a pause the next sentence plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1850));
        assertEquals(1, detail.indexCurrentEntry);

        // a tapped sentence plays alone
        ListView list = detail.findViewById(R.id.listtopic);
        // The row is inflated fresh with a null convertView, and its phrase area gets the click.
        list.getAdapter().getView(2, null, list).findViewById(R.id.ln_item_phrase).performClick();
        assertEquals(2, detail.indexCurrentEntry);
        assertTrue(!detail.isPlayingAllSound && detail.mp.isPlaying());
        // The expected progress is 300 divided by the sentence count: for a topic with 3 sentences
        // it is 100, and for 6 it is 50.
        assertEquals(300 / detail.lstSpeak.size(), ((ProgressBar) detail.findViewById(R.id.progressVoice)).getProgress());

        // the repeat and auto-next toggles flip their setting and icon
        ImageView repeat = detail.findViewById(R.id.img_repeat);
        // The toggles are compared by drawable resource id, so any click that leaves the same icon
        // fails.
        int before = shadowOf(repeat.getDrawable()).getCreatedFromResId();
        repeat.performClick();
        assertTrue(before != shadowOf(repeat.getDrawable()).getCreatedFromResId());
        ImageView auto = detail.findViewById(R.id.img_auto_next);
        before = shadowOf(auto.getDrawable()).getCreatedFromResId();
        auto.performClick();
        assertTrue(before != shadowOf(auto.getDrawable()).getCreatedFromResId());

        // next and previous topic
        detail.findViewById(R.id.img_next).performClick();
        assertEquals(detail.categoryList.get(1).getTitle(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // Sentences for the new topic load in the background, so the wait lasts until the first
        // sentence belongs to topic 1's id.
        TestApp.idleUntil(() -> detail.lstSpeak.get(0).getIdTopic() == detail.categoryList.get(1).getId());
        detail.findViewById(R.id.img_prev).performClick();
        TestApp.idleUntil(() -> detail.lstSpeak.get(0).getIdTopic() == topic.getId());
        assertEquals(topic.getTitle(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void conversationButtonsWorkBeforeTheLoadAndOnATopicWithoutSentences() {
        HomeActivity home = start();
        // Only the intent is kept, so the same topic can be reopened on a second detail screen
        // while its loads are held back.
        Intent intent = openTopic(home, 0).get().getIntent();
        // next, previous and play tapped before the topics have loaded
        ArrayList<Runnable> loads = new ArrayList<>();
        // Every AsyncTask started from here on is queued in loads instead of run. The three taps
        // below therefore reach the screen while categoryList and lstSpeak are still unset.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ConversationDetailActivity detail = Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.img_next).performClick();
        detail.findViewById(R.id.img_prev).performClick();
        detail.findViewById(R.id.img_play).performClick();
        // Passing null puts back the default executor before the held tasks run, so tasks they
        // start themselves run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        loads.forEach(Runnable::run);
        TestApp.idleUntil(() -> detail.lstSpeak != null);
        // After the held loads finish, the screen still shows topic 0; next, previous and play
        // tapped before the load had no lasting effect.
        assertEquals(detail.categoryList.get(0).getId(), detail.lstSpeak.get(0).getIdTopic());

        // the next topic has no sentences: its list is empty and the buttons still work
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Util.getDatabasePath(home), null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("speaking", "id_topic = ?", new String[]{String.valueOf(detail.categoryList.get(1).getId())});
        db.close();
        detail.findViewById(R.id.img_next).performClick();
        // Play and previous are then tapped on the empty list; the wait below passes once previous
        // has loaded topic 0's sentences again.
        TestApp.idleUntil(() -> detail.lstSpeak.isEmpty());
        detail.findViewById(R.id.img_play).performClick();
        detail.findViewById(R.id.img_prev).performClick();
        TestApp.idleUntil(() -> !detail.lstSpeak.isEmpty());
        assertEquals(detail.categoryList.get(0).getTitle(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void notNowDuringTheDownloadUnpacksNothing() throws Exception {
        HomeActivity home = start();
        ConversationDetailActivity detail = openTopic(home, 0).get();
        // a slow network: the first part of the zip arrives, the rest only after "not now"
        CountDownLatch notNow = new CountDownLatch(1);
        // Port 0 lets the system choose a free loopback port, which is read back below for the
        // proxy setting.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached thread pool keeps the blocked handler from stopping the server from taking
        // other requests.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            // The request path selects the zip among the stub server's resources, so the same
            // addresses the app normally fetches are served here.
            byte[] zip = StubServer.class.getResourceAsStream("/stubserver/files" + exchange.getRequestURI().getPath()).readAllBytes();
            exchange.sendResponseHeaders(200, zip.length);
            OutputStream out = exchange.getResponseBody();
            // Content-Length announces the whole zip, but only the first 1000 bytes are sent and
            // flushed. The download then shows progress while the stream stays open.
            out.write(zip, 0, 1000);
            out.flush();
            try {
                // The handler blocks here until the test has tapped "not now"; the interrupt is
                // ignored and the rest is still sent.
                notNow.await();
            } catch (InterruptedException e) {
            }
            out.write(zip, 1000, zip.length - 1000);
            out.close();
        });
        slow.start();
        String port = System.getProperty("http.proxyPort");
        // The app's requests follow http.proxyPort, so pointing it at this server sends the
        // download here. The old value is restored in finally.
        System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
        try {
            DownloadAudioActivity dl = TestApp.next(detail, DownloadAudioActivity.class);
            // Progress above 0 means the first 1000 bytes have arrived and the task is waiting on
            // the rest.
            TestApp.idleUntil(() -> ((ProgressBar) dl.findViewById(R.id.progressBar)).getProgress() > 0);
            dl.findViewById(R.id.tv_not_now).performClick();
            notNow.countDown();
            // The task has to reach FINISHED, after the rest of the zip arrives, before the cache
            // and the temporary file can be checked.
            TestApp.idleUntil(() -> ((AsyncTask<?, ?, ?>) dl.download).getStatus() == AsyncTask.Status.FINISHED);
            // Even with the full zip received, no sentence's mp3 may be in the cache, and the
            // downloaded file at des must be gone.
            assertNull(UtilStorage.getCacheFile(detail, "awabe.learningkorean/mp3/" + detail.categoryList.get(0).getId(), detail.lstSpeak.get(0).getMp3()));
            assertTrue(!new File(dl.des).exists());
        } finally {
            System.setProperty("http.proxyPort", port);
            slow.stop(0);
        }
    }

    @Test
    public void failedAudioDownloadShowsTheErrorAndNotNowCloses() {
        HomeActivity home = start();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing listens there: the download fails
        try {
            ActivityController<ConversationDetailActivity> c = openTopic(home, 0);
            // The dialog's intent is read before TestApp.next takes it, and is used again below to
            // build two more dialogs.
            Intent intent = shadowOf(c.get()).peekNextStartedActivity();
            DownloadAudioActivity dl = TestApp.next(c.get(), DownloadAudioActivity.class);
            // Connecting to port 1 fails, and the failure shows as an alert dialog, waited for
            // here.
            TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(dl.getString(R.string.error_downloading), shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestApp.idle();
            assertTrue(dl.isFinishing());
            // After the positive button, the dialog finishes with result code 1 and leaves no
            // partial file at des.
            assertEquals(1, shadowOf(dl).getResultCode());
            assertTrue(!new File(dl.des).exists());

            // A second dialog for the same topic, closed through "not now", must also finish.
            DownloadAudioActivity again = Robolectric.buildActivity(DownloadAudioActivity.class, intent).setup().get();
            again.findViewById(R.id.tv_not_now).performClick();
            assertTrue(again.isFinishing());

            // an entry without an audio address closes the dialog at once, as failed
            DownloadAudioActivity none = Robolectric.buildActivity(DownloadAudioActivity.class,
                    new Intent(intent).putExtra("EXTRA_GENERAL_ENTRY", new GeneralEntry())).setup().get();
            assertTrue(none.isFinishing());
            assertEquals(1, shadowOf(none).getResultCode());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void lessonsOpenTheirHtmlFromAssets() throws Exception {
        // grammar and vocabulary stand in the menu's Vietnamese-only group
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("language_code", "vi").commit();
        // The language must be stored before Home starts, so the menu is built in Vietnamese and
        // shows the grammar item.
        HomeActivity home = start();
        // introductory lessons, from the conversation menu
        Fragment f = menu(home, R.id.menu_lesson, ConversationFragment.class);
        f.getView().findViewById(R.id.ln_lesson_intro).performClick();
        LessonListActivity intro = TestApp.next(home, LessonListActivity.class);
        ListView list = loadedList(intro, R.id.listtopic);
        // The list is expected to hold one row for each entry of the lesson_intro string array.
        assertEquals(intro.getResources().getStringArray(R.array.lesson_intro).length, list.getAdapter().getCount());
        assertLessonOpens(intro, list);

        // grammar, from the side menu
        assertEquals(View.VISIBLE, home.findViewById(R.id.ln_menu_vi).getVisibility());
        f = menu(home, R.id.menu_grammar, LessonListFragment.class);
        // The getString result and the toolbar title must match; assertEquals compares the two as
        // objects.
        assertEquals(home.getString(R.string.menu_grammmar), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        assertLessonOpens(home, f.getView().findViewById(R.id.listview_lesson));
    }

    /**
     * Opens the list's second row and checks that the detail screen's WebView loaded the lesson's
     * HTML from the datahtml assets folder.
     */
    private static void assertLessonOpens(android.app.Activity from, ListView list) throws Exception {
        GeneralEntry lesson = (GeneralEntry) list.getAdapter().getItem(1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(lesson.getTitle(), text(row, R.id.tv_lesson_title));
        row.performClick();
        LessonDetailActivity detail = TestApp.next(from, LessonDetailActivity.class);
        WebView web = detail.findViewById(R.id.webview_grammar_detail);
        assertEquals("file:///android_asset/datahtml/" + lesson.getUrl(), shadowOf(web).getLastLoadedUrl());
        // AssetManager.open throws for a missing asset, so this line makes sure the loaded page
        // really ships with the app.
        detail.getAssets().open("datahtml/" + lesson.getUrl()).close();
    }

    @Test
    public void readingShowsDecodedTextsAndTranslatesTheTappedSentence() {
        HomeActivity home = start();
        Fragment f = menu(home, R.id.menu_reading, ReadingFragment.class);
        // rows and titles are parallel arrays: level i's entry must open a screen titled with
        // titles[i].
        int[] rows = {R.id.ln_reading_level1, R.id.ln_reading_level2, R.id.ln_reading_level3, R.id.ln_reading_level4, R.id.ln_reading_level5};
        int[] titles = {R.string.reading_level1, R.string.reading_level2, R.string.reading_level3, R.string.reading_level4, R.string.reading_level5};
        for (int i = 0; i < 5; i++) {
            f.getView().findViewById(rows[i]).performClick();
            LessonReadingListActivity reading = TestApp.next(home, LessonReadingListActivity.class);
            assertEquals(reading.getString(titles[i]), ((TextView) reading.findViewById(R.id.tv_title)).getText().toString());
            // Each pass takes one LessonReadingListActivity off Home's started list; the row check
            // also takes the dictionary it opens off the reading screen.
            assertRowsDecodedAndTranslatable(reading, loadedList(reading, R.id.listtopic));
        }

        // a text with an empty transcript: a tap on it opens nothing
        f.getView().findViewById(rows[0]).performClick();
        LessonReadingListActivity reading = TestApp.next(home, LessonReadingListActivity.class);
        ListView list = loadedList(reading, R.id.listtopic);
        ((GeneralEntry) list.getAdapter().getItem(0)).setTranscript(" ");
        tapTranscript(list.getAdapter().getView(0, null, list));
        // Nothing may be started for a blank transcript, not even the dictionary.
        assertNull(shadowOf(reading).getNextStartedActivity());
    }

    @Test
    public void idiomsShowDecodedTextsAndTranslateTheTappedKorean() {
        HomeActivity home = start();
        Fragment f = menu(home, R.id.menu_idiom, IdiomFragment.class);
        assertEquals(home.getString(R.string.menu_idiom), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        ListView list = f.getView().findViewById(R.id.listview_lesson);
        // The idiom list is loaded in place inside the fragment, so it is waited for here rather
        // than through loadedList.
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        DictionaryActivity dictionary = assertRowsDecodedAndTranslatable(home, list);
        String sentence = dictionary.getIntent().getStringExtra("EXTRA_WORD_TRANSLATE");
        // The sentence sent to the dictionary may contain only Hangul syllables (U+AC00 to U+D7A3)
        // and spaces, so no translation or markup is passed with it.
        assertTrue(sentence, sentence.matches("[\\uAC00-\\uD7A3 ]+"));
        // The dictionary's shown meaning must equal the first idiom's own translation.
        assertEquals(((GeneralEntry) list.getAdapter().getItem(0)).getTranslate(), DictionaryTest.meanOf(dictionary));
    }

    /** Title, plain transcript and translation show; a tap on the transcript's start opens the dictionary on its first sentence. */
    private static DictionaryActivity assertRowsDecodedAndTranslatable(android.app.Activity a, ListView list) {
        GeneralEntry entry = (GeneralEntry) list.getAdapter().getItem(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(entry.getTitle(), text(row, R.id.tv_reading_title));
        assertEquals(entry.getTranslate(), text(row, R.id.tv_reading_translate));
        String transcript = text(row, R.id.tv_reading_transcript);
        assertEquals(entry.getTranscript(), transcript);
        // The shown transcript must contain a space and no '@'; this is how the test tells decoded
        // text apart.
        assertTrue(transcript, transcript.contains(" ") && !transcript.contains("@"));

        tapTranscript(row);
        DictionaryActivity dictionary = TestApp.next(a, DictionaryActivity.class);
        String sentence = dictionary.getIntent().getStringExtra("EXTRA_WORD_TRANSLATE");
        // A sentence that starts the trimmed transcript is what a tap near the transcript's start
        // is expected to select.
        assertTrue(sentence, !sentence.isEmpty() && transcript.trim().startsWith(sentence));
        assertEquals("ko", dictionary.getIntent().getStringExtra("EXTRA_FROM_TRANSLATE"));
        return dictionary;
    }

    /**
     * Lays the row out 720 px wide so that the transcript's text has positions, then sends a lift
     * at (1, 1) on the transcript. That point falls on the start of its first line.
     */
    private static void tapTranscript(View row) {
        // The width is exact and the height unspecified, so the row takes whatever height its text
        // needs at 720 px.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 720, row.getMeasuredHeight());
        long t = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, with the same down and event time; the transcript's touch
        // handling is expected to act on the lift.
        row.findViewById(R.id.tv_reading_transcript).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void videoListOpensThePlayerWithTheVideosId() {
        HomeActivity home = start();
        Fragment f = menu(home, R.id.menu_video, VideoFragment.class);
        f.getView().findViewById(R.id.ln_primary1).performClick();
        VideoListActivity videos = TestApp.next(home, VideoListActivity.class);
        assertEquals(home.getString(R.string.primary1), ((TextView) videos.findViewById(R.id.tv_title)).getText().toString());
        ListView list = loadedList(videos, R.id.list_view_general);
        GeneralEntry video = (GeneralEntry) list.getAdapter().getItem(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(video.getTitle(), text(row, R.id.title));
        row.findViewById(R.id.item_general).performClick();
        VideoActivity player = TestApp.next(videos, VideoActivity.class);

        // no YouTube here: the network comes up and the page's ready calls are played in, then the player gets the id
        ConnectivityManager cm = player.getSystemService(ConnectivityManager.class);
        // Every network callback the player registered is told that the active network is
        // available, which lets it go on loading without a real connection.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(cm.getActiveNetwork());
        TestApp.idle();
        WebView web = findWebView(player.findViewById(R.id.youtube_player_view));
        // The page's JavaScript bridge is fetched by the name it was added under, so the test can
        // make the calls the YouTube page would make.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        // Once ready, the player loads the video through a javascript:loadVideo URL;
        // String.valueOf covers a null last URL before any load.
        TestApp.idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:loadVideo"));
        // The video id has to appear in single quotes, as an argument inside that URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("'" + video.getVideoId() + "'"));
    }

    /**
     * Searches depth first through the player view and returns the first WebView found, or null if
     * its tree holds none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
