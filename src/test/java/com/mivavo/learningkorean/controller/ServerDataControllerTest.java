/*
 * Robolectric tests of ServerDataController. Each request is a WebserviceMess whose answer comes
 * back to a main-thread Handler with the same id and the result as data. The start-up check runs
 * first and replaces the old database file with a copied one. Only then are the topic, speak,
 * read, phrase and category queries read back, with the translation column chosen by the
 * language_code preference.
 */
package com.mivavo.learningkorean.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mivavo.learningkorean.TestApp;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

@RunWith(RobolectricTestRunner.class)
public class ServerDataControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs one request and idles the main looper until the handler has stored the answer in the
     * one-element array, which the lambda can write to. The answer's id must match the request's.
     */
    private Object request(int messId, Object data) {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(messId);
        mess.setData(data);
        WebserviceMess[] answer = new WebserviceMess[1];
        new ServerDataController(context, new Handler(Looper.getMainLooper(), msg -> {
            answer[0] = (WebserviceMess) msg.obj;
            return true;
        }), mess).execute();
        TestApp.idleUntil(() -> answer[0] != null);
        assertEquals(messId, answer[0].getMessId());
        return answer[0].getData();
    }

    @SuppressWarnings("unchecked")
    private GeneralEntry first(int messId, Object data) {
        // Assumes a list answer; an empty list throws IndexOutOfBoundsException here.
        return ((ArrayList<GeneralEntry>) request(messId, data)).get(0);
    }

    private void language(String code) {
        // commit() writes synchronously, so the next request already sees the new language.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language_code", code).commit();
    }

    @Test
    public void startUpCopiesTheDatabaseWhoseTextsReadPlain() throws Exception {
        File data = new File(UtilStorage.getStorageDirByMinFreeSpace(context, Def.SDCARD_FOLDER, 0, true), Def.SDCARD_DATA_FOLDER);
        data.mkdirs();
        // An empty old database file is planted so the start-up check can be seen to delete it.
        File old = new File(data, Def.SDCARD_DB_OLD);
        assertTrue(old.createNewFile());

        assertEquals(Def.RST_CODE_OK, request(Def.MESS_ID_CHECK_DB_ON_START_UP, null));
        assertTrue(new File(data, Def.SDCARD_DB_NEW).length() > 0);
        assertFalse(old.exists());

        GeneralEntry phrase = first(Def.MESS_ID_GET_LIST_TOPIC, 1);
        assertEquals("안녕하세요", phrase.getKorean());
        assertEquals("annyeonghaseyo", phrase.getPinyin());
        assertEquals("phrase_001", phrase.getMp3());
        assertEquals("Hello", phrase.getTranslate());
        // No language has been set yet, so the translation is expected to be hidden.
        assertFalse(phrase.isShowTranslate(context));

        GeneralEntry sentence = first(Def.MESS_ID_GET_ALL_LIST_SPEAK_TOPIC, 1);
        assertEquals("안녕하세요. 저는 민수예요.", sentence.getKorean());
        assertEquals("1.mp3", sentence.getMp3());
        assertTrue(first(Def.MESS_ID_GET_ALL_LIST_READ, 3).getTranscript().startsWith("서울은 한국의 수도예요."));

        language("vi");
        assertEquals("Xin chào", first(Def.MESS_ID_GET_ALL_LIST_PHRASE, null).getTranslate());
        assertEquals("Chào hỏi", first(Def.MESS_ID_GET_LIST_CATEGORY, null).getTranslate());

        // French has no column: the English text, with the translate button
        language("fr");
        phrase = first(Def.MESS_ID_GET_LIST_TOPIC, 1);
        assertEquals("Hello", phrase.getTranslate());
        assertTrue(phrase.isShowTranslate(context));
    }
}
