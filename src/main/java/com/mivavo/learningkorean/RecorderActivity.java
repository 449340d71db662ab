/*
 * Shows one phrase at a time in a RecorderFragment, with next and previous controls and asset
 * sound playback requested through the OnClickPhrase callbacks. The phrase list comes from the
 * launch intent. When a category id is given, it comes instead from a server request whose reply
 * handler stores through BookMarkDB before showing the first phrase. Category lists are browsed by
 * picks from UtilRandom, and intent lists are walked in order with wrap-around. One MediaPlayer is
 * reused for every sound and released when the activity finishes or is destroyed.
 */
package com.mivavo.learningkorean;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivavo.learningkorean.base.BaseActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.BaseFragment;
import com.mivavo.learningkorean.fragment.RecorderFragment;
import com.mivavo.learningkorean.interfaceobject.OnClickPhrase;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class RecorderActivity extends BaseActivity implements OnClickPhrase {

    RecorderFragment curentFragment;

    /**
     * Replaced as a whole by the intent extra or by the server reply; it is null if the extra is
     * absent.
     */
    ArrayList<GeneralEntry> data = new ArrayList<>();
    GeneralEntry phraseCurrentEntry = new GeneralEntry();
    int indexCurrent = 0;
    /**
     * -1 means the list came from the intent; any other value loads it from the server and
     * switches navigation to UtilRandom picks.
     */
    int categoryId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        // The volume keys adjust the media stream, which MediaPlayer uses by default, while this
        // screen is up.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Util.changeSystemStatusBar(R.color.background_green_600_color, this);
        setContentView(R.layout.activity_recorder);
        data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_hand_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });
        findViewById(R.id.img_hand_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousQuestion();
            }
        });

        /// init ads
        initAds(true, true, true);

        // With a category the fragment area stays empty until handler receives the server list.
        if (categoryId != -1) {
            getData();
        } else {
            UtilFunction.fadein(RecorderActivity.this, R.id.main_fragment, 1200);
            initSpeakPhrase();

        }
    }

    /**
     * Does nothing on a null or empty list; for a category list the start position is first
     * replaced through UtilRandom.getRandomIndex over 0..size-1.
     */
    private void initSpeakPhrase() {
        if (data != null && data.size() != 0) {
            if (categoryId != -1) {
                indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
            }
            phraseCurrentEntry = data.get(indexCurrent);
            curentFragment = RecorderFragment.newInstance(phraseCurrentEntry);
            changeFragment(curentFragment);
        }
    }

    /**
     * Requests the category's phrase list on the thread pool; the reply comes back as a Message to
     * handler.
     */
    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        //command
        mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
        mess.setData(categoryId);
        //add command to server
        ServerDataController controller = new ServerDataController(RecorderActivity.this, handler, mess);
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Built on the main thread while the activity is constructed, so server replies run there. A
     * null payload is ignored. Otherwise the list replaces data, is passed to
     * BookMarkDB.setBookmark, and the chosen phrase fades in.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess messMore = (WebserviceMess) msg.obj;
            if (messMore == null) return false;
            data = (ArrayList<GeneralEntry>) messMore.getData();
            BookMarkDB db = new BookMarkDB(RecorderActivity.this);
            db.setBookmark(data);
            UtilFunction.fadein(RecorderActivity.this, R.id.main_fragment, 500);
            initSpeakPhrase();
            return false;
        }
    });

    protected void changeFragment(BaseFragment fragment) {
        fragment.setOnClickPhrase(this);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_fragment, fragment, "fragment");
        // Allowing state loss lets a server reply that arrives after onSaveInstanceState still
        // show its phrase; on a destroyed activity the commit throws and nothing is shown.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Slides the new fragment in from the right for next and from the left for previous.
     */
    private void changeFragment(BaseFragment fragment, boolean isRight) {
        fragment.setOnClickPhrase(this);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isRight) {
            transaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out);
        } else {
            transaction.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);
        }
        transaction.replace(R.id.main_fragment, fragment, "fragment");
        transaction.commit();
    }

    /**
     * A category list does not step first: the next index comes only from
     * UtilRandom.getRandomIndex. With three intent phrases, index 2 steps to 3 and wraps to 0.
     */
    private void nextQuestion() {
        if (data == null || data.size() == 0) {
            return;
        }
        if (categoryId != -1) {
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        } else {
            indexCurrent++;
            if (indexCurrent >= data.size()) {
                indexCurrent = 0;
            }
        }
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = RecorderFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, true);
    }

    /**
     * Same as nextQuestion in reverse: with three intent phrases, index 0 steps to -1 and wraps to
     * 2.
     */
    private void previousQuestion() {
        if (data == null || data.size() == 0) {
            return;
        }
        if (categoryId != -1) {
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        } else {
            indexCurrent--;
            if (indexCurrent < 0) {
                indexCurrent = data.size() - 1;
            }
        }
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = RecorderFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, false);
    }

    @Override
    public void playSoundPhrase(int id) {

    }

    private String getNameSpeech() {
        return phraseCurrentEntry.getKorean().trim()
                .replace("?", "")
                .replace("'", "").trim()
                .replace(".", "").trim().trim()
                .replace(",", "").trim().trim()
                .replace("!", "").trim();
    }

    private MediaPlayer mp;

    /**
     * If reset throws, the old player is abandoned for a new one. Any later failure releases and
     * drops mp so the next call starts fresh, and the method returns false.
     */
    protected boolean playSoundFromAsset(String filePath) {
        if (mp != null) {
            try {
                mp.reset();
            } catch (Exception e) {
                mp = new MediaPlayer();
            }
        } else {
            mp = new MediaPlayer();
        }

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            // setDataSource takes what it needs from the descriptor, so it is closed before
            // prepare, which is synchronous, so start can follow at once.
            AssetFileDescriptor afd = getAssets().openFd(filePath);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            afd.close();
            mp.prepare();

            mp.setVolume(1.0F, 1.0F);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            mp.release();
            mp = null;
            return false;
        }
    }

    @Override
    public void playSound(String pathSound) {
        playSoundFromAsset(pathSound);
    }

    @Override
    protected void onDestroy() {
        // Releases the player and clears the field so no later call touches a released player.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Releases the player as soon as finishing is requested, before onDestroy runs.
        super.finish();
        if (mp != null) mp.release();
    }
}
