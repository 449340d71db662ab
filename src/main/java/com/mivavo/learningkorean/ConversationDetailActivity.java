/*
 * Plays the sentences of one conversation category and moves between the categories of one level.
 * The category list for the level is fetched first, then the sentences of the current category,
 * and then downloadAudio either starts play-all from cached mp3 files or opens
 * DownloadAudioActivity to fetch them. Play-all runs one sentence at a time through the shared
 * MediaPlayer mp. Each completion waits 1.5 s through handlerDelay and plays the next index, and
 * at the end of a category the stored repeat and auto-next settings decide whether playback stops,
 * loops or moves on. Next, previous, pause and tapping a sentence all cancel the pending step
 * first.
 */
package com.mivavo.learningkorean;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivavo.learningkorean.adapter.SpeakingAdapter;
import com.mivavo.learningkorean.base.BaseActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.interfaceobject.OnClickConversation;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class ConversationDetailActivity extends BaseActivity implements OnClickConversation {
    ListView listView;
    GridView gridView;
    SpeakingAdapter adapter;
    ImageView imgPlayAllSound;
    ImageView imgAutoNext, imgRepeat;

    ProgressBar progressBar;
    ArrayList<GeneralEntry> lstSpeak;
    /**
     * Index into lstSpeak of the highlighted sentence. A value of -1 means none is highlighted,
     * and setProgress then shows 0.
     */
    int indexCurrentEntry = -1;
    /**
     * True while play-all runs. Completion callbacks and queued steps check it, so clearing it
     * ends the chain after the current sentence.
     */
    boolean isPlayingAllSound = false;
    /**
     * Holds the queued 1.5 s step between sentences. A new Handler is made at each completion, and
     * its pending steps are dropped with removeCallbacksAndMessages(null).
     */
    Handler handlerDelay;

    ArrayList<GeneralEntry> categoryList = new ArrayList<>();
    int level = 1;
    /**
     * Index into categoryList. Next and prev wrap it around at both ends.
     */
    int categoryPos = 0;
    /**
     * Set when DownloadAudioActivity is opened, so onResume knows to try playing once the user
     * comes back.
     */
    boolean isDownloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_lesson);

        // The level selects which category list the server returns, and the position picks the
        // starting category in that list.
        level = getIntent().getIntExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", 1);
        categoryPos = getIntent().getIntExtra("EXTRA_CONVERSATION_CATEGORY_POSITION", 0);

        imgPlayAllSound = (ImageView) findViewById(R.id.img_play);
        imgRepeat = (ImageView) findViewById(R.id.img_repeat);
        imgAutoNext = (ImageView) findViewById(R.id.img_auto_next);

        progressBar = (ProgressBar) findViewById(R.id.progressVoice);

        listView = (ListView) findViewById(R.id.listtopic);
        gridView = (GridView) findViewById(R.id.gridview_topic);

        findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        findViewById(R.id.img_back).setOnClickListener((View v) -> {
            finish();
        });

        findViewById(R.id.img_next).setOnClickListener((View v) -> {
            onClickNext();
        });

        findViewById(R.id.img_prev).setOnClickListener((View v) -> {
            // Works like onClickNext in reverse. Play-all stops and the index resets before the
            // category changes, so no step of the old list runs against the new one. From position
            // 0 it wraps to the last category.
            if (handlerDelay != null) handlerDelay.removeCallbacksAndMessages(null);

            isPlayingAllSound = false;
            indexCurrentEntry = -1;
            setProgress();

            if (categoryList == null || categoryList.isEmpty()) return;
            categoryPos--;
            if (categoryPos < 0) categoryPos = categoryList.size() - 1;

            ((TextView) findViewById(R.id.tv_title)).setText(categoryList.get(categoryPos).getTitle());
            getCategoryDetailData();
        });


        // Flips the stored replay setting and shows the new state. The completion listener reads
        // the setting again at each end of a category, so the change applies to a run already in
        // progress.
        imgRepeat.setOnClickListener((View v) -> {
            ReferenceControl.setRePlay(this, !ReferenceControl.isRePlay(this));
            if (ReferenceControl.isRePlay(this)) {
                imgRepeat.setImageResource(R.drawable.icon_repeat);
                Toast.makeText(this, "Replay", Toast.LENGTH_LONG).show();
            } else {
                imgRepeat.setImageResource(R.drawable.icon_no_repeat);
                Toast.makeText(this, "No Replay", Toast.LENGTH_LONG).show();
            }
        });

        imgAutoNext.setOnClickListener((View v) -> {
            ReferenceControl.setAutoNext(this, !ReferenceControl.isAutoNext(this));
            if (ReferenceControl.isAutoNext(this)) {
                imgAutoNext.setImageResource(R.drawable.icon_auto_next);
                Toast.makeText(this, "Auto Next", Toast.LENGTH_LONG).show();
            } else {
                imgAutoNext.setImageResource(R.drawable.icon_no_auto_next);
                Toast.makeText(this, "No Auto Next", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.img_play).setOnClickListener((View v) -> {
            onClickPlay();
        });

        // The icons start from the stored settings, which persist between screens.
        if (ReferenceControl.isAutoNext(this))
            imgAutoNext.setImageResource(R.drawable.icon_auto_next);
        else imgAutoNext.setImageResource(R.drawable.icon_no_auto_next);

        if (ReferenceControl.isRePlay(this))
            imgRepeat.setImageResource(R.drawable.icon_repeat);
        else imgRepeat.setImageResource(R.drawable.icon_no_repeat);

        // Starts the chain of list, then detail, then audio check. Nothing plays until both server
        // replies have arrived.
        getCategoryListData();

        initAds(false, true, true);
    }

    private void onClickPlay() {
        if (lstSpeak == null || lstSpeak.isEmpty()) return;
        // Only the first sentence's file is checked as a sign that the category's audio is cached.
        // Without it the press does nothing and the play state is unchanged.
        File fileMp3 = UtilStorage.getCacheFile(ConversationDetailActivity.this,
                "awabe.learningkorean" + File.separator + "mp3"
                        + File.separator + categoryList.get(categoryPos).getId(), lstSpeak.get(0).getMp3());
        if (fileMp3 == null) return;

        // The same button starts and pauses playback, so this toggle decides which branch runs.
        isPlayingAllSound = !isPlayingAllSound;
        if (isPlayingAllSound) {
            // Resuming keeps the index of the paused sentence. Only a fresh start, at index -1,
            // begins at 0.
            if (indexCurrentEntry < 0) indexCurrentEntry = 0;
            // The pause icon appears only if the first sentence starts. On failure,
            // playAllSoundFromCache has already reset the flag and the icon.
            if (playAllSoundFromCache()) imgPlayAllSound.setImageResource(R.drawable.icon_pause);
        } else {
            imgPlayAllSound.setImageResource(R.drawable.icon_play);
            // A step queued in the pause between sentences must not fire after a quick resume.
            if (handlerDelay != null) handlerDelay.removeCallbacksAndMessages(null);

            // Stopping here does not fire the completion listener, so no further step is queued.
            if (mp != null && mp.isPlaying())
                mp.stop();

        }
    }

    private void onClickNext() {
        // Any queued step is cancelled and play-all is cleared before the list changes, since that
        // step would otherwise index into the new lstSpeak.
        if (handlerDelay != null) handlerDelay.removeCallbacksAndMessages(null);
        isPlayingAllSound = false;
        indexCurrentEntry = -1;
        setProgress();

        if (categoryList == null || categoryList.isEmpty()) return;
        categoryPos++;
        // Past the last category it wraps to 0. For example, with 5 categories, position 4 becomes
        // 0.
        if (categoryPos > categoryList.size() - 1) categoryPos = 0;

        ((TextView) findViewById(R.id.tv_title)).setText(categoryList.get(categoryPos).getTitle());
        getCategoryDetailData();
    }

    /**
     * Single player shared by single-sentence and play-all playback. It is reset and reused, or
     * rebuilt after a failure, and released in finish and onDestroy.
     */
    MediaPlayer mp;

    /**
     * Plays only the sentence at indexCurrentEntry of the current category, with no completion
     * step. The argument is not read, because the file is looked up from categoryList and
     * lstSpeak. Returns false if loading or starting fails.
     */
    protected boolean playSoundFromCache(String PathName) {
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            // The highlight moves before loading, so it shows even when the file then fails to
            // play.
            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();

            // For PLAY MP3 from local
            File fileMp3 = UtilStorage.getCacheFile(ConversationDetailActivity.this,
                    "awabe.learningkorean" + File.separator + "mp3"
                            + File.separator + categoryList.get(categoryPos).getId(), lstSpeak.get(indexCurrentEntry).getMp3());
            // The stream can be closed once setDataSource has taken the descriptor. If the file is
            // missing, no source is set, so prepare throws and the catch returns false.
            if (fileMp3 != null) {
                FileInputStream fis = new FileInputStream(fileMp3);
                mp.setDataSource(fis.getFD());
                fis.close();
            }

            mp.prepare();
            mp.setVolume(1, 1);
            mp.setLooping(false);
            mp.start();

        } catch (Exception e) {
            // The player is released and dropped on any failure. The next call builds a new one.
            mp.release();
            mp = null;
            return false;
        }

        return true;
    }

    /**
     * Plays the sentence at indexCurrentEntry and arms the completion listener that carries
     * play-all forward. Once isPlayingAllSound is cleared it does nothing and returns false, which
     * is how a cancelled run stops even if a queued step still fires.
     */
    protected boolean playAllSoundFromCache() {
        if (!isPlayingAllSound) return false;
        // A reset failure is ignored here, and the same player is still used below.
        if (mp != null) {
            try {
                mp.reset();
            } catch (Exception e) {
            }
        } else {
            mp = new MediaPlayer();
        }

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();

            // For PLAY MP3 from local
            File fileMp3 = UtilStorage.getCacheFile(ConversationDetailActivity.this,
                    "awabe.learningkorean" + File.separator + "mp3"
                            + File.separator + categoryList.get(categoryPos).getId(), lstSpeak.get(indexCurrentEntry).getMp3());
            if (fileMp3 != null) {
                FileInputStream fis = new FileInputStream(fileMp3);
                mp.setDataSource(fis.getFD());
                fis.close();
            }

            mp.prepare();
            mp.setVolume(1, 1);
            mp.setLooping(false);
            // Decides what follows each sentence. Before the last sentence, and at the last
            // sentence when auto-next is off and replay is on, it queues the next step. The other
            // end-of-category cases hand off to onClickPlay or onClickNext and return.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (isPlayingAllSound) {
                        // The branches below run only for the last sentence of the category.
                        if (indexCurrentEntry == lstSpeak.size() - 1) {
                            if (ReferenceControl.isAutoNext(ConversationDetailActivity.this)) {
                                // With auto-next on at the last category and replay off,
                                // onClickPlay flips isPlayingAllSound to false and playback stops.
                                // Otherwise onClickNext moves on, wrapping to the first category
                                // when replay is on, and the new category's downloadAudio starts
                                // playing again if its audio is cached.
                                if (categoryPos == categoryList.size() - 1) {
                                    if (!ReferenceControl.isRePlay(ConversationDetailActivity.this)) {
                                        if (mp != null && mp.isPlaying()) {
                                            mp.stop();
                                            mp.release();
                                        }
                                        onClickPlay();
                                    } else onClickNext();
                                } else onClickNext();
                                return;
                            } else {
                                // With auto-next and replay both off, the list is rewound to the
                                // first sentence. onClickPlay sees play-all on and turns it off,
                                // so playback stops there, ready to start again from the top.
                                if (!ReferenceControl.isRePlay(ConversationDetailActivity.this)) {
                                    indexCurrentEntry = 0;
                                    adapter.setIndexCurrent(indexCurrentEntry);
                                    adapter.notifyDataSetChanged();
                                    listView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                    gridView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                    if (mp != null && mp.isPlaying()) {
                                        mp.stop();
                                        mp.release();
                                    }
                                    progressBar.setProgress(0);
                                    onClickPlay();
                                    return;

                                }

                            }
                        }
                        // Reached for every sentence but the last, and for the last when replay is
                        // on and auto-next is off. In that last case the increment wraps to 0 and
                        // the category loops.
                        handlerDelay = new Handler();
                        handlerDelay.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                indexCurrentEntry++;
                                // Example: with 6 sentences, index 5 becomes 6 and wraps to 0.
                                if (indexCurrentEntry > lstSpeak.size() - 1) indexCurrentEntry = 0;

                                listView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                gridView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);

                                playAllSoundFromCache();
                            }
                        }, 1500);
                    }
                }
            });

            mp.start();
            // Progress updates at the start of each sentence. For example, the third of 4
            // sentences shows 75.
            setProgress();

        } catch (Exception e) {
            // A sentence that cannot play ends play-all, so the state and the icon show it stopped.
            mp.release();
            mp = null;
            isPlayingAllSound = false;
            imgPlayAllSound.setImageResource(R.drawable.icon_play);
            return false;
        }

        return true;
    }

    /**
     * Fetches the category list for the level on a pool thread. The Handler is built on the main
     * thread, so the reply runs there and can touch views.
     */
    private void getCategoryListData() {
        WebserviceMess webserviceMess = new WebserviceMess();
        // request: conversation category list of the level
        webserviceMess.setMessId(Def.MESS_ID_GET_ALL_LIST_SPEAK);
        webserviceMess.setData(level);
        ServerDataController serverDataController = new ServerDataController(ConversationDetailActivity.this, new Handler(msg -> {
            WebserviceMess webserviceMessResult = (WebserviceMess) msg.obj;
            if (webserviceMessResult == null) return false;
            // The server result can be null here, and the list is empty until it arrives. The next
            // and prev handlers check for both for this reason.
            categoryList = (ArrayList<GeneralEntry>) webserviceMessResult.getData();
            if (categoryList == null || categoryList.size() == 0) return false;

            ((TextView) findViewById(R.id.tv_title)).setText(categoryList.get(categoryPos).getTitle());
            getCategoryDetailData();

            return false;
        }), webserviceMess);
        serverDataController.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getCategoryDetailData() {
        WebserviceMess webserviceMess = new WebserviceMess();
        // request: sentences of the current category
        webserviceMess.setMessId(Def.MESS_ID_GET_ALL_LIST_SPEAK_TOPIC);
        // The id is captured when the request is sent, so the reply can be matched against the
        // category still selected.
        final int categoryId = categoryList.get(categoryPos).getId();
        webserviceMess.setData(categoryId);
        ServerDataController serverDataController = new ServerDataController(ConversationDetailActivity.this, new Handler(msg -> {
            UtilFunction.fadeInView(listView, 500);
            UtilFunction.fadeInView(gridView, 500);

            WebserviceMess webserviceMessResult = (WebserviceMess) msg.obj;
            // A reply for a category the user has already moved away from is dropped.
            if (webserviceMessResult == null || categoryId != categoryList.get(categoryPos).getId()) return false;

            lstSpeak = (ArrayList<GeneralEntry>) webserviceMessResult.getData();
            // One adapter feeds both the list and the grid, so a highlight set through it updates
            // both.
            adapter = new SpeakingAdapter(ConversationDetailActivity.this, R.layout.item_speaking, lstSpeak, this);
            listView.setAdapter(adapter);
            gridView.setAdapter(adapter);
            // Each new sentence list goes straight to the audio check, which can start playback on
            // its own.
            downloadAudio();
            return false;
        }), webserviceMess);
        serverDataController.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts play-all if the category's audio is cached. Otherwise it opens the download screen
     * when online, or shows a message when offline.
     */
    private void downloadAudio() {
        // A topic without sentences has no audio to check or fetch.
        if (lstSpeak == null || lstSpeak.isEmpty()) return;
        // Kiem tra file xem da ton tai hay chua
        File fileMp3 = UtilStorage.getCacheFile(this,
                "awabe.learningkorean" + File.separator + "mp3" + File.separator + categoryList.get(categoryPos).getId(),
                lstSpeak.get(0).getMp3());
        // After next, prev or the first load, play-all is off, so onClickPlay starts it.
        if (fileMp3 != null) {
            onClickPlay();
        } else {
            // Kiem tra ket noi internet
            if (!UtilFunction.isOnline(ConversationDetailActivity.this)) {
                UtilToast.showMessage(getString(R.string.no_internet_connect_download_audio), this);
            } else {
                // The download screen is started without waiting for a result. Its return is
                // noticed in onResume through isDownloading.
                Intent intent = new Intent(this, DownloadAudioActivity.class);
                intent.putExtra("EXTRA_GENERAL_ENTRY", categoryList.get(categoryPos));
                startActivity(intent);

                isDownloading = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After the download screen closes, this second try plays only if the first file now
        // exists. The flag is cleared either way, so later resumes do nothing.
        if (isDownloading) onClickPlay();
        isDownloading = false;
    }

    @Override
    public void finish() {
        // Clearing the flag first makes a queued step stop at playAllSoundFromCache instead of
        // playing after the screen is gone.
        isPlayingAllSound = false;

        if (mp != null) {
            mp.release();
            mp = null;
        }

        super.finish();
    }

    @Override
    public void playSounds(String mp3) {
    }

    @Override
    public void playSoundConversation(int pos) {
        // Tapping a sentence leaves play-all mode, cancels any queued step and plays just that one.
        // The highlight and progress follow the tapped position.
        if (handlerDelay != null) handlerDelay.removeCallbacksAndMessages(null);
        indexCurrentEntry = pos;
        setProgress();
        adapter.setIndexCurrent(indexCurrentEntry);
        adapter.notifyDataSetChanged();

        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(R.drawable.icon_play);

        playSoundFromCache("awabe.learningkorean" + File.separator + "mp3" + File.separator
                + categoryList.get(categoryPos).getIdTopic() + File.separator
                + lstSpeak.get(indexCurrentEntry).getMp3());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player may already have been released by finish, and the null check avoids a second
        // release.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    private void setProgress() {
        // Shows the 1-based position as a whole percent. For example, index 2 of 8 sentences gives
        // (2+1)*100/8 = 37, and index -1 gives 0. With no sentences (yet) it shows 0.
        int percent = lstSpeak == null || lstSpeak.isEmpty() ? 0 : (indexCurrentEntry + 1) * 100 / lstSpeak.size();
        progressBar.setProgress(percent);
    }

}
