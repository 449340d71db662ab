/*
 * Robolectric tests that drive HomeActivity as a user would. They cover the side menu and the
 * activities its items start, the downloaded list of other apps, the promo and rating screens
 * shown when a screen is closed, and the home screen when ads never load. Helpers open the drawer
 * through the toolbar's navigation button, consume each started Intent so the next check sees a
 * fresh one, and finish a screen repeatedly until it starts something. The static app list is
 * shared across tests, so it is reset before each one.
 */
package com.mivavo.learningkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mivavo.learningkorean.awabeapp.AdmodAwabeAppActivity;
import com.mivavo.learningkorean.awabeapp.AppEntry;
import com.mivavo.learningkorean.awabeapp.AwabeAppActivity;
import com.mivavo.learningkorean.awabeapp.AwabeAppController;
import com.mivavo.learningkorean.awabeapp.DefAwabeApp;
import com.mivavo.learningkorean.awabeapp.RatingAwabeAppActivity;
import com.mivavo.learningkorean.fragment.ConversationFragment;
import com.mivavo.learningkorean.fragment.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;
import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void freshAppList() {
        // The list is static, so without this reset a test could pass on a list downloaded by an
        // earlier test.
        DefAwabeApp.appList = null;
    }

    /** Clicks a menu item with the side menu open, as a person would, and returns what it started. */
    private static Intent menuItem(HomeActivity home, int id) {
        while (shadowOf(home).getNextStartedActivity() != null) ; // e.g. the notification permission request
        // The drawer is opened only when the icon shows the burger, so a drawer left open by the
        // previous click is not toggled shut.
        if (home.helper.getState() == MaterialMenuDrawable.IconState.BURGER) clickNavigation(home);
        home.findViewById(id).performClick();
        // Waits until the click has started something; the next line consumes that Intent so the
        // following call sees only its own.
        TestApp.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private static void clickNavigation(HomeActivity home) {
        clickNavigation((Toolbar) home.findViewById(R.id.toolbar));
    }

    private static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // Matches the button by its drawable being the navigation icon itself; other image
            // buttons in the toolbar are left alone.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
    }

    private static Activity closeUntilPromo(Activity screen) {
        // Finishes the screen up to 200 times and stops as soon as it starts an activity; the same
        // screen is returned so the caller's TestApp.next can pick up what was started.
        for (int i = 0; i < 200 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            screen.finish();
        }
        return screen;
    }

    @Test
    public void sideMenu_opensClosesSwitchesAndShares() {
        HomeActivity home = TestApp.startHome();
        MaterialMenuDrawable icon = (MaterialMenuDrawable) home.toolbar.getNavigationIcon();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The screen starts with the drawer closed, the burger icon shown and the ln_menu_vi block
        // hidden.
        assertEquals(MaterialMenuDrawable.IconState.BURGER, icon.getIconState());
        assertEquals(View.GONE, home.findViewById(R.id.ln_menu_vi).getVisibility());

        // Opening the drawer must also switch the icon to the arrow; a click on the header closes
        // it and restores the burger.
        clickNavigation(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(MaterialMenuDrawable.IconState.ARROW, icon.getIconState());
        home.findViewById(R.id.ln_menu_header).performClick();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(MaterialMenuDrawable.IconState.BURGER, icon.getIconState());

        clickNavigation(home);
        // Choosing an item swaps the fragment tagged "fragment" and closes the drawer.
        home.findViewById(R.id.menu_search).performClick();
        TestApp.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof SearchFragment);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        Intent share = menuItem(home, R.id.menu_share);
        // Share is wrapped in a chooser; the actual send Intent travels as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.learning_korean_des), send.getStringExtra(Intent.EXTRA_TEXT));

        // Mail is wrapped the same way, hence getParcelableExtra, and addresses the developer's
        // email resource.
        Intent mail = menuItem(home, R.id.menu_mail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + home.getString(R.string.email_deverloper), mail.getDataString());

        Intent market = menuItem(home, R.id.menu_rating);
        // Rating opens the store page of this app's own package.
        assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());

        // Writing and the dictionary icon open the outside apps' store pages (not installed here).
        String writing = menuItem(home, R.id.menu_writing).getDataString();
        home.findViewById(R.id.img_dictionary).performClick();
        String dictionary = shadowOf(home).getNextStartedActivity().getDataString();
        // Both must be store pages, and of different apps.
        assertTrue(writing.startsWith("market://details?id=") && dictionary.startsWith("market://details?id="));
        assertNotEquals(writing, dictionary);

        // A lesson's arrow icon closes it.
        clickNavigation(home);
        home.findViewById(R.id.menu_lesson).performClick();
        TestApp.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof ConversationFragment
                && home.getSupportFragmentManager().findFragmentByTag("fragment").getView() != null);
        // The lesson intro row inside the conversation fragment opens the lesson list.
        home.getSupportFragmentManager().findFragmentByTag("fragment").getView().findViewById(R.id.ln_lesson_intro).performClick();
        LessonListActivity intro = TestApp.next(home, LessonListActivity.class);
        ListView lessons = intro.findViewById(R.id.listtopic);
        TestApp.idleUntil(() -> lessons.getAdapter() != null);
        // Clicking the first lesson's row view opens its detail screen.
        lessons.getAdapter().getView(0, null, lessons).performClick();
        LessonDetailActivity detail = TestApp.next(intro, LessonDetailActivity.class);
        // In the detail screen the toolbar's navigation button closes the activity instead of
        // opening a drawer.
        clickNavigation((Toolbar) detail.findViewById(R.id.toolbar));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void moreApps_downloadedListedAndPromotedOncePerApp() {
        HomeActivity home = TestApp.startHome();
        TestApp.idleUntil(() -> DefAwabeApp.appList != null && !DefAwabeApp.appList.isEmpty());
        // The downloaded app database must exist in the storage directory that UtilStorage picks.
        File db = new File(UtilStorage.getStorageDirByMinFreeSpace(home, "com.awabe", 0, false),
                home.getString(R.string.sdcard_awabe_db_new));
        assertTrue(db.exists());
        List<String> packages = new ArrayList<>();
        for (AppEntry app : DefAwabeApp.appList) packages.add(app.getStrpackage());
        // The app's own package is filtered out of the list, and the test expects three other
        // apps.
        assertFalse(packages.contains(home.getPackageName()));
        assertEquals(3, packages.size());

        Intent open = menuItem(home, R.id.menu_app_awabe);
        assertEquals(AwabeAppActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the list screen is
        // built from the recorded Intent.
        AwabeAppActivity apps = org.robolectric.Robolectric.buildActivity(AwabeAppActivity.class, open).setup().get();
        ListView list = apps.findViewById(R.id.listview_awabe_app);
        assertEquals(3, list.getAdapter().getCount());
        // Clicking the second row must open the store page of the second package, so the adapter
        // keeps the list's order.
        shadowOf(list).performItemClick(1);
        // Runs work posted to the main looper before the started Intent is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + packages.get(1), shadowOf(apps).getNextStartedActivity().getDataString());

        // Closing a screen with promos (voice translate) first asks for a rating; "later" skips it.
        clickNavigation(home);
        home.findViewById(R.id.menu_voice_translate).performClick();
        Activity screen = TestApp.next(home, VoiceTranslateActivity.class);
        // The first close of the voice translate screen leads to the rating screen.
        RatingAwabeAppActivity rating = TestApp.next(closeUntilPromo(screen), RatingAwabeAppActivity.class);
        rating.findViewById(R.id.btn_later).performClick();
        // Later stores a skip flag, after which the following closes show promos.
        assertTrue(DefAwabeApp.isSkipRatingApp(rating));

        // Then each listed app is promoted once.
        for (String pkg : packages) {
            AdmodAwabeAppActivity promo = TestApp.next(closeUntilPromo(screen), AdmodAwabeAppActivity.class);
            assertEquals(DefAwabeApp.appList.get(packages.indexOf(pkg)).getStrname(),
                    ((TextView) promo.findViewById(R.id.txt_app_name)).getText().toString());
            assertEquals(1, ReferenceControl.getIntValue(promo, pkg));
            promo.findViewById(R.id.btn_install).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("market://details?id=" + pkg, shadowOf(promo).getNextStartedActivity().getDataString());
        }

        // With every app shown and the app not rated, the rating screen comes back; rating ends it.
        rating = TestApp.next(closeUntilPromo(screen), RatingAwabeAppActivity.class);
        // Rate opens this app's store page and records the app as rated.
        rating.findViewById(R.id.btn_rate).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(rating).getNextStartedActivity().getDataString());
        assertTrue(ReferenceControl.isRatedApp(rating));
        // Once the app is rated and every app has been promoted, 200 closes start nothing.
        assertNull(shadowOf(closeUntilPromo(screen)).peekNextStartedActivity());
    }

    @Test
    public void moreApps_missingDatabaseGivesEmptyList() {
        HomeActivity home = TestApp.startHome();
        TestApp.idleUntil(() -> DefAwabeApp.appList != null && !DefAwabeApp.appList.isEmpty());
        // Deleting the downloaded database makes the controller run with no file to read.
        new File(UtilStorage.getStorageDirByMinFreeSpace(home, "com.awabe", 0, false),
                home.getString(R.string.sdcard_awabe_db_new)).delete();
        List<List<?>> result = new ArrayList<>();
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(0);
        // The controller is run directly with message id 0, and the Handler collects the data list
        // from the WebserviceMess it posts.
        new AwabeAppController(home, new Handler(msg -> result.add((List<?>) ((WebserviceMess) msg.obj).getData())), mess)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestApp.idleUntil(() -> !result.isEmpty());
        // A missing database must give an empty list rather than an error.
        assertTrue(result.get(0).isEmpty());
    }

    @Test
    public void ads_neverFill_bannerFallbackAndScreenUsable() {
        HomeActivity home = TestApp.startHome();
        // The phrase screen's native ads fail, so it falls back to the banner, which shows no ad.
        View phrase = home.getSupportFragmentManager().findFragmentByTag("fragment").getView();
        // Waits for the banner fallback to become visible; no ad ever loads in it.
        TestApp.idleUntil(() -> phrase.findViewById(R.id.adView).getVisibility() == View.VISIBLE);
        // The phrase list is still filled even though the ads failed.
        assertTrue(((android.widget.AdapterView<?>) phrase.findViewById(R.id.listcategory)).getAdapter().getCount() > 0);
        clickNavigation(home);
        home.findViewById(R.id.menu_search).performClick();
        // The drawer and the fragment switch still work afterwards.
        TestApp.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof SearchFragment);
    }
}
