/*
 * Runs a two-sided voice translator: side A listens in Korean, side B listens in the user's chosen
 * language, and each recognised phrase is translated onto the opposite side. A mic tap sets the
 * static isBInput flag to pick the side. It then starts either an in-app SpeechRecognizer tied to
 * a RecognitionProgressView or, after a stored speaker error or on KitKat and older, the system
 * recognition activity, whose reply comes back through onActivityResult. Both paths end in
 * showResultsA/B, which call autoTranslate. The presenter's reply, showMeanWordByGoogleFinish,
 * reads isBInput again to choose where the translation goes. A 5 s watchdog per side switches to
 * the activity path when no audio level was reported.
 */
package com.mivavo.learningkorean;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivavo.learningkorean.base.BaseActivity;
import com.mivavo.learningkorean.speechrecognitionview.RecognitionProgressView;
import com.mivavo.learningkorean.speechrecognitionview.adapters.RecognitionListenerAdapter;
import com.mivavo.learningkorean.speechrecognitionview.sound.GVoiceTTS;
import com.mivavo.learningkorean.translate.TranslateModel;
import com.mivavo.learningkorean.translate.TranslateView;
import com.mivavo.learningkorean.translate.amination.Techniques;
import com.mivavo.learningkorean.translate.amination.YoYo;
import com.mivavo.learningkorean.translate.presenter.TranslatePresenter;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;
import java.util.Locale;

public class VoiceTranslateActivity extends BaseActivity
        implements TranslateView {

    /**
     * Factory for the intent that opens this screen; callers pass any Context able to start
     * activities.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, VoiceTranslateActivity.class);
    }

    @BindView(R.id.img_speak_on)
    ImageView imgSpeakOn;
    @BindView(R.id.img_speak_off)
    ImageView imgSpeakOff;

    @BindView(R.id.recognition_view_a)
    RecognitionProgressView recognitionProgressViewA;
    @BindView(R.id.recognition_view_b)
    RecognitionProgressView recognitionProgressViewB;

    @BindView(R.id.img_rotate)
    ImageView imgRotate;
    @BindView(R.id.layout_rotate)
    LinearLayout layoutRotate;
    @BindView(R.id.tv_result_a)
    TextView tvResultA;
    @BindView(R.id.tv_result_b)
    TextView tvResultB;
    @BindView(R.id.tv_language_name_a)
    TextView tvLanguageNameA;
    @BindView(R.id.tv_language_name_b)
    TextView tvLanguageNameB;
    @BindView(R.id.img_icon_voice_a)
    ImageView imgVoiceA;
    @BindView(R.id.img_icon_voice_b)
    ImageView imgVoiceB;
    @BindView(R.id.img_icon_voicing_a)
    ImageView imgVoicingA;
    @BindView(R.id.img_icon_voicing_b)
    ImageView imgVoicingB;

    /**
     * Screen positions taken when window focus changes; both are rebuilt on every focus change.
     */
    private Point pointA;
    private Point pointB;
    /**
     * Static, so the last-used side is shared by every instance of this screen and outlives one
     * instance. False means the Korean side A spoke, and true means side B spoke; result routing,
     * the watchdogs, translation output and showError all branch on it.
     */
    private static boolean isBInput = false;
    private GVoiceTTS voiceA;
    private GVoiceTTS voiceB;


    /**
     * Order matters here: initViews binds the views and builds the presenter and recognizers
     * before bind() reads imgSpeakOn/Off.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_translate);
        initViews();
        bind();
        initAds(false, true, true);
    }

    private TranslatePresenter translatePresenter;

    private SpeechRecognizer speechRecognizerA;
    private SpeechRecognizer speechRecognizerB;

    /**
     * Builds the presenter, one TTS player per side and one SpeechRecognizer per side, then gives
     * each recognizer to its progress view with a listener. The two views get identical styling;
     * only the recognizer and the result handler differ.
     */
    protected void initViews() {
        findViewById(R.id.img_close).setOnClickListener(view -> finish());
        ButterKnife.bind(this);
        translatePresenter = new TranslatePresenter(this, this);
        voiceA = new GVoiceTTS(this);
        voiceB = new GVoiceTTS(this);
        setNameFlag();

        int[] colors = {
                ContextCompat.getColor(this, R.color.color1),
                ContextCompat.getColor(this, R.color.color2),
                ContextCompat.getColor(this, R.color.color3),
                ContextCompat.getColor(this, R.color.color4),
                ContextCompat.getColor(this, R.color.color5)
        };

        // Five max bar heights in dp, given next to the five colours above.
        int[] heights = {20, 24, 18, 23, 16};
        speechRecognizerA = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizerB = SpeechRecognizer.createSpeechRecognizer(this);

        recognitionProgressViewA.setSpeechRecognizer(speechRecognizerA);
        // Listener for side A. The first RMS callback marks that audio is reaching the recognizer,
        // which stops later watchdogs from being posted. The top candidate of the results goes to
        // showResultsA.
        recognitionProgressViewA.setRecognitionListener(new RecognitionListenerAdapter() {
            @Override
            public void onRmsChanged(float rmsdB) {
                super.onRmsChanged(rmsdB);
                isSuccessVoiceA = true;
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> arrayList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                showResultsA(arrayList.get(0));
            }

            @Override
            public void onBeginningOfSpeech() {
                super.onBeginningOfSpeech();
            }
        });

        recognitionProgressViewA.setColors(colors);
        recognitionProgressViewA.setBarMaxHeightsInDp(heights);
        recognitionProgressViewA.setCircleRadiusInDp(2);
        recognitionProgressViewA.setSpacingInDp(2);
        recognitionProgressViewA.setIdleStateAmplitudeInDp(2);
        recognitionProgressViewA.setRotationRadiusInDp(10);
        recognitionProgressViewA.play();

        recognitionProgressViewB.setSpeechRecognizer(speechRecognizerB);
        // Mirror of side A's listener, feeding showResultsB instead.
        recognitionProgressViewB.setRecognitionListener(new RecognitionListenerAdapter() {
            @Override
            public void onRmsChanged(float rmsdB) {
                super.onRmsChanged(rmsdB);
                isSuccessVoiceB = true;
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> arrayList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                showResultsB(arrayList.get(0));
            }
        });
        recognitionProgressViewB.setColors(colors);
        recognitionProgressViewB.setBarMaxHeightsInDp(heights);
        recognitionProgressViewB.setCircleRadiusInDp(2);
        recognitionProgressViewB.setSpacingInDp(2);
        recognitionProgressViewB.setIdleStateAmplitudeInDp(2);
        recognitionProgressViewB.setRotationRadiusInDp(10);
        recognitionProgressViewB.play();
    }

    /**
     * Set to true on the first RMS callback of the matching side and never set back to false by
     * this class. While false, every startRecognitionA/B posts a 5 s HandleErrorA/B check.
     */
    boolean isSuccessVoiceA = false;
    boolean isSuccessVoiceB = false;

    /**
     * Reply from the system recognition activity launched by startSpeechToTextA/B. Both sides use
     * the same request code, so the side is recovered from isBInput, and only the first non-empty
     * candidate is used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPEECH_RECOGNITION_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> voiceInText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String result = voiceInText.get(0);
            if (!TextUtils.isEmpty(result)) {
                if (isBInput) {
                    showResultsB(result);
                } else {
                    showResultsA(result);
                }
            }
        }
    }

    /**
     * Shows either the speaker-on or the speaker-off icon to match the stored auto-speak
     * preference; the click handlers below keep the two in sync.
     */
    protected void bind() {
        if (ReferenceControl.isSpeakVoicTranslate(this)) {
            imgSpeakOff.setVisibility(View.GONE);
            imgSpeakOn.setVisibility(View.VISIBLE);
        } else {
            imgSpeakOff.setVisibility(View.VISIBLE);
            imgSpeakOn.setVisibility(View.GONE);
        }
    }

    /**
     * The location arrays are newly allocated and never filled, so both points end up at (0, 0).
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        int[] locationA = new int[2];
        int[] locationB = new int[2];

        pointA = new Point();
        pointA.x = locationA[0];
        pointA.y = locationA[1];

        pointB = new Point();
        pointB.x = locationB[0];
        pointB.y = locationB[1];
    }

    /**
     * Releases both recognizers inside one try block; any exception from cancel, stop or destroy
     * is swallowed. Afterwards the presenter is detached so its replies no longer reach this
     * screen.
     */
    @Override
    protected void onDestroy() {
        try {
            if (speechRecognizerA != null) {
                speechRecognizerA.cancel();
                speechRecognizerA.stopListening();
                speechRecognizerA.destroy();
            }
            if (speechRecognizerB != null) {
                speechRecognizerB.cancel();
                speechRecognizerB.stopListening();
                speechRecognizerB.destroy();
            }
        } catch (Exception e) {
            //ignore
        }
        if (translatePresenter != null)
            translatePresenter.onDetach();
        super.onDestroy();
    }

    /**
     * The toolbar home button closes the screen; the event is still passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops any TTS playback when the screen is no longer visible, so speech does not continue in
     * the background.
     */
    @Override
    protected void onStop() {
        if (voiceA != null) {
            voiceA.stopPlaying();
        }
        if (voiceB != null) {
            voiceB.stopPlaying();
        }
        super.onStop();
    }

    /**
     * Stops side B's player first so that the two voices never overlap, then speaks on side A at
     * normal rate (1f) with a Locale built from the bare language code.
     */
    private void speakTextA(String text, String languageCode) {

        if (voiceB.isPlaying()) {
            voiceB.stopPlaying();
        }
        voiceA.speakText(text, new Locale(languageCode), 1f);
    }

    /**
     * Mirror of speakTextA: it silences A and speaks on B.
     */
    private void speakTextB(String text, String languageCode) {

        if (voiceA.isPlaying()) {
            voiceA.stopPlaying();
        }
        voiceB.speakText(text, new Locale(languageCode), 1f);
    }

    /**
     * Free-form recognition request fixed to Korean ("ko") as both the preferred and the requested
     * language. The same intent serves the in-app recognizer and the system activity.
     */
    private Intent getIntentStartVoiceA() {
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "ko");
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko");
        return voiceIntent;
    }

    /**
     * Starts listening on A. If no RMS has ever arrived on A, it schedules HandleErrorA for 5000
     * ms later on the main thread.
     */
    private void startRecognitionA() {
        speechRecognizerA.startListening(getIntentStartVoiceA());
        if (!isSuccessVoiceA) {
            new Handler().postDelayed(new HandleErrorA(), 5000);
        }
    }

    /**
     * Request code for the system recognition activity, and also the permission request code in
     * startSpeechToTextA/B; onActivityResult matches it.
     */
    public final int SPEECH_RECOGNITION_CODE = 1111;

    /**
     * Common end of both input paths for side A. It shows the heard text, re-asserts isBInput =
     * false so that the translation lands on B, and asks for Korean to be translated into the
     * user's language. It then restarts the progress view and fades the listening icon and the
     * waveform back to the idle mic and the text.
     */
    private void showResultsA(String text) {
        tvResultA.setText(text);
        isBInput = false;
        autoTranslate(text, "ko", UtilLanguage.getLanguageCode(this));
        recognitionProgressViewA.stop();
        recognitionProgressViewA.play();
        YoYo.with(Techniques.FadeOut).duration(600).playOn(imgVoicingA);
        YoYo.with(Techniques.FadeIn).duration(600).playOn(imgVoiceA);
        YoYo.with(Techniques.FadeOut).duration(600).playOn(recognitionProgressViewA);
        YoYo.with(Techniques.FadeIn).duration(600).playOn(tvResultA);
    }

    /**
     * Same request as side A, but both language extras come from UtilLanguage.getLanguageCode, so
     * B listens in whatever language the user picked.
     */
    private Intent getIntentStartVoiceB() {
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, UtilLanguage.getLanguageCode(this));
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, UtilLanguage.getLanguageCode(this));
        return voiceIntent;
    }

    /**
     * Side B counterpart of startRecognitionA, with its own 5 s HandleErrorB watchdog.
     */
    private void startRecognitionB() {
        speechRecognizerB.startListening(getIntentStartVoiceB());
        if (!isSuccessVoiceB) {
            new Handler().postDelayed(new HandleErrorB(), 5000);
        }
    }

    /**
     * Side B counterpart of showResultsA. It sets isBInput = true so that the reply is written to
     * A, and it translates from the user's language into Korean.
     */
    private void showResultsB(String text) {
        tvResultB.setText(text);
        isBInput = true;
        autoTranslate(text, UtilLanguage.getLanguageCode(this), "ko");
        recognitionProgressViewB.stop();
        recognitionProgressViewB.play();
        YoYo.with(Techniques.FadeOut).duration(600).playOn(imgVoicingB);
        YoYo.with(Techniques.FadeIn).duration(600).playOn(imgVoiceB);
        YoYo.with(Techniques.FadeOut).duration(600).playOn(recognitionProgressViewB);
        YoYo.with(Techniques.FadeIn).duration(600).playOn(tvResultB);
    }

    /**
     * Fires 5 s after B starts listening. If no RMS has arrived yet, B is still the side in use
     * and the screen is not destroyed, it tears down recognizer B and stores a persistent
     * speaker-error flag, then falls back to the system recognition activity. From then on
     * OnClickVoiceA/B go straight to the activity path.
     */
    class HandleErrorB implements Runnable {

        @Override
        public void run() {
            if (!isSuccessVoiceB && isBInput && !isDestroyed()) {
                showToast("ERROR. TRY AGAIN");
                try {
                    if (speechRecognizerB != null) {
                        speechRecognizerB.cancel();
                        speechRecognizerB.stopListening();
                        speechRecognizerB.destroy();
                    }
                } catch (Exception e) {
                    //ignore
                }
                ReferenceControl.setSpeakerError(VoiceTranslateActivity.this, true);
                startSpeechToTextB();
            }
        }
    }

    /**
     * Watchdog for side A, the mirror of HandleErrorB. It acts only if A still has no RMS, A is
     * the active side (!isBInput), and the screen is alive. It then destroys recognizer A, records
     * the speaker error and relaunches input through the system activity. Because OnClickVoiceA
     * starts recognition twice, two of these can be pending at once.
     */
    class HandleErrorA implements Runnable {

        @Override
        public void run() {
            if (!isSuccessVoiceA && !isBInput && !isDestroyed()) {
                showToast("ERROR. TRY AGAIN");
                try {
                    if (speechRecognizerA != null) {
                        speechRecognizerA.cancel();
                        speechRecognizerA.stopListening();
                        speechRecognizerA.destroy();
                    }
                } catch (Exception e) {
                    //ignore
                }
                ReferenceControl.setSpeakerError(VoiceTranslateActivity.this, true);
                startSpeechToTextA();
            }
        }
    }

    /**
     * Mic tap on the Korean side. It requires a connection and cancels any session on B. Without
     * RECORD_AUDIO it only asks for the permission (request code 10), and the user must tap again
     * after granting. With the permission it chooses between the activity path and the in-app
     * recognizer.
     */
    @OnClick(R.id.img_icon_voice_a)
    void OnClickVoiceA() {
        if (UtilFunction.isOnline(this)) {
            if (speechRecognizerB != null) {
                speechRecognizerB.cancel();
                YoYo.with(Techniques.FadeOut).duration(600).playOn(imgVoicingB);
                YoYo.with(Techniques.FadeIn).duration(600).playOn(imgVoiceB);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
            } else {
                isBInput = false;
                YoYo.with(Techniques.FadeOut).duration(600).playOn(imgVoiceA);
                YoYo.with(Techniques.FadeIn).duration(600).playOn(imgVoicingA);
                YoYo.with(Techniques.FadeOut).duration(600).playOn(tvResultA);
                YoYo.with(Techniques.FadeIn).duration(600).playOn(recognitionProgressViewA);
                // A recorded speaker error, or a device at API 19 or below, goes to the system
                // activity. Otherwise startRecognitionA runs at once and again 50 ms later via the
                // progress view's handler.
                if (ReferenceControl.isSpeakerError(this)) {
                    startSpeechToTextA();
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    startSpeechToTextA();
                } else {
                    startRecognitionA();
                    recognitionProgressViewA.postDelayed(this::startRecognitionA, 50);
                }
            }
        } else {
            showToast(getString(R.string.no_internet_connect_translate));
        }
    }

    /**
     * Mic tap on side B, symmetric to OnClickVoiceA: it cancels A, marks B active, and uses the
     * same error and API-level choice of input path.
     */
    @OnClick(R.id.img_icon_voice_b)
    void OnClickVoiceB() {
        if (UtilFunction.isOnline(this)) {
            if (speechRecognizerA != null) {
                speechRecognizerA.cancel();
                YoYo.with(Techniques.FadeOut).duration(600).playOn(imgVoicingA);
                YoYo.with(Techniques.FadeIn).duration(600).playOn(imgVoiceA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
            } else {
                isBInput = true;
                YoYo.with(Techniques.FadeOut).duration(600).playOn(imgVoiceB);
                YoYo.with(Techniques.FadeIn).duration(600).playOn(imgVoicingB);
                YoYo.with(Techniques.FadeOut).duration(600).playOn(tvResultB);
                YoYo.with(Techniques.FadeIn).duration(600).playOn(recognitionProgressViewB);
                if (ReferenceControl.isSpeakerError(this)) {
                    startSpeechToTextB();
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    startSpeechToTextB();
                } else {
                    startRecognitionB();
                    recognitionProgressViewB.postDelayed(this::startRecognitionB, 50);
                }
            }
        } else {
            showToast(getString(R.string.no_internet_connect_translate));
        }
    }

    /**
     * Flips the panel between 0° and 180°. The 1000 ms animation always plays from 180 to 0 about
     * the panel centre, and setRotation then toggles the resting angle; for example, a panel at 0
     * is set to 180.
     */
    @OnClick(R.id.img_rotate)
    void OnClickRotate() {
        YoYo.with(Techniques.Rotate).duration(600).playOn(imgRotate);
        RotateAnimation rotateAnimation = new RotateAnimation(180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        layoutRotate.startAnimation(rotateAnimation);
        if (layoutRotate.getRotation() == 180) {
            layoutRotate.setRotation(0);
        } else {
            layoutRotate.setRotation(180);
        }
    }

    /**
     * Tapping the "on" icon turns auto-speak off. It swaps the icons and stores false, which
     * showMeanWordByGoogleFinish reads before speaking.
     */
    @OnClick(R.id.img_speak_on)
    void OnClickSpeakOn() {
        YoYo.with(Techniques.FadeOut).duration(600).playOn(imgSpeakOn);
        YoYo.with(Techniques.FadeIn).duration(600).playOn(imgSpeakOff);
        imgSpeakOff.setVisibility(View.VISIBLE);
        imgSpeakOn.setVisibility(View.GONE);
        ReferenceControl.setSpeakVoiceTranslate(this, false);
    }

    /**
     * Tapping the "off" icon turns auto-speak back on and stores true.
     */
    @OnClick(R.id.img_speak_off)
    void OnClickSpeakOff() {
        YoYo.with(Techniques.FadeOut).duration(600).playOn(imgSpeakOff);
        YoYo.with(Techniques.FadeIn).duration(600).playOn(imgSpeakOn);
        imgSpeakOff.setVisibility(View.GONE);
        imgSpeakOn.setVisibility(View.VISIBLE);
        ReferenceControl.setSpeakVoiceTranslate(this, true);
    }

    /**
     * Opens the language chooser; its callback applies the choice and refreshes side B's label.
     * Later recognition and translation on B read the new code through
     * UtilLanguage.getLanguageCode.
     */
    @OnClick(R.id.tv_language_name_b)
    void OnClickLanguageNameB() {
        UtilLanguage.chooseLanguage(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLanguage.updateLanguage(VoiceTranslateActivity.this);
                setNameFlag();
            }
        }, true);
    }

    private void setNameFlag() {
        tvLanguageNameB.setText(UtilLanguage.getLanguage(this));
    }

    /**
     * Sends the phrase to the presenter's Google lookup; the reply comes back through
     * showMeanWordByGoogleFinish or showError. Nothing is sent if the presenter is absent.
     */
    private void autoTranslate(String word, String languageCodeFrom, String languageCodeTo) {
        if (null != translatePresenter) {
            translatePresenter.searchByGoogle(word, languageCodeFrom, languageCodeTo);
        }
    }

    /**
     * Of the TranslateView callbacks, only showMeanWordByGoogleFinish and showError have bodies
     * here; the rest are left empty.
     */
    @Override
    public void onDownLoadDataError() {

    }

    @Override
    public void showMeanWordByHistoryFinish(TranslateModel translateModel) {

    }

    @Override
    public void showMeanWordByDbFinish(TranslateModel translateModel) {

    }

    @Override
    public void onDownLoadDataComplete() {

    }

    /**
     * Writes the translation to the side opposite the speaker, chosen by isBInput. For example, if
     * B spoke, isBInput is true, so the text goes to tvResultA and, when auto-speak is on, is read
     * aloud in Korean. If A spoke, it goes to tvResultB and is spoken in the user's language.
     */
    @Override
    public void showMeanWordByGoogleFinish(String word) {
        boolean isHasSpeak = ReferenceControl.isSpeakVoicTranslate(this);
        if (isBInput) {
            tvResultA.setText(word);
            YoYo.with(Techniques.FadeOut).duration(600).playOn(recognitionProgressViewA);
            YoYo.with(Techniques.FadeIn).duration(600).playOn(tvResultA);
            if (isHasSpeak) {
                speakTextA(word, "ko");
            }
        } else {
            tvResultB.setText(word);
            YoYo.with(Techniques.FadeOut).duration(600).playOn(recognitionProgressViewB);
            YoYo.with(Techniques.FadeIn).duration(600).playOn(tvResultB);
            if (isHasSpeak) {
                speakTextB(word, UtilLanguage.getLanguageCode(this));
            }
        }
    }

    @Override
    public void showMeanWordByOffline(String word) {

    }

    @Override
    public void showMeanWordByYandexFinish(String word) {

    }

    @Override
    public void showExistsWordInFavorite(boolean isExists) {

    }

    /**
     * Reacts only when the device is offline. It then puts the no-connection message on the side
     * that spoke (isBInput), not on the translation side. Errors while online leave the screen
     * unchanged.
     */
    @Override
    public void showError(String messeage) {
        if (!UtilFunction.isOnline(this)) {
            if (isBInput) {
                tvResultB.setText(getString(R.string.no_internet_connect_translate));
            } else {
                tvResultA.setText(getString(R.string.no_internet_connect_translate));
            }
        }
    }

    /**
     * Activity path for side A. If the permission is missing and a rationale applies, it still
     * launches the system recognizer; if the permission is missing with no rationale, it requests
     * it under SPEECH_RECOGNITION_CODE. With the permission granted it launches the activity
     * directly. When no app handles the intent, UtilFunction.showEnableGoogleSpeaker is shown
     * instead.
     */
    private void startSpeechToTextA() {

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {

                try {
                    startActivityForResult(getIntentStartVoiceA(), SPEECH_RECOGNITION_CODE);
                } catch (ActivityNotFoundException ignored) {
                    UtilFunction.showEnableGoogleSpeaker(this);
                }

            } else {
                //Ask for permission
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, SPEECH_RECOGNITION_CODE);
            }
        } else {
            try {
                startActivityForResult(getIntentStartVoiceA(), SPEECH_RECOGNITION_CODE);
            } catch (ActivityNotFoundException ignored) {
                UtilFunction.showEnableGoogleSpeaker(this);
            }
        }
    }

    /**
     * Side B counterpart of startSpeechToTextA, launching the recognizer in the user's chosen
     * language.
     */
    private void startSpeechToTextB() {

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {

                try {
                    startActivityForResult(getIntentStartVoiceB(), SPEECH_RECOGNITION_CODE);
                } catch (ActivityNotFoundException ignored) {
                    UtilFunction.showEnableGoogleSpeaker(this);
                }
            } else {
                //Ask for permission
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, SPEECH_RECOGNITION_CODE);
            }
        } else {

            try {
                startActivityForResult(getIntentStartVoiceB(), SPEECH_RECOGNITION_CODE);
            } catch (ActivityNotFoundException ignored) {
                UtilFunction.showEnableGoogleSpeaker(this);
            }
        }
    }

    /**
     * Shows a long toast; used for the watchdog error and the offline message.
     */
    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }
}
