/*
 * Robolectric tests of the voice-translate screen, opened from the home menu with microphone
 * permission granted. One test feeds Korean to side A's in-app recognizer and expects side B to
 * show and speak the English translation. It then checks that turning speaking off carries over
 * into a new activity. The other test picks Vietnamese for side B and, after six idle seconds,
 * expects the system recognition activity, whose result is translated the same way.
 */
package com.mivavo.learningkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mivavo.lib.controler.ReferenceControl;

@RunWith(RobolectricTestRunner.class)
public class VoiceTranslateTest {

    private VoiceTranslateActivity open() {
        HomeActivity home = TestApp.startHome();
        // Granted on the application's shadow before the menu click, so the screen's microphone
        // check passes without a prompt.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.findViewById(R.id.menu_voice_translate).performClick();
        return TestApp.next(home, VoiceTranslateActivity.class);
    }

    private static ArrayList<String> list(String text) {
        return new ArrayList<>(List.of(text));
    }

    @Test
    public void koreanOnSideAIsTranslatedSpokenOnSideBAndSpeakToggleIsStored() throws Exception {
        VoiceTranslateActivity voice = open();
        // This is the newest engine after opening. Its init listener is fired by hand with SUCCESS
        // so it counts as ready before anything is spoken.
        TextToSpeech ttsB = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(ttsB).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        voice.findViewById(R.id.layout_voice_a).performClick();
        // speechRecognizerA is private, so it is read by reflection; renaming the field makes this
        // throw NoSuchFieldException.
        Field field = VoiceTranslateActivity.class.getDeclaredField("speechRecognizerA");
        field.setAccessible(true);
        SpeechRecognizer recognizerA = (SpeechRecognizer) field.get(voice);
        assertEquals("ko", shadowOf(recognizerA).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, list("안녕하세요"));
        shadowOf(recognizerA).triggerOnResults(results);
        // Idles until side B reads Hello rather than checking at once, since the translation need
        // not be ready when the results are delivered.
        TestApp.idleUntil(() -> voice.tvResultB.getText().toString().equals("Hello"));
        assertEquals("안녕하세요", voice.tvResultA.getText().toString());
        assertEquals("Hello", shadowOf(ttsB).getLastSpokenText());

        voice.findViewById(R.id.img_speak_on).performClick();
        assertFalse(ReferenceControl.isSpeakVoicTranslate(voice));
        VoiceTranslateActivity again = Robolectric.buildActivity(VoiceTranslateActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.imgSpeakOff.getVisibility());
        assertEquals(View.GONE, again.imgSpeakOn.getVisibility());
    }

    @Test
    public void chosenLanguageAndSystemRecognizerAfterWatchdog() {
        VoiceTranslateActivity voice = open();
        voice.findViewById(R.id.layout_logo_b).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Tiếng Việt", voice.tvLanguageNameB.getText().toString());

        TestApp.idle();
        voice.findViewById(R.id.layout_voice_a).performClick();
        // Moves the main looper's clock six seconds forward with no recognizer result, so the
        // screen's delayed fallback runs and starts the system recognition activity checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent recognize = shadowOf(voice).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        assertEquals("ko", recognize.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        shadowOf(voice).receiveResult(recognize, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, list("감사합니다")));
        TestApp.idleUntil(() -> voice.tvResultB.getText().toString().equals("Cảm ơn"));
    }
}
