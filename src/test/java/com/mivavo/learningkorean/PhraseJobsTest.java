/*
 * Runs the phrase features of the app under Robolectric from a started Home, on the shipped
 * database. These cover category cards, the phrase book, search with single and play-all sound,
 * favourites, settings and reminder notifications. Each test reads expected values from KoreanDB
 * or BookMarkDB and compares them with rows inflated from the shown adapters. open, loaded, row
 * and started are shared helpers: open waits for a new fragment under the tag "fragment", and
 * started takes the next started intent and checks its target class. playing and the search sound
 * check read the private MediaPlayer field mp by reflection.
 */
package com.mivavo.learningkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.database.KoreanDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.FavoriteFragment;
import com.mivavo.learningkorean.fragment.PhraseFragment;
import com.mivavo.learningkorean.fragment.SearchFragment;
import com.mivavo.learningkorean.fragment.SettingFragment;
import com.mivavo.learningkorean.receiver.AlarmLearnKoreanReceiver;
import com.mivavo.learningkorean.receiver.AlarmReceiver;
import com.mivavo.learningkorean.translate.DictionaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mivavo.lib.common.UtilLanguage;
import mivavo.lib.controler.ReferenceControl;

/** The phrase jobs, each from the launcher on the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class PhraseJobsTest {

    @Test
    public void homeShowsTheShippedCategoriesWithScoreIconAndCardButtons() {
        HomeActivity home = TestApp.startHome();
        // The TTS init callback is fired by hand with SUCCESS, which must set HomeActivity's
        // static flag.
        shadowOf(HomeActivity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(HomeActivity.isTTSInitialized);
        ListView cats = loaded(home.findViewById(R.id.listcategory));
        ArrayList<GeneralEntry> db = new KoreanDB(home).getListCategory();
        // At least three categories are needed, and the adapter must show exactly one card for
        // each database category.
        assertTrue(db.size() >= 3);
        assertEquals(db.size(), cats.getAdapter().getCount());
        GeneralEntry first = db.get(0);
        // A score of three fifths of NUMBER_SCORE_MAX is expected to show as 60 on the bar and to
        // light stars up to the third, so star 3 is on and star 4 is off.
        first.setScore(Def.NUMBER_SCORE_MAX * 3 / 5);
        // The category is saved with its new score, and the phrase screen is opened afresh so that
        // the cards are loaded again with it.
        new BookMarkDB(home).addCategoryBookmark(first, 0);
        cats = loaded(open(home, R.id.menu_phrase, PhraseFragment.class).getView().findViewById(R.id.listcategory));

        View card = row(cats, 0);
        assertEquals(first.getTitle(), text(card, R.id.title));
        assertEquals(first.getTranslate(), text(card, R.id.tv_translate));
        assertEquals(60, ((ProgressBar) card.findViewById(R.id.numberbar)).getProgress());
        assertEquals(R.drawable.ic_star_on, resId(card, R.id.img_star3));
        assertEquals(R.drawable.ic_star_off, resId(card, R.id.img_star4));
        ImageView icon = card.findViewById(R.id.img_category);
        // The category image is set asynchronously, so the test waits for it instead of checking
        // it at once.
        TestApp.idleUntil(() -> icon.getDrawable() != null);

        card.findViewById(R.id.cb_speaking).performClick();
        assertEquals(first.getId(), started(home, PracticePhraseActivity.class).getIntExtra("CATEGORY_ID", -1));
        card.findViewById(R.id.cb_recorder).performClick();
        assertEquals(first.getId(), started(home, RecorderActivity.class).getIntExtra("CATEGORY_ID", -1));
        card.findViewById(R.id.cb_listening).performClick();
        // The listening button passes the whole category entry, not its id, so the id is read from
        // the deserialized entry.
        GeneralEntry tested = (GeneralEntry) started(home, TestActivity.class).getSerializableExtra(Def.EXTRA_CATEFORY_ENTRY);
        assertEquals(first.getId(), tested.getId());
        card.findViewById(R.id.img_translate).performClick();
        assertEquals(first.getTitle(), started(home, DictionaryActivity.class).getStringExtra(Def.EXTRA_WORD_TRANSLATE));
    }

    @Test
    public void categoryCardOpensItsPhraseBook() throws Exception {
        HomeActivity home = TestApp.startHome();
        ListView cats = loaded(home.findViewById(R.id.listcategory));
        GeneralEntry category = (GeneralEntry) cats.getAdapter().getItem(1);
        row(cats, 1).findViewById(R.id.item_general).performClick();
        PharseBookActivity book = TestApp.next(home, PharseBookActivity.class);
        // The title is looked up from the decor view because it may lie outside the content view.
        assertEquals(category.getTitle(), text(book.getWindow().getDecorView(), R.id.tv_title));
        ListView list = loaded(book.findViewById(R.id.listphrase));
        ArrayList<GeneralEntry> expected = new KoreanDB(book).getListPharse(category.getId());
        assertTrue(expected.size() >= 4);
        assertEquals(expected.size(), list.getAdapter().getCount());
        // The grid and the list must share one adapter, so the checks on list rows hold for the
        // grid as well.
        assertEquals(list.getAdapter(), ((android.widget.GridView) book.findViewById(R.id.gridview_phrase)).getAdapter());
        assertEquals(expected.get(2).getKorean(), text(row(list, 2), R.id.tvkorean));

        row(list, 2).findViewById(R.id.ic_speak).performClick();
        assertTrue(playing(list.getAdapter()));
        row(list, 2).findViewById(R.id.img_fav).performClick();
        // The first tap on the heart stores the phrase in the reminder list and turns the icon on;
        // the second tap empties that list again.
        assertEquals(expected.get(2).getId(), new BookMarkDB(book).getListRemind().get(0).getId());
        assertEquals(R.drawable.ic_favorate_on, resId(row(list, 2), R.id.img_fav));
        row(list, 2).findViewById(R.id.img_fav).performClick();
        assertTrue(new BookMarkDB(book).getListRemind().isEmpty());

        row(list, 3).findViewById(R.id.ln_item_phrase).performClick();
        Intent practice = started(book, PracticePhraseActivity.class);
        // Tapping row 3 opens practice at position 3 and passes the whole phrase list.
        assertEquals(3, practice.getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", -1));
        assertEquals(expected.size(), ((List<?>) practice.getSerializableExtra("EXTRA_PHRASE_LIST_DATA")).size());
        book.findViewById(R.id.img_back).performClick();
        assertTrue(book.isFinishing());
    }

    @Test
    public void searchFiltersPlaysAllAndOpensThePracticeScreens() throws Exception {
        HomeActivity home = TestApp.startHome();
        SearchFragment search = open(home, R.id.menu_search, SearchFragment.class);
        ListView list = loaded(search.getView().findViewById(R.id.listphrase));
        int all = list.getAdapter().getCount();
        assertEquals(new KoreanDB(home).getAllListPharse().size(), all);
        // The search term is the last phrase's translation in upper case, so a match must ignore
        // case.
        String query = ((GeneralEntry) list.getAdapter().getItem(all - 1)).getTranslate().toUpperCase(Locale.ROOT);
        EditText field = search.getView().findViewById(R.id.etsearch);
        field.setText(query);
        TestApp.idleUntil(() -> list.getAdapter().getCount() < all);
        assertTrue(list.getAdapter().getCount() >= 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GeneralEntry e = (GeneralEntry) list.getAdapter().getItem(i);
            // Each remaining row must contain the term in its Korean or its translation, compared
            // in upper case.
            assertTrue((e.getKorean() + " " + e.getTranslate()).toUpperCase(Locale.ROOT).contains(query));
        }
        // a sound is told apart by where it lies in the packed assets
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        GeneralEntry shown = (GeneralEntry) list.getAdapter().getItem(0);
        row(list, 0).findViewById(R.id.ic_speak).performClick();
        // The fragment's MediaPlayer is private and is read by reflection to check what it was
        // given.
        Field mp = SearchFragment.class.getDeclaredField("mp");
        mp.setAccessible(true);
        // The played source must be the row's m4a asset at its own offset and length. With the
        // transform above, that separates one packed asset from another.
        try (AssetFileDescriptor sound = home.getAssets().openFd("mp3/" + shown.getMp3() + ".m4a")) {
            assertEquals(DataSource.toDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength()),
                    shadowOf((MediaPlayer) mp.get(search)).getDataSource());
        }
        search.getView().findViewById(R.id.img_delete).performClick();
        assertEquals("", field.getText().toString());
        // Clearing the field must bring back the full list.
        TestApp.idleUntil(() -> list.getAdapter().getCount() == all);

        int current = home.getColor(R.color.background_purple_500_color);
        row(list, 1).findViewById(R.id.ic_speak).performClick();
        assertTrue(playing(search));
        // The row being played shows its Korean text in purple.
        assertEquals(current, color(row(list, 1)));
        search.getView().findViewById(R.id.ic_play_all_sound).performClick();
        // Each 1800 ms step moves the highlight one row on, starting after row 1; i % all wraps at
        // the end. With 5 phrases, the steps check rows 2, 3, 4 and then row 0.
        for (int i = 2; i <= all; i++) {
            ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
            assertEquals(current, color(row(list, i % all)));
        }

        int[] buttons = {R.id.cb_recorder, R.id.cb_speaking, R.id.cb_listening};
        Class<?>[] screens = {RecorderActivity.class, PracticePhraseActivity.class, ListeningTestActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            search.getView().findViewById(buttons[i]).performClick();
            // Each of the three buttons must open its screen with the full, unfiltered list.
            assertEquals(all, ((List<?>) started(home, screens[i]).getSerializableExtra("EXTRA_PHRASE_LIST_DATA")).size());
        }
    }

    @Test
    public void searchLeftBeforeItsListArrivesAndPlayAllWhileInTheBackground() throws Exception {
        TestApp.startHome();
        // A second Home is built through a controller, so the test can pause, stop and restart it.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        // the user moves on before the phrase list arrives
        List<Runnable> held = new ArrayList<>();
        // The search fragment's load is held back, and the user moves to favourites before it is
        // run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        open(home, R.id.menu_search, SearchFragment.class);
        ShadowPausedAsyncTask.overrideExecutor(null);
        open(home, R.id.menu_fav, FavoriteFragment.class);
        // The held load now finishes after its fragment has been replaced; the test goes on only
        // if that late result is absorbed without an exception.
        held.forEach(Runnable::run);
        TestApp.idle();

        // play-all stops while the app is in the background and starts again on return
        SearchFragment search = open(home, R.id.menu_search, SearchFragment.class);
        ListView list = loaded(search.getView().findViewById(R.id.listphrase));
        search.getView().findViewById(R.id.ic_play_all_sound).performClick();
        assertTrue(playing(search));
        // Stopping the activity must stop the sound at once, and five idle seconds later it must
        // still be silent.
        c.pause().stop();
        assertFalse(playing(search));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(playing(search));
        int current = home.getColor(R.color.background_purple_500_color);
        // While stopped, the highlight stays on row 0, where play-all began.
        assertEquals(current, color(row(list, 0)));
        // restart and resume bring the activity back to the foreground, and play-all has to start
        // again.
        c.restart().resume();
        assertTrue(playing(search));
    }

    @Test
    public void favouriteHeartListsThePhraseInFavourites() throws Exception {
        HomeActivity home = TestApp.startHome();
        FavoriteFragment fav = open(home, R.id.menu_fav, FavoriteFragment.class);
        // With no favourites yet, the empty-list label is shown.
        assertEquals(View.VISIBLE, fav.getView().findViewById(R.id.tv_empty).getVisibility());
        ListView list = loaded(open(home, R.id.menu_search, SearchFragment.class).getView().findViewById(R.id.listphrase));
        GeneralEntry marked = (GeneralEntry) list.getAdapter().getItem(2);
        row(list, 2).findViewById(R.id.img_fav).performClick();

        fav = open(home, R.id.menu_fav, FavoriteFragment.class);
        assertEquals(View.GONE, fav.getView().findViewById(R.id.tv_empty).getVisibility());
        ListView favs = fav.getView().findViewById(R.id.listphrase);
        // Exactly one favourite must be listed, with the marked phrase's Korean and translation.
        assertEquals(1, favs.getAdapter().getCount());
        assertEquals(marked.getKorean(), text(row(favs, 0), R.id.tvkorean));
        assertEquals(marked.getTranslate(), text(row(favs, 0), R.id.tvtranslate));
        row(favs, 0).findViewById(R.id.ic_speak).performClick();
        assertTrue(playing(favs.getAdapter()));
    }

    @Test
    public void settingsStoreSoundIntervalAndLanguage() {
        HomeActivity home = TestApp.startHome();
        ListView cats = loaded(home.findViewById(R.id.listcategory));
        String english = ((GeneralEntry) cats.getAdapter().getItem(0)).getTranslate();
        View settings = open(home, R.id.menu_setting, SettingFragment.class).getView();
        String[] sounds = home.getResources().getStringArray(R.array.sound_remind);
        String[] intervals = home.getResources().getStringArray(R.array.interval_remind);
        assertEquals(sounds[0], text(settings, R.id.tv_sound_remind));

        settings.findViewById(R.id.ln_sound_remind).performClick();
        // Choosing the last sound option must store its index and show its label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(sounds.length - 1);
        assertEquals(sounds.length - 1, ReferenceControl.getSoundRemind(home));
        assertEquals(sounds[sounds.length - 1], text(settings, R.id.tv_sound_remind));
        settings.findViewById(R.id.ln_interval_remind).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Choosing interval item 2 is expected to store 3, one more than the item's index.
        assertEquals(3, ReferenceControl.getIntervalHaftHourReminder(home));
        assertEquals(intervals[2], text(settings, R.id.tv_interval_remind));

        settings.findViewById(R.id.ln_choose_language).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Language item 1 stores "vi" as the language code.
        assertEquals("vi", UtilLanguage.getLanguageCode(home));
        // A newly created Home reads the stored language, so its category translations must differ
        // from the English ones and appear on the first card.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String vietnamese = new KoreanDB(again).getListCategory().get(0).getTranslate();
        assertFalse(vietnamese.equals(english));
        assertEquals(vietnamese, text(row(loaded(again.findViewById(R.id.listcategory)), 0), R.id.tv_translate));
    }

    @Test
    public void remindersPostNotificationsThatOpenHome() {
        HomeActivity home = TestApp.startHome();
        Context app = home.getApplicationContext();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both receivers must be declared so the system can deliver to them; an empty query result
        // means one is missing.
        assertFalse(app.getPackageManager().queryBroadcastReceivers(new Intent(app, AlarmReceiver.class), 0).isEmpty());
        assertFalse(app.getPackageManager().queryBroadcastReceivers(new Intent(app, AlarmLearnKoreanReceiver.class), 0).isEmpty());

        new AlarmLearnKoreanReceiver().onReceive(app, new Intent());
        Notification learn = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(HomeActivity.class.getName(), shadowOf(learn.contentIntent).getSavedIntent().getComponent().getClassName());
        // The learning reminder opens Home, and its channel has a sound.
        assertNotNull(manager.getNotificationChannel(learn.getChannelId()).getSound());
        new AlarmReceiver().onReceive(app, new Intent());
        // With no phrases marked for reminding, AlarmReceiver posts nothing and the count stays at
        // 1.
        assertEquals(1, shadowOf(manager).size());

        BookMarkDB bookMarkDB = new BookMarkDB(app);
        // The first three phrases are marked for reminding and saved as bookmarks, giving
        // AlarmReceiver something to show.
        for (GeneralEntry e : new KoreanDB(app).getAllListPharse().subList(0, 3)) {
            e.setRemind(true);
            bookMarkDB.addBookmarkEntry(e);
        }
        // With the last sound option chosen, the phrase notification's channel is expected to have
        // no sound.
        ReferenceControl.setSoundRemind(app, home.getResources().getStringArray(R.array.sound_remind).length - 1);
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(2, shadowOf(manager).size());
        Notification phrase = shadowOf(manager).getAllNotifications().get(1);
        Intent open = shadowOf(phrase.contentIntent).getSavedIntent();
        int pos = open.getIntExtra(Def.EXTRA_PHRASE_ENTRY_POS, -1);
        // The notification's position extra indexes the reminder list, and the title and text must
        // be that phrase's Korean and translation.
        GeneralEntry shown = bookMarkDB.getListRemind().get(pos);
        assertEquals(shown.getKorean(), phrase.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(shown.getTranslate(), phrase.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(manager.getNotificationChannel(phrase.getChannelId()).getSound());

        HomeActivity fromNotification = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        TestApp.idle();
        Fragment fav = fromNotification.getSupportFragmentManager().findFragmentByTag("fragment");
        ListView favs = fav.getView().findViewById(R.id.listphrase);
        // Home opened from the notification shows the favourites with the notified phrase's row in
        // red.
        assertEquals(home.getColor(R.color.text_red_500_color), color(row(favs, pos)));
    }

    /**
     * Clicks a menu item and waits until a different fragment of type cls, with its view created,
     * is under the tag "fragment". Comparing with the one before keeps a reopened screen from
     * being taken for its old instance.
     */
    private static <T extends Fragment> T open(HomeActivity home, int menuId, Class<T> cls) {
        Fragment before = home.getSupportFragmentManager().findFragmentByTag("fragment");
        home.findViewById(menuId).performClick();
        TestApp.idleUntil(() -> {
            Fragment now = home.getSupportFragmentManager().findFragmentByTag("fragment");
            return now != before && cls.isInstance(now) && now.getView() != null;
        });
        return cls.cast(home.getSupportFragmentManager().findFragmentByTag("fragment"));
    }

    /**
     * Waits only for an adapter, not for rows, so an empty list also counts as loaded.
     */
    private static ListView loaded(ListView list) {
        TestApp.idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Inflates a new row view for pos with no view to recycle, so it reflects the adapter's
     * current data.
     */
    private static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int color(View phraseRow) {
        return ((TextView) phraseRow.findViewById(R.id.tvkorean)).getCurrentTextColor();
    }

    private static int resId(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Takes the next started intent off the activity, so each call consumes one, and fails if it
     * targets a class other than cls.
     */
    private static Intent started(android.app.Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Whether the MediaPlayer that the screen or adapter keeps in its field mp is playing. */
    private static boolean playing(Object owner) throws Exception {
        // getDeclaredField looks only in the runtime class itself, so the owner must declare mp
        // directly; a field that is null yet counts as not playing.
        Field field = owner.getClass().getDeclaredField("mp");
        field.setAccessible(true);
        MediaPlayer mp = (MediaPlayer) field.get(owner);
        return mp != null && mp.isPlaying();
    }
}
