/*
 * Steps through a list of phrases one at a time, each shown in a PracticePhraseFragment, and
 * grades the user's spoken attempt at the current phrase. The list comes from the launch intent.
 * When a category id is given, it comes instead from a server request whose reply handler
 * processes on the main thread. Tapping the speaker starts an in-app recognizer whose callbacks
 * drive the speaker animation and the retries. Once the speaker error flag is stored, taps use the
 * system speech screen instead. Both paths turn a similarity score into one to five stars, which
 * are saved through BookMarkDB and shown on the fragment.
 */
package com.mivavo.learningkorean;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mivavo.learningkorean.base.BaseActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.BaseFragment;
import com.mivavo.learningkorean.fragment.PracticePhraseFragment;
import com.mivavo.learningkorean.interfaceobject.OnClickPhrase;
import com.mivavo.learningkorean.voice.BaseVoiceRecognizer;
import com.mivavo.learningkorean.voice.NoPopupVoiceRecognizer;
import com.mivavo.learningkorean.voice.Speaker;
import com.mivavo.learningkorean.voice.VoiceRecognitionListener;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PracticePhraseActivity extends BaseActivity implements OnClickPhrase {

    /**
     * The fragment on screen; it is replaced on each move and receives the star updates.
     */
    PracticePhraseFragment curentFragment;
    Speaker speaker;

    /**
     * Created on the first listen and reused afterwards, keeping one listener for the activity's
     * lifetime.
     */
    NoPopupVoiceRecognizer voice;
    private final int SPEECH_RECOGNITION_CODE = 1111;

    /**
     * Replaced as a whole by the intent extra or by the server reply; it is null if the extra is
     * absent.
     */
    ArrayList<GeneralEntry> data = new ArrayList<>();
    GeneralEntry phraseCurrentEntry = new GeneralEntry();
    /**
     * Position in data of the phrase being shown; the wrap-around steps keep it in 0..size-1.
     */
    int indexCurrent = 0;
    /**
     * Last value sent to the speaker meter; it is reset to this baseline at each start of speech
     * and moved in fixed steps by onSpeeching.
     */
    double levelsoundBefore = -2.5;
    /**
     * Consecutive recognizer errors retried so far. It is reset to zero when a session starts,
     * when it ends with a result, or when a tap stops it.
     */
    int countSpeech = 0;
    /**
     * -1 means the list came from the intent and is walked in order; any other value loads the
     * list from the server and picks positions through UtilRandom.
     */
    int categoryId = -1;
    /**
     * Set by the first level update; the five-second check after start of speech acts only while
     * it is still false, and nothing in this class clears it.
     */
    boolean isSuccessVoice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_phrase);
        data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);

        speaker = new Speaker(this, findViewById(R.id.fr_speaker));
        speaker.setColorDefault(0xfff44336);
        speaker.show();

        findViewById(R.id.img_close).setOnClickListener(v -> finish());
        findViewById(R.id.img_hand_right).setOnClickListener(v -> nextQuestion());
        findViewById(R.id.img_hand_left).setOnClickListener(v -> previousQuestion());
        findViewById(R.id.fr_speaker).setOnClickListener(v -> {
            // Without microphone permission the tap only asks for it (request code 10) and
            // returns, so listening starts on a later tap.
            if (ActivityCompat.checkSelfPermission(PracticePhraseActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(PracticePhraseActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                return;
            }
            if (!UtilFunction.isOnline(PracticePhraseActivity.this)) {
                UtilToast.showMessage(R.string.no_internet_connect, PracticePhraseActivity.this);
                return;
            }
            // Once a five-second check has stored the speaker error flag, every tap hands
            // recognition to the system speech screen, and its result returns through
            // onActivityResult.
            if (ReferenceControl.isSpeakerError(this)) {
                startSpeakerGoogle();
                return;
            }
            // A tap starts a session when none is voicing or no recognizer exists yet; otherwise
            // it stops the running session.
            if (!speaker.isVoicing() || voice == null) {
                speaker.moveUp(500);
                // start listening once the speaker animation has finished
                Timer t = new Timer();
                // The Timer fires on its own thread, so it only posts to handlerStartVoice, which
                // runs startVoice on the main thread; cancel then ends the timer thread.
                t.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   handlerStartVoice.sendEmptyMessage(0);
                                   t.cancel();
                               }
                           },
                        500);
            } else {
                // Stopping the meter, lowering the speaker and stopping the recognizer returns the
                // screen to idle, and clearing countSpeech gives the next session its full
                // retries.
                speaker.stop();
                speaker.moveDown(600);
                voice.stop();
                countSpeech = 0;
            }
        });

        // With a category the fragment area stays empty until handler receives the server list;
        // otherwise the intent's list is shown at once.
        if (categoryId != -1) {
            getData();
        } else {
            UtilFunction.fadein(PracticePhraseActivity.this, R.id.main_fragment, 1200);
            initSpeakPhrase();
        }
        initAds(true, true, true);
    }

    /**
     * Does nothing when the list is null or empty. For a category list, the requested start
     * position is first replaced through UtilRandom.getRandomIndex over 0..size-1, and the phrase
     * is shown without a slide.
     */
    private void initSpeakPhrase() {
        if (data != null && data.size() != 0) {
            if (categoryId != -1) {
                indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
            }
            phraseCurrentEntry = data.get(indexCurrent);
            curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
            changeFragment(curentFragment);
        }
    }

    /**
     * Asks ServerDataController, on the thread pool, for the phrase list of categoryId; the reply
     * comes back as a Message to handler.
     */
    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        //command
        mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
        mess.setData(categoryId);
        //add command to server
        ServerDataController controller = new ServerDataController(PracticePhraseActivity.this, handler, mess);
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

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
     * Slides the new fragment in from the right for next and from the left for previous. A plain
     * commit after the state has been saved throws IllegalStateException; the catch swallows it
     * and the old phrase stays.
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
        try {
            transaction.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Ignored while a session is voicing, because a result stars phraseCurrentEntry and
     * curentFragment and must not land on a different phrase. With three phrases, index 2 steps to
     * 3 and wraps to 0.
     */
    private void nextQuestion() {
        if (speaker.isVoicing()) return;
        if (data == null || data.size() == 0) {
            return;
        }
        indexCurrent++;
        if (indexCurrent >= data.size()) {
            indexCurrent = 0;
        }
        // For a category list the stepped index is then passed to UtilRandom.getRandomIndex, so
        // the phrase shown need not be the neighbour.
        if (categoryId != -1) {
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        }
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, true);
    }

    /**
     * Mirror of nextQuestion: with three phrases, index 0 steps to -1 and wraps to 2, and a
     * category list then goes through UtilRandom.
     */
    private void previousQuestion() {
        if (speaker.isVoicing()) return;
        if (data == null || data.size() == 0) {
            return;
        }
        indexCurrent--;
        if (indexCurrent < 0) {
            indexCurrent = data.size() - 1;
        }
        if (categoryId != -1) {
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        }
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, false);
    }

    @Override
    public void playSoundPhrase(int id) {

    }

    /**
     * Builds the recognizer on the first call and starts a listen for the current phrase's cleaned
     * text; later calls reuse the same recognizer and listener.
     */
    public void startVoice() {
        if (voice == null) {
            voice = new NoPopupVoiceRecognizer(PracticePhraseActivity.this, new VoiceRecognitionListener() {
                @Override
                public void onStartOfSpeech() {
                    // Marks the speaker as voicing and resets the meter. If no level update has
                    // ever arrived, it also schedules a check five seconds later. If there is
                    // still none then, the session is stopped and the speaker error flag is
                    // stored, so later taps use the system speech screen.
                    speaker.setVoicing(true);
                    levelsoundBefore = -2.5;
                    speaker.update(levelsoundBefore);
                    if (!isSuccessVoice) {
                        new Handler().postDelayed(() -> {
                            if (!isSuccessVoice) {
                                Toast.makeText(PracticePhraseActivity.this, "ERROR. TRY AGAIN", Toast.LENGTH_SHORT).show();
                                speaker.stop();
                                speaker.moveDown(600);
                                voice.stop();
                                ReferenceControl.setSpeakerError(PracticePhraseActivity.this, true);
                            }
                        }, 5000);
                    }

                }

                @Override
                public void onReadyForSpeech() {
                    // Shows the phrase to say in the middle of the screen as listening begins.
                    Toast toast = Toast.makeText(PracticePhraseActivity.this, getString(R.string.start_speaking) + ": " + phraseCurrentEntry.getKorean(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                @Override
                public void onSpeeching(double level) {
                    // Moves the meter a fixed step toward the input instead of jumping to it: up
                    // 0.9 when the level is above the last value, down 0.4 otherwise. From -2.5, a
                    // level of 3 gives -1.6, and a following level of -2 gives -2.0.
                    isSuccessVoice = true;
                    double levelsound = 0;
                    if (level > levelsoundBefore) {
                        levelsound = levelsoundBefore + 0.9;
                    } else {
                        levelsound = levelsoundBefore - 0.4;
                    }
                    speaker.update(levelsound);
                    levelsoundBefore = levelsound;
                }

                @Override
                public void onResultOfSpeech(double score, String text) {
                    // Maps score to stars by strict thresholds: 0.95 gives 5, 0.85 gives 4,
                    // exactly 0.8 gives 3, 0.3 gives 1. The starred entry is saved through
                    // BookMarkDB, then the session is closed and its retry count cleared.
                    int star = 1;
                    if (score > 0.92) star = 5;
                    else if (score > 0.8) star = 4;
                    else if (score > 0.6) star = 3;
                    else if (score > 0.4) star = 2;
                    else star = 1;
                    phraseCurrentEntry.setStar(star);
                    BookMarkDB db = new BookMarkDB(PracticePhraseActivity.this);
                    db.addBookmarkEntry(phraseCurrentEntry);
                    Toast.makeText(PracticePhraseActivity.this, star + " star", Toast.LENGTH_SHORT).show();
                    curentFragment.updateStar(star);
                    speaker.stop();
                    speaker.moveDown(600);
                    voice.stop();
                    countSpeech = 0;
                }

                @Override
                public void onErrorOfSpeech(String err) {
                    // Each error restarts listening while countSpeech is at most 3, so errors at
                    // counts 0 to 3 give four retries. The fifth straight error stops the session,
                    // with a toast only if the speaker is still voicing.
                    if (countSpeech > 3) {
                        if (speaker.isVoicing()) {
                            Toast.makeText(PracticePhraseActivity.this, err + ". TRY AGAIN", Toast.LENGTH_SHORT).show();
                            speaker.stop();
                            speaker.moveDown(600);
                            voice.stop();
                        }
                    } else {
                        voice.listen(getNameSpeech());
                        countSpeech++;
                    }
                }
            });
        }
        voice.listen(getNameSpeech());
    }

    /**
     * Returns the Korean text with ?, ', ., comma and ! removed and its ends trimmed, the form
     * both recognition paths compare against. For example, "Hi, there!" becomes "Hi there".
     */
    private String getNameSpeech() {
        return phraseCurrentEntry.getKorean().trim()
                .replace("?", "")
                .replace("'", "").trim()
                .replace(".", "").trim().trim()
                .replace(",", "").trim().trim()
                .replace("!", "").trim();
    }

    /**
     * Opens the system speech screen in Korean, asking for up to five alternatives and prompting
     * with the phrase. If no app handles the intent, the user is shown how to enable one.
     */
    private void startSpeakerGoogle() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Speak now:" + "\n" + phraseCurrentEntry.getKorean().trim());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "ko");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 20000);

        try {
            startActivityForResult(intent, SPEECH_RECOGNITION_CODE);
        } catch (ActivityNotFoundException anfe) {
            //code to handle the error
            UtilFunction.showEnableGoogleSpeaker(PracticePhraseActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only a successful result with data is graded. Each alternative is compared with the
            // cleaned phrase and the best similarity kept; because the score starts at -1, an
            // empty list ends at 1 star. The stars use the same thresholds as onResultOfSpeech.
            case SPEECH_RECOGNITION_CODE: {
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    double score = -1;
                    for (String s : text) {
                        double tem = BaseVoiceRecognizer.similarity(getNameSpeech(), s);
                        if (tem > score) {
                            score = tem;
                        }
                    }
                    int star = 1;
                    if (score > 0.92) star = 5;
                    else if (score > 0.8) star = 4;
                    else if (score > 0.6) star = 3;
                    else if (score > 0.4) star = 2;
                    else star = 1;
                    phraseCurrentEntry.setStar(star);
                    BookMarkDB db = new BookMarkDB(PracticePhraseActivity.this);
                    db.addBookmarkEntry(phraseCurrentEntry);
                    Toast.makeText(PracticePhraseActivity.this, star + " star", Toast.LENGTH_SHORT).show();
                    if (curentFragment != null) {
                        curentFragment.updateStar(star);
                    }
                }
            }
        }
    }

    /**
     * Created on the main thread while the activity is constructed, so replies from
     * ServerDataController run there. A null payload is ignored. Otherwise the server list
     * replaces data, is passed to BookMarkDB.setBookmark, and the chosen phrase fades in.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess messMore = (WebserviceMess) msg.obj;
            if (messMore == null) return false;
            data = (ArrayList<GeneralEntry>) messMore.getData();
            BookMarkDB db = new BookMarkDB(PracticePhraseActivity.this);
            db.setBookmark(data);
            UtilFunction.fadein(PracticePhraseActivity.this, R.id.main_fragment, 500);
            initSpeakPhrase();
            return false;
        }
    });

    /**
     * Runs on the main thread for the timer: it clears the retry count, then starts a listen.
     */
    final Handler handlerStartVoice = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            countSpeech = 0;
            startVoice();
            return false;
        }
    });

    private MediaPlayer mp;

    /**
     * Reuses a single MediaPlayer; reset returns it to idle so a new source can be set. On any
     * failure, mp is released and dropped so the next call builds a fresh player, and the method
     * returns false.
     */
    protected boolean playSoundFromAsset(String filePath) {
        try {
            if (mp != null) mp.reset();
            else mp = new MediaPlayer();
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            // setDataSource takes what it needs from the descriptor, so the descriptor is closed
            // before prepare, which is synchronous, so start can follow at once.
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
