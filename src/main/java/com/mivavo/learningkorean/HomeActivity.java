/*
 * Hosts the app's main screen: a toolbar with a slide-out menu and one content area whose fragment
 * is swapped as menu items are tapped. A menu click changes the menu state through the helper and
 * then, 300 ms later on a Timer thread, either launches another screen or stores a target in
 * typeChangeFragment and messages handerChangeFragment, which reads that field on the main thread
 * and replaces the fragment. onCreate also schedules learning reminders, sets up the shared image
 * loader and a Korean text-to-speech engine, and asks for the notification permission on Android
 * 13 and later. Each onStart tries to download an app database and then calls getAppList.
 */
package com.mivavo.learningkorean;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.mivavo.learningkorean.awabeapp.AwabeAppActivity;
import com.mivavo.learningkorean.base.BaseMainActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.fragment.ConversationFragment;
import com.mivavo.learningkorean.fragment.FavoriteFragment;
import com.mivavo.learningkorean.fragment.IdiomFragment;
import com.mivavo.learningkorean.fragment.LessonListFragment;
import com.mivavo.learningkorean.fragment.PhraseFragment;
import com.mivavo.learningkorean.fragment.ReadingFragment;
import com.mivavo.learningkorean.fragment.SearchFragment;
import com.mivavo.learningkorean.fragment.SettingFragment;
import com.mivavo.learningkorean.fragment.VideoFragment;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import other.extras.toolbar.BaseActivityHelper;
import other.extras.toolbar.MaterialMenuIconToolbar;

public class HomeActivity extends BaseMainActivity implements View.OnClickListener {
    /**
     * Shared loader that initImageLoader fills in; it stays null until that method has run, which
     * onCreate does on every creation.
     */
    public static ImageLoader imageloader;

    // TTS
    static TextToSpeech tts;

    // Flag
    static boolean isTTSInitialized;

    /**
     * Target read by handerChangeFragment. Each menu task writes it just before sending an empty
     * message, so the message itself carries nothing and the handler acts on whatever value was
     * written last.
     */
    int typeChangeFragment = Def.TYPE_CHANGE_FRAGMENT_SEARCH; // 0 --> PhraseFragment, 1 --> SearchFragment,
    // 2 --> FavoriteFragment, 3 --> VideoFragment, 4 --> SettingFragment,
    // 6 --> ConversationFragment, 7 --> ReadingFragment, 8 --> grammar lessons,
    // 9 --> vocabulary lessons, 10 --> IdiomFragment, 11 --> Korean writing

    Handler handerChangeFragment = new Handler(message -> {
        // The Handler is built while the activity is constructed on the main thread, so its
        // callback runs there even when messages come from Timer threads; that is why fragment
        // changes go through it. The message contents are ignored, and returning false lets
        // Handler.handleMessage run afterwards as well.
        switch (getTypeChangeFragment()) {
            case Def.TYPE_CHANGE_FRAGMENT_PHRASE:
                PhraseFragment phraseFragment = new PhraseFragment();
                changeFragment(phraseFragment);
                break;

            case Def.TYPE_CHANGE_FRAGMENT_SEARCH:
                SearchFragment searchFragment = new SearchFragment();
                changeFragment(searchFragment);
                break;

            case Def.TYPE_CHANGE_FRAGMENT_FAV:
                FavoriteFragment favoriteFragment = new FavoriteFragment();
                changeFragment(favoriteFragment);
                break;

            case Def.TYPE_CHANGE_FRAGMENT_VIDEO:
                VideoFragment videoFragment = new VideoFragment();
                changeFragment(videoFragment);
                break;

            case Def.TYPE_CHANGE_FRAGMENT_SETTING:
                SettingFragment settingFragment = new SettingFragment();
                changeFragment(settingFragment);
                break;

            case Def.TYPE_CHANGE_FRAGMENT_LESSON:
                ConversationFragment conversationFragment = new ConversationFragment();
                changeFragment(conversationFragment);
                break;
            case Def.TYPE_CHANGE_FRAGMENT_READING:
                ReadingFragment readingFragment = new ReadingFragment();
                changeFragment(readingFragment);
                break;
            // Grammar and vocabulary share LessonListFragment and are told apart only by the type
            // passed to newInstance.
            case Def.TYPE_CHANGE_FRAGMENT_GRAMMAR:
                LessonListFragment lessonListLearnFragment = LessonListFragment.newInstance(Def.TYPE_GRAMMAR);
                changeFragment(lessonListLearnFragment);
                break;
            case Def.TYPE_CHANGE_FRAGMENT_VOCABULARY:
                LessonListFragment lessonListVocabFragment = LessonListFragment.newInstance(Def.TYPE_VOCABULARY);
                changeFragment(lessonListVocabFragment);
                break;
            case Def.TYPE_CHANGE_FRAGMENT_IDIOM:
                IdiomFragment idiomFragment = new IdiomFragment();
                changeFragment(idiomFragment);
                break;
            // Writing opens a separate screen through UtilFunction instead of swapping the content
            // fragment.
            case Def.TYPE_CHANGE_OPEN_WRITING:
                UtilFunction.startKoreanWriting(this);
                break;
        }
        return false;
    });

    /**
     * Messages sent from a Timer thread in onClick arrive here on the main thread, where sharing
     * starts with the app name and description strings.
     */
    Handler handlerShareFb = new Handler(message -> {
        UtilFunction.share(HomeActivity.this, getString(R.string.app_name), getString(R.string.learning_korean_des));
        return false;
    });

    Toolbar toolbar;
    LinearLayout menu_app_awabe, menu_phrase, menu_fav, menu_rating, menu_email, menu_search, menu_video, menuSetting;
    MaterialMenuIconToolbar materialMenu;
    protected BaseActivityHelper helper;

    /**
     * Read by the handler when it runs, not when the message is sent, so the last value set before
     * dispatch decides the fragment.
     */
    public int getTypeChangeFragment() {
        return typeChangeFragment;
    }

    public void setTypeChangeFragment(int i) {
        typeChangeFragment = i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_home);

        // The casts assume the layout's view types; the views kept in fields here are used later
        // by setUpHeader and setUpMenu.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menu_app_awabe = (LinearLayout) findViewById(R.id.menu_app_awabe);
        menu_phrase = (LinearLayout) findViewById(R.id.menu_phrase);
        menu_fav = (LinearLayout) findViewById(R.id.menu_fav);
        menu_rating = (LinearLayout) findViewById(R.id.menu_rating);
        menu_email = (LinearLayout) findViewById(R.id.menu_mail);
        menu_search = (LinearLayout) findViewById(R.id.menu_search);
        menu_video = (LinearLayout) findViewById(R.id.menu_video);
        menuSetting = (LinearLayout) findViewById(R.id.menu_setting);

        // Menu items not kept in fields are wired directly; every listener lands in onClick, which
        // switches on the view id.
        findViewById(R.id.menu_voice_translate).setOnClickListener(this);
        findViewById(R.id.menu_lesson).setOnClickListener(this);
        findViewById(R.id.menu_grammar).setOnClickListener(this);
        findViewById(R.id.menu_vocab).setOnClickListener(this);
        findViewById(R.id.menu_reading).setOnClickListener(this);
        findViewById(R.id.menu_idiom).setOnClickListener(this);
        menu_app_awabe.setOnClickListener(this);
        menu_phrase.setOnClickListener(this);
        menu_fav.setOnClickListener(this);
        menu_rating.setOnClickListener(this);
        menu_email.setOnClickListener(this);
        menu_search.setOnClickListener(this);
        menu_video.setOnClickListener(this);
        menuSetting.setOnClickListener(this);
        findViewById(R.id.ln_menu_header).setOnClickListener(this);
        findViewById(R.id.menu_share).setOnClickListener(this);
        findViewById(R.id.menu_writing).setOnClickListener(this);

        // setUpHeader runs before setUpMenu creates helper; this works because the navigation
        // listener reads helper only when it is tapped.
        setUpHeader();
        setUpMenu();
        initFragment();
        // Reminder alarms are scheduled on each creation; onRequestPermissionsResult schedules
        // them again once notifications are allowed.
        Util.setAlarmLearnDaily(this, Def.NUM_DAY_ALARM_LEARN_DAILY);
        Util.setAlarmLearnWordFav(this);
        initImageLoader(this);
        // Korean text-to-speech for speakTTS; usable once the engine reports success.
        tts = new TextToSpeech(this, status -> isTTSInitialized = status == TextToSpeech.SUCCESS);
        // Notifications became a runtime permission in Android 13 (API 33), so older versions skip
        // the request; the answer comes back to onRequestPermissionsResult under the request code
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.POST_NOTIFICATIONS}, MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult; any value unique among this activity's
     * permission requests would serve.
     */
    private static final int MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS = 100;

    /**
     * Chooses the first fragment from the launching intent. Without EXTRA_PHRASE_ENTRY_POS the
     * default -1 selects PhraseFragment; otherwise FavoriteFragment opens at that position, so an
     * extra of 3 yields FavoriteFragment.newInstance(3).
     */
    private void initFragment() {
        int favoritePos = getIntent().getIntExtra("EXTRA_PHRASE_ENTRY_POS", -1);
        if (favoritePos == -1) {
            changeFragment(new PhraseFragment());
        } else {
            Fragment fragment = FavoriteFragment.newInstance(favoritePos);
            changeFragment(fragment);
        }
    }

    /**
     * Installs the toolbar as the action bar, makes its navigation button change the menu state,
     * and makes the dictionary icon open the combined translator.
     */
    private void setUpHeader() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> helper.changeStatus(helper.getState()));
        findViewById(R.id.img_dictionary).setOnClickListener(view -> {
            UtilFunction.startComboTranslate(HomeActivity.this);
        });
    }

    /**
     * Builds the menu icon bound to R.id.toolbar, shows the Vietnamese-only menu section only when
     * UtilLanguage reports Vietnamese, gives the decor view and icon to the helper that onClick
     * and the toolbar use, and sizes the menu panel as a share of the screen width.
     */
    private void setUpMenu() {
        // init material menu button
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.toolbar;
            }
        };
        if (!UtilLanguage.isVietnamese(this)) {
            findViewById(R.id.ln_menu_vi).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ln_menu_vi).setVisibility(View.VISIBLE);
        }
        materialMenu.setNeverDrawTouch(false);
        helper = new BaseActivityHelper();
        helper.init(getWindow().getDecorView(), materialMenu);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        View menu = findViewById(R.id.menu);
        // The cast requires the menu's parent to be a RelativeLayout, since its params are read as
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) menu.getLayoutParams();
        rl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Width shares are 55% in landscape, 66% on portrait tablets and 77% on portrait phones; a
        // 1080 px wide phone in portrait gets (int)(1080 × 0.77) = 831 px, the cast dropping the
        // .6.
        if (UtilFunction.isLandScape(this)) {
            rl.width = (int) (displaymetrics.widthPixels * 0.55);
        } else {
            if (UtilFunction.isTablet(this)) {
                rl.width = (int) (displaymetrics.widthPixels * 0.66);
            } else {
                rl.width = (int) (displaymetrics.widthPixels * 0.77);
            }
        }
        // Setting the params again is what makes the new size take effect.
        menu.setLayoutParams(rl);
    }

    /**
     * Replaces whatever sits in R.id.main_fragment, under the tag "fragment", with a fade. Nothing
     * goes on the back stack, so Back does not return to the previous fragment, and commit only
     * schedules the swap for a later main-thread pass.
     */
    private void changeFragment(Fragment targetFragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, targetFragment, "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    /**
     * Every branch first changes the menu state through the helper. Most then wait 300 ms on a new
     * Timer before acting: fragment targets are stored in typeChangeFragment and handed to
     * handerChangeFragment, while the other items start an activity, open the store page or send
     * feedback straight from the timer task.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_app_awabe:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(HomeActivity.this, AwabeAppActivity.class);
                                startActivity(intent);
                            }
                        }, 300);
                break;

            case R.id.menu_phrase:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                // The field must be written before the message is sent, because
                                // the handler reads it when it runs.
                                setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_PHRASE);
                                handerChangeFragment.sendEmptyMessage(0);
                            }
                        }, 300);
                break;
            case R.id.menu_idiom:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_IDIOM);
                                handerChangeFragment.sendEmptyMessage(0);
                            }
                        }, 300);
                break;
            case R.id.menu_search:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_SEARCH);
                                handerChangeFragment.sendEmptyMessage(0);
                            }
                        }, 300);
                break;

            case R.id.menu_fav:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_FAV);
                                handerChangeFragment.sendEmptyMessage(0);
                            }
                        }, 300);
                break;

            case R.id.menu_video:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_VIDEO);
                                handerChangeFragment.sendEmptyMessage(0);
                            }
                        }, 300);
                break;

            case R.id.menu_setting:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_SETTING);
                                handerChangeFragment.sendEmptyMessage(0);
                            }
                        }, 300);
                break;

            case R.id.menu_lesson:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_LESSON);
                                handerChangeFragment.sendEmptyMessage(0);
                            }
                        }, 300);
                break;

            case R.id.menu_rating:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                // Opens the store listing for this app's own package name.
                                UtilFunction.gotoAppMarket(HomeActivity.this, getPackageName());
                            }
                        }, 300);
                break;

            case R.id.menu_mail:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                UtilFunction.sendFeedback(HomeActivity.this, getString(R.string.app_name), getString(R.string.email_deverloper));

                            }
                        }, 300);
                break;

            // Voice translation starts at once, without the 300 ms delay.
            case R.id.menu_voice_translate:
                helper.changeStatus(helper.getState());
                startActivity(new Intent(this, VoiceTranslateActivity.class));
                break;
            case R.id.menu_grammar:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_GRAMMAR);
                                handerChangeFragment.sendEmptyMessage(0);
                            }
                        }, 300);
                break;
            case R.id.menu_vocab:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_VOCABULARY);
                                handerChangeFragment.sendEmptyMessage(0);
                            }
                        }, 300);
                break;
            case R.id.menu_reading:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_READING);
                                handerChangeFragment.sendEmptyMessage(0);
                            }
                        }, 300);
                break;
            case R.id.menu_writing:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                // This target makes the handler open the writing screen rather
                                // than replace a fragment.
                                setTypeChangeFragment(Def.TYPE_CHANGE_OPEN_WRITING);
                                handerChangeFragment.sendEmptyMessage(0);
                            }
                        }, 300);
                break;
            // Sharing goes through handlerShareFb so that it runs on the main thread.
            case R.id.menu_share:
                helper.changeStatus(helper.getState());
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                handlerShareFb.sendEmptyMessage(0);
                            }
                        }, 300);
                break;
            // Tapping the menu header only changes the menu state.
            case R.id.ln_menu_header:
                helper.changeStatus(helper.getState());
                break;
            default:
                break;
        }

    }

    /**
     * Configures the process-wide ImageLoader singleton and stores it in imageloader. The default
     * display options clear the view before loading, fade images in over 500 ms, wait 10 ms before
     * loading, cache in memory and on disk, ignore EXIF orientation and decode to ARGB_8888; the
     * Handler is bound to the calling thread's looper.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions imgDisplayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))// duration
                .delayBeforeLoading(10)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .handler(new Handler())
                .build();
        // Two loader threads run at NORM_PRIORITY - 1 (4) and take tasks first-in first-out; only
        // one size of each image is kept in memory, in an LRU memory cache of 1048576 bytes (1
        // MiB).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(2)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(1048576))
                .memoryCacheSize(1048576)
                .memoryCacheSizePercentage(13)
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(imgDisplayOptions)
                .build();
        // Once the singleton holds a configuration, later init calls leave it unchanged, so
        // repeated creations keep the first configuration.
        ImageLoader.getInstance().init(config);
        imageloader = ImageLoader.getInstance();
    }

    /**
     * Speaks text in Korean once the engine created in onCreate has reported success, and returns
     * silently before that. isLanguageAvailable returns 0 or more for supported locales and a
     * negative code for missing data or an unsupported language, so Korean is only set when
     * available; otherwise the engine keeps its current language. A rate of 0.7 is slower than the
     * normal 1.0, QUEUE_FLUSH cuts off anything still being spoken, and engine exceptions are
     * logged instead of thrown.
     */
    public static void speakTTS(String strText) {
        if (isTTSInitialized && tts != null) {
            try {
                if (tts.isLanguageAvailable(Locale.KOREAN) >= 0) {
                    tts.setLanguage(Locale.KOREAN);
                }
                // set speed for talk
                tts.setSpeechRate(0.7f);
                tts.speak(strText, TextToSpeech.QUEUE_FLUSH, null);

            } catch (Exception e) {
                Log.e("TTS", "speakTTS : " + e.toString());
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each onStart, so every return to the foreground tries a fresh download.
        getAwabeAppDB();
    }

    /**
     * Downloads the file named by R.string.sdcard_awabe_db_new into a storage directory with at
     * least 2 MiB (1024 × 1024 × 2 = 2,097,152 bytes) free. Nothing happens when offline or when
     * no such directory is found; after an attempt, getAppList runs on success and on error alike.
     */
    private void getAwabeAppDB() {
        File dataDirectory = UtilStorage.getStorageDirByMinFreeSpace(HomeActivity.this, "com.awabe", 1024 * 1024 * 2, true);
        if (UtilFunction.isOnline(this)) {
            if (dataDirectory != null) {
                String dataPath = dataDirectory.getAbsolutePath();
                // The tag names the request within AndroidNetworking; the progress listener does
                // nothing.
                AndroidNetworking.download(getResources().getString(R.string.url_database_awabe_app), dataPath, getResources().getString(R.string.sdcard_awabe_db_new)).setTag("downloadAwabeApp").setPriority(Priority.MEDIUM).build().setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
                    // progress is not shown
                }).startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        getAppList();
                    }

                    @Override
                    public void onError(ANError anError) {
                        getAppList();
                    }
                });
            }
        }
    }

    /**
     * Schedules the reminder alarms again after the notification request. It checks the permission
     * itself instead of reading grantResults, so after a denial, or for any other request code,
     * the alarms stay as onCreate set them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                Util.setAlarmLearnDaily(this, Def.NUM_DAY_ALARM_LEARN_DAILY);
                Util.setAlarmLearnWordFav(this);
            }
        }
    }
}
