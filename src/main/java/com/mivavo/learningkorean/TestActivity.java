/*
 * Runs a quiz over a list of phrases: each question picks a random phrase and a random test type,
 * and shows it as a fragment in R.id.main_fragment. The phrase list and the category come from the
 * starting intent; when the category id is not -1 the list is fetched from the server instead, and
 * the first question appears only when the handler receives it. Multiple-choice fragments get the
 * current phrase plus three others chosen by index. Speaking questions use the microphone button,
 * which drives the in-app recognizer or, once a speaker-error flag is set, the system recognizer
 * through onActivityResult. Both recognizer paths map similarity to one to five stars, add three
 * points per star to the category score, save the star and move on after one second.
 */
package com.mivavo.learningkorean;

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
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.mivavo.learningkorean.base.BaseActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.BaseFragment;
import com.mivavo.learningkorean.fragment.test.TestCompleteWordFragment;
import com.mivavo.learningkorean.fragment.test.TestKoreanNativeFragment;
import com.mivavo.learningkorean.fragment.test.TestKoreanPronounceFragment;
import com.mivavo.learningkorean.fragment.test.TestListeningKoreanFragment;
import com.mivavo.learningkorean.fragment.test.TestListeningNativeFragment;
import com.mivavo.learningkorean.fragment.test.TestListeningPronounceFragment;
import com.mivavo.learningkorean.fragment.test.TestNativeKoreanFragment;
import com.mivavo.learningkorean.fragment.test.TestSpeakingFragment;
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

public class TestActivity extends BaseActivity implements OnClickPhrase {

    // voice recognition
    private final int SPEECH_RECOGNITION_CODE = 1111;
    /**
     * Animates the microphone button in R.id.fr_speaker and tracks whether listening is in
     * progress; its voicing flag decides whether a tap stops or starts recognition.
     */
    Speaker speaker;
    /**
     * Built on the first startVoice call and reused afterwards, so its listener is attached only
     * once.
     */
    NoPopupVoiceRecognizer voice;
    /**
     * The fragment on screen; rebuilt for each question, and the target of star updates from both
     * recognizer paths.
     */
    BaseFragment curentFragment;
    /**
     * Phrase pool for questions; taken from the intent, or replaced by the server list when the
     * category id is not -1.
     */
    ArrayList<GeneralEntry> data = new ArrayList<>();
    GeneralEntry phraseCurrentEntry = new GeneralEntry();
    GeneralEntry categoryEntry = new GeneralEntry();
    /**
     * Index of the question phrase in data; seeded from the intent position and handed to
     * UtilRandom each time a new one is picked.
     */
    int indexCurrent = 0;
    /**
     * Indices of the three other phrases given to multiple-choice fragments; each is drawn with
     * the earlier chosen indices passed along.
     */
    int ran2 = 1, ran3 = 2, ran4 = 3;
    /**
     * Retries made after recognizer errors in the current listening session; reset to zero
     * whenever listening starts, stops or yields a result.
     */
    int countSpeech=0;
    /**
     * Lets the Timer thread in the speaker tap handler start recognition on the main thread.
     */
    final Handler handlerStartVoice;
    TextView tvScore;
    NumberProgressBar numberBar;
    /**
     * Category score when the current question began; nextQuestion compares it with the live score
     * to spot a loss.
     */
    int scoreOld ;
    /**
     * Single player for phrase audio, managed by playSoundFromAsset and released on finish and
     * destroy.
     */
    private MediaPlayer mp;

    /**
     * Receives the server's phrase list for the category; a message without a WebserviceMess is
     * ignored, otherwise the list replaces data, is passed to BookMarkDB.setBookmark, and the
     * first question is shown.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess mess = (WebserviceMess) msg.obj;
            if (mess == null) {
                return false;
            }
            data = (ArrayList<GeneralEntry>) mess.getData();
            new BookMarkDB(TestActivity.this).setBookmark(data);
            UtilFunction.fadein(TestActivity.this, R.id.main_fragment, 500);
            initSpeakPhrase();
            return false;
        }
    });

    public TestActivity() {
        // Assigned in the constructor, on the thread that creates the activity; each message
        // resets the retry count and begins listening.
        handlerStartVoice = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                countSpeech=0;
                startVoice();
                return false;
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // init listen
        data = (ArrayList<GeneralEntry>)  getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        // Start index for the first random pick; defaults to 0 when the extra is absent.
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY",0);
        // The category must be present, since its score and percent are read right away.
        categoryEntry = (GeneralEntry)  getIntent().getSerializableExtra("EXTRA_CATEFORY_ENTRY");
        numberBar = findViewById(R.id.numberbar);
        tvScore = findViewById(R.id.tv_score);
        {
            // scoreOld starts at the stored score, so the first nextQuestion sees no loss unless
            // points were deducted during the first question.
            scoreOld = categoryEntry.getScore();
            numberBar.setProgress(categoryEntry.getPercent());
            tvScore.setText(categoryEntry.getScore()+"");

        }

        // init speaking
        {
            speaker = new Speaker(this, findViewById(R.id.fr_speaker));
            speaker.setColorDefault(0xFFF44336);
        }
        // close level
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checks run in order: without microphone permission it only asks for it and the user must
        // tap again; offline it shows a message; after a recorded speaker error it hands off to
        // the system recognizer.
        findViewById(R.id.fr_speaker).setOnClickListener(v -> {
            if (ActivityCompat.checkSelfPermission(TestActivity.this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TestActivity.this,
                        new String[]{android.Manifest.permission.RECORD_AUDIO},
                        10);
                return;
            }

            if (!UtilFunction.isOnline(this)) {
                UtilToast.showMessage(R.string.no_internet_connect, this);
                return;
            }
            if(ReferenceControl.isSpeakerError(this)){
                startSpeakerGoogle();
                return;
            }

            // A tap while listening cancels it and lowers the button; otherwise the button rises
            // over 500 ms and recognition starts once that finishes.
            if (speaker.isVoicing() && voice != null) {
                speaker.stop();
                speaker.moveDown(600);
                voice.stop();
                countSpeech=0;
            } else {
                speaker.moveUp(500);
                Timer timer = new Timer();
                // The TimerTask runs off the main thread, so it only posts to handlerStartVoice,
                // then cancels the timer to end its thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handlerStartVoice.sendEmptyMessage(0);
                        timer.cancel();
                    }
                }, 500);
            }
        });
        // load ads
        initAds(true,true,true);
        // to call listen begin
        if(categoryEntry.getId()!=-1) {
            // Fetches the list; the handler shows the first question when it arrives.
            getData();
        }else{
            // Intent data is already present, so the first question is shown at once.
            UtilFunction.fadein(TestActivity.this, R.id.main_fragment, 1200);
            initSpeakPhrase();
        }

    }

    /**
     * Shows the first question without a slide animation; an empty or missing list leaves the
     * screen empty.
     */
    public void initSpeakPhrase() {
        if (data == null || data.size() == 0)
            return;
        indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);

        ran2 = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
        ran4 = UtilRandom.getRandomIndex(indexCurrent, ran2, ran3, 0, data.size() - 1);
        phraseCurrentEntry = data.get(indexCurrent);
        initCurrentFragment();
        changeFragment(curentFragment);
    }

    /**
     * Moves to a new random question with a slide-in animation; used after each scored answer or
     * skip.
     */
    public void nextQuestion() {
        if (data == null || data.size() == 0)
            return;
        // A score that fell since the question began marks the phrase for review: scoreOld 30 and
        // score now 28 bookmarks it with remind set, while 30 rising to 39 does not.
        if(scoreOld>categoryEntry.getScore()){
            phraseCurrentEntry.setRemind(true);
            new BookMarkDB(TestActivity.this).addBookmarkEntry(phraseCurrentEntry);;
        }
        // Rebase so the next question is judged only on its own points.
        scoreOld =categoryEntry.getScore() ;
        indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);

        ran2 = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
        ran4 = UtilRandom.getRandomIndex(indexCurrent, ran2, ran3, 0, data.size() - 1);
        phraseCurrentEntry = data.get(indexCurrent);
        initCurrentFragment();
        changeFragment(curentFragment, true);
    }


    private void initCurrentFragment() {

        // The random type selects the test; the three word-complete types share one fragment, and
        // any value not matched by a listed constant becomes a speaking test.
        int type = Util.random(0, 10);;
        switch (type ) {
            // Multiple-choice tests get the question phrase followed by the three other phrases.
            case Def.TYPE_TEST_LISTENING_CHOOSE_KOREAN:
                curentFragment = TestListeningKoreanFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));
                break;
            case Def.TYPE_TEST_LISTENING_CHOOSE_NATIVE:
                curentFragment = TestListeningNativeFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));

                break;
            case Def.TYPE_TEST_LISTENING_CHOOSE_PRONOUNCE:
                curentFragment = TestListeningPronounceFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));

                break;
            case Def.TYPE_TEST_KOREAN_CHOOSE_NATIVE:
                curentFragment = TestKoreanNativeFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));

                break;
            case Def.TYPE_TEST_KOREAN_CHOOSE_PRONOUNCE:
                curentFragment = TestKoreanPronounceFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));

                break;
            case Def.TYPE_TEST_NATIVE_CHOOSE_KOREAN:
                curentFragment = TestNativeKoreanFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));

                break;
            case Def.TYPE_TEST_WORD_COMPLETE:
            case Def.TYPE_TEST_WORD_COMPLETE_2:
            case Def.TYPE_TEST_WORD_COMPLETE_3:
                curentFragment = TestCompleteWordFragment.newInstance(phraseCurrentEntry);
                break;
            default:
                // Only the speaking test shows the microphone button.
                curentFragment = TestSpeakingFragment.newInstance(phraseCurrentEntry);
                speaker.show();
                break;
        }
    }

    ///======load data
    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        // Asks for the category's phrase list; ServerDataController delivers the result to
        // handler.
        mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
        mess.setData(categoryEntry.getId());
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Commits allowing state loss, so a question that comes after the state is saved is still
     * shown; on a destroyed activity the commit throws and is ignored.
     */
    protected void changeFragment(BaseFragment frag) {
        // show current
        frag.setOnClickPhrase(this);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // The fixed tag means each question replaces the previous one in place.
        trans.replace(R.id.main_fragment, frag, "fragment");
        try {
            trans.commitAllowingStateLoss();
        } catch (Exception ex) {
        }
    }
    /**
     * Same as changeFragment, with slide animations: true enters from the right and leaves to the
     * left, false does the reverse.
     */
    private void changeFragment(BaseFragment frag,boolean newword) {
        // show current
        frag.setOnClickPhrase(this);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        if(newword){
            trans.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out);

        }else{
            trans.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);

        }
        trans.replace(R.id.main_fragment, frag, "fragment");
        try {
            trans.commitAllowingStateLoss();
        } catch (Exception ex) {
        }
    }
    // update score
    public void updateScore(int points ){
        // Only positive points get a plus sign; zero or negative points show as their plain
        // number, so 12 shows +12 and -3 shows -3.
        String messP = points+" "+getString(R.string.score);
        Toast toast = Toast.makeText(this, points>0?"+"+points+" "+ getString(R.string.score):messP, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 10);
        toast.show();
        // The score accumulates on categoryEntry, so the progress bar and nextQuestion's loss
        // check both read this value.
        categoryEntry.setScore(categoryEntry.getScore()+points);
        tvScore.setText(categoryEntry.getScore()+"");
        numberBar.setProgress(categoryEntry.getPercent());

        tvScore.startAnimation(AnimationUtils.loadAnimation(this, R.animator.scale_textview));
        // save category
        new Thread(new Runnable() {
            @Override
            public void run() {
                new BookMarkDB(TestActivity.this).addCategoryBookmark(categoryEntry, 0);
            }
        }).start();

    }
    // voice

        double levelsoundBefore = -2.5;
        /**
         * Set on the first sound level update and never cleared here, so the five-second check below can
         * only trip before any sound has ever been measured.
         */
        boolean isSuccessVoice=false;
        /**
         * Starts a listening session for the current phrase; the recognizer and its listener are
         * built once, then each later call just listens again.
         */
        public void startVoice(){
            if(voice==null)
             voice = new NoPopupVoiceRecognizer(this, new VoiceRecognitionListener() {
                @Override
                public void onStartOfSpeech() {

                    // Reset the meter to its baseline level at the start of each utterance.
                    speaker.setVoicing(true);
                    levelsoundBefore = -2.5;
                    speaker.update(levelsoundBefore);
                    // If no sound level arrives within 5 s, listening is cancelled and the speaker-error
                    // flag makes later attempts use the system recognizer.
                    if (!isSuccessVoice) {
                        new Handler().postDelayed(() -> {
                            if (!isSuccessVoice) {
                                Toast.makeText(TestActivity.this, "ERROR. TRY AGAIN", Toast.LENGTH_SHORT).show();
                                speaker.stop();
                                speaker.moveDown(600);
                                voice.stop();
                                ReferenceControl.setSpeakerError(TestActivity.this,true);
                            }
                        }, 5000);
                    }

                }

                @Override
                public void onReadyForSpeech() {
                    // Reminds the user which phrase to say.
                    Toast toast = Toast.makeText(TestActivity.this, getString(R.string.start_speaking) + ": " + phraseCurrentEntry.getKorean(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER , 0, 0);
                    toast.show();
                }

                @Override
                public void onSpeeching(double level) {
                    isSuccessVoice=true;
                    double value;
                    // The meter moves toward the reported level in fixed steps, up 0.9 and down
                    // 0.4, so from -2.5 a louder level gives -1.6 and a quieter one then gives
                    // -2.0.
                    if (level > levelsoundBefore) {

                        value = levelsoundBefore + 0.9;
                    } else {
                        value = levelsoundBefore - 0.4;
                    }
                    speaker.update(value);
                    levelsoundBefore = value;

                }

                @Override
                public void onResultOfSpeech(double score, String text) {
                    int star;
                    // Similarity maps to stars by strict thresholds: 0.85 gives 4 stars and 12
                    // points, while exactly 0.8 gives only 3.
                    if (score > 0.92) {
                        // 5 Sao
                        star = 5;
                    } else if (score > 0.8) {
                        // 4 Sao
                        star = 4;
                    } else if (score > 0.6) {
                        // 3 Sao
                        star = 3;

                    } else if (score > 0.4) {
                        // 2 Sao
                        star = 2;

                    } else {
                        star = 1;
                    }
                    phraseCurrentEntry.setStar(star);
                    // Persist the star with the phrase before scoring.
                    new BookMarkDB(TestActivity.this).addBookmarkEntry(phraseCurrentEntry);
                    speaker.stop();
                    speaker.hideAnimation(900);
                    voice.stop();
                    countSpeech=0;
                    curentFragment.updateStar(star);
                    updateScore(star*3);
                    // The one-second delay leaves the star visible before the next question.
                    new Handler().postDelayed(() -> nextQuestion(), 1000);
                }

                @Override
                public void onErrorOfSpeech(String err) {
                    // Errors retry silently while countSpeech is 0 to 3, so four retries happen;
                    // the fifth error in a row stops listening and shows the message, if still
                    // voicing.
                    if(countSpeech>3) {
                        if (speaker.isVoicing()) {
                            Toast.makeText(TestActivity.this, err +". TRY AGAIN", Toast.LENGTH_SHORT).show();
                            speaker.stop();
                            speaker.moveDown(600);
                            voice.stop();
                        }
                    }else {
                        voice.listen(getNameSpeech());
                        countSpeech ++;
                    }
                }
            });
            // check voice
            voice.listen(getNameSpeech());
        }
        /**
         * Target text for recognition and similarity: trims and removes question marks,
         * apostrophes, periods, commas and exclamation marks, so "Hello, friend!" becomes "Hello
         * friend".
         */
        private String getNameSpeech(){
            return phraseCurrentEntry.getKorean().trim().replace("?","").replace("'","").
                    trim().replace(".","").
                    trim().replace(",","").
                    trim().
                    replace("!","").
                    trim();
        }
    /**
     * While listening, skip only cancels the session and keeps the same question; otherwise it
     * hides the speaker and moves on after 200 ms.
     */
    public void skipQuestion(){
        if(speaker.isVoicing()){
            Toast.makeText(TestActivity.this, "SKIP, TRY AGAIN", Toast.LENGTH_SHORT).show();
            speaker.stop();
            speaker.moveDown(600);
            voice.stop();
        }else {
            speaker.hideAnimation(0);
            new Handler().postDelayed(this::nextQuestion, 200);
        }

    }
    // voice recognize begin
    private void startSpeakerGoogle() {
        // Fallback through the system recognizer, used once a speaker error is recorded; the
        // result returns in onActivityResult under SPEECH_RECOGNITION_CODE.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // The prompt shows the phrase to say.
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now:\n" + phraseCurrentEntry.getKorean().trim());

         // Korean recognition with up to five alternatives, each of which is scored in
         // onActivityResult.
         intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "ko"); // Change for change in
        // voice recognition language
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko");

        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);

        // Allows up to 20 seconds of silence before input counts as possibly complete.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 20000);

        try {
            // Devices without a recognizer activity get a prompt to enable one.
            startActivityForResult(intent, SPEECH_RECOGNITION_CODE);
        } catch (ActivityNotFoundException exception) {
            UtilFunction.showEnableGoogleSpeaker(this);
        }
    }

    // receive result from voice recognition
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here data is the result Intent, shadowing the phrase list; cancelled or failed
        // recognition is ignored and the question stays.
        if (requestCode == SPEECH_RECOGNITION_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> speech = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Keeps the best similarity among the alternatives; starting at -1 means an empty list
            // still ends at one star.
            double maxScore =-1;

            for(String mess : speech){
                double value = BaseVoiceRecognizer.similarity(getNameSpeech(), mess);
                if(value>maxScore){
                    maxScore =value;
                }
            }
            int star;
            // Same thresholds as the in-app recognizer, so both paths score alike.
            if (maxScore > 0.92) {
                // 5 Sao
                star = 5;
            } else if (maxScore > 0.8) {
                // 4 Sao
                star = 4;
            } else if (maxScore > 0.6) {
                // 3 Sao
                star = 3;

            } else if (maxScore > 0.4) {
                // 2 Sao
                star = 2;

            } else {
                star = 1;
            }
            phraseCurrentEntry.setStar(star);
            new BookMarkDB(TestActivity.this).addBookmarkEntry(phraseCurrentEntry);
            speaker.hideAnimationForGgSpeak(600);
            // Score and advance only when a question fragment exists.
            if(curentFragment!=null) {
                curentFragment.updateStar(star);
                updateScore(star * 3);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextQuestion();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Reuses one MediaPlayer: reset it, or replace it if reset throws; on any later failure the
     * player is released and dropped and the next call builds a new one.
     */
    protected boolean playSoundFromAsset(String path) {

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
            // The descriptor can cover a region of a larger file, so the offset and length select
            // the asset's bytes.
            AssetFileDescriptor afd = getAssets().openFd(path);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            afd.close();
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            // After any failure the player is released and dropped; the false result tells the
            // caller nothing played.
            mp.release();
            mp = null;
            return false;
        }
    }

    @Override
    public void playSoundPhrase(int index) {
    }

    @Override
    public void playSound(String pathSound) {
        // The success flag is not used here.
        playSoundFromAsset(pathSound);
    }

    @Override
    protected void onDestroy() {
        // Release and clear the player so no audio outlives the screen.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Releases the player as soon as the activity closes.
        if (mp != null) {
            mp.release();
        }
    }

}
