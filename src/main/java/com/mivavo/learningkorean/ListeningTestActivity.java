/*
 * Runs a listening quiz over a list of phrase entries. Each question pairs one chosen entry with
 * two other entries from the same list and shows them in a ListeningPhraseFragment. The list comes
 * either from the intent or, when a category id is given, from ServerDataController, whose reply
 * is passed to BookMarkDB.setBookmark before the first question is built. The fragment calls back
 * through OnClickPhrase to play asset sounds on a single MediaPlayer held in mp, which onDestroy
 * releases. Both question builders return early on a null or empty list, so a question appears
 * only once data has arrived.
 */
package com.mivavo.learningkorean;

import android.app.FragmentTransaction;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mivavo.learningkorean.base.BaseActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.BaseFragment;
import com.mivavo.learningkorean.fragment.ListeningPhraseFragment;
import com.mivavo.learningkorean.interfaceobject.OnClickPhrase;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class ListeningTestActivity extends BaseActivity implements OnClickPhrase {
    ListeningPhraseFragment curentFragment;
    private MediaPlayer mp;
    TextView tvNumCoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Util.changeSystemStatusBar(R.color.background_light_green_a700_color, ListeningTestActivity.this);
        setContentView(R.layout.activity_listening_phrase);
        // Null when the extra is absent, in which case initSpeakPhrase returns without showing a
        // question.
        data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);
        // -1 means no category, so the intent's list is used as it is. Any other id replaces that
        // list with one from the server.
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initAds(true, true, true);
        if (categoryId != -1) {
            getData();
        } else {
            UtilFunction.fadein(ListeningTestActivity.this, R.id.main_fragment, 1200);
            initSpeakPhrase();
        }
    }


    ArrayList<GeneralEntry> data = new ArrayList<GeneralEntry>();
    GeneralEntry phraseCurrentEntry = new GeneralEntry();
    int indexCurrent = 0;
    /**
     * ran2 and ran3 hold the indices of the two entries shown beside the current phrase in each
     * question.
     */
    int ran2 = 1;
    int ran3 = 2;
    int categoryId = -1;

    public void initSpeakPhrase() {
        if (data == null || data.size() == 0)
            return;
        // The previous indexCurrent is passed to UtilRandom with the bounds 0 to size-1. ran2 is
        // drawn against the new indexCurrent and ran3 against both, so these three calls must stay
        // in this order.
        indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran2 = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = ListeningPhraseFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3));
        // Uses the unanimated changeFragment, unlike nextQuestion, so the first question simply
        // replaces the container.
        changeFragment(curentFragment);
    }

    public void nextQuestion() {
        if (data == null || data.size() == 0)
            return;
        indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran2 = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = ListeningPhraseFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3));
        // anim is true, so the new question slides in from the right and the old one slides out to
        // the left.
        changeFragment(curentFragment, true);
    }

    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        // message id 3: phrase list of a category
        mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
        mess.setData(categoryId);
        ServerDataController controller = new ServerDataController(this, handler, mess);
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Created during construction on the main thread, so the callback can change views and
     * fragments directly.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings({"unused", "unchecked"})
        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess mess = (WebserviceMess) msg.obj;
            if (mess == null)
                return false;
            // Replaces any list taken from the intent. The list is stored through BookMarkDB
            // first, and the fade-in starts before the first question is built.
            data = (ArrayList<GeneralEntry>) mess.getData();
            BookMarkDB dataDB = new BookMarkDB(ListeningTestActivity.this);
            dataDB.setBookmark(data);
            UtilFunction.fadein(ListeningTestActivity.this, R.id.main_fragment, 500);
            initSpeakPhrase();
            return false;
        }
    });

    protected void changeFragment(BaseFragment f) {
        f.setOnClickPhrase(ListeningTestActivity.this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment, f, "fragment");
        // Allowing state loss lets a reply or question that comes after the state is saved still
        // be shown; on a destroyed activity the commit throws and is ignored.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    /**
     * anim picks the slide direction: true slides right-in and left-out, false does the reverse.
     * Only nextQuestion calls this overload, and always with true.
     */
    private void changeFragment(BaseFragment f, boolean anim) {
        f.setOnClickPhrase(ListeningTestActivity.this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (anim)
            transaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in,
                    R.animator.slide_fragment_horizontal_left_out);
        else
            transaction.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in,
                    R.animator.slide_fragment_horizontal_right_out);
        transaction.replace(R.id.main_fragment, f, "fragment");
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    /**
     * Returns false on any failure and releases and clears mp, so the next call starts with a new
     * MediaPlayer.
     * If reset throws, the old player is replaced instead of reused.
     */
    protected boolean playSoundFromAsset(final String fileName) {
        // mp is reused across calls. reset returns it to the idle state so that a new data source
        // can be set.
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
            AssetFileDescriptor descriptor;
            descriptor = getAssets().openFd(fileName);
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The player no longer needs the descriptor once setDataSource returns, so it is
            // closed before prepare.
            descriptor.close();

            // prepare is synchronous. It blocks the calling thread until the file is ready, so
            // start only runs on a prepared player.
            mp.prepare();
            mp.setVolume(1.0f, 1.0f);
            mp.setLooping(false);
            mp.start();
        } catch (Exception e) {
            mp.release();
            mp = null;
            return false;
        }
        return true;
    }

    @Override
    public void playSound(String pathSound) {
        // The boolean result is ignored, so a missing or unplayable asset produces no sound and no
        // error.
        playSoundFromAsset(pathSound);
    }

    @Override
    public void playSoundPhrase(int id) {

    }

    @Override
    protected void onDestroy() {
        // Releasing and clearing mp frees the native player when the activity is destroyed.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        if (mp != null) {
            mp.release();
        }
    }
}
