/*
 * Runs on a worker thread and answers each request from the phrase database. doInBackground picks
 * a branch by messId: checkDatabase or one KoreanDB read, each opening a new KoreanDB.
 * onPostExecute then writes the result into the request's own WebserviceMess, replacing its
 * parameter, and sends it to the handler. Callers build that Handler on the main thread and read
 * msg.obj. Every KoreanDB read assumes checkDatabase has already put the database file in place.
 */
package com.mivavo.learningkorean.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.database.KoreanDB;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Answers a request (WebserviceMess: messId, data = its parameter) off the main thread from the
 * phrase database, then hands the same WebserviceMess, data = the result, to the handler.
 */
public class ServerDataController extends AsyncTask<Void, Void, Object> {

    private final Context context;
    private final Handler handler;
    private final WebserviceMess mess;

    public ServerDataController(Context context, Handler handler, WebserviceMess mess) {
        // The application context keeps the task from holding the calling Activity while it runs.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.mess = mess;
    }

    @Override
    protected Object doInBackground(Void... params) {
        // Each branch casts this value. The video list expects a String; the topic, read, speak
        // and speak-topic lists expect an Integer.
        Object data = mess.getData();
        switch (mess.getMessId()) {
            case Def.MESS_ID_CHECK_DB_ON_START_UP:
                return checkDatabase();
            case Def.MESS_ID_GET_LIST_VIDEO_TOPIC:
                return new KoreanDB(context).getListVideo((String) data);
            case Def.MESS_ID_GET_LIST_CATEGORY:
                return new KoreanDB(context).getListCategory();
            case Def.MESS_ID_GET_LIST_TOPIC:
                return new KoreanDB(context).getListPharse((Integer) data);
            case Def.MESS_ID_GET_ALL_LIST_PHRASE:
                return new KoreanDB(context).getAllListPharse();
            case Def.MESS_ID_GET_ALL_LIST_READ:
                return new KoreanDB(context).getListRead((Integer) data);
            case Def.MESS_ID_GET_ALL_LIST_IDIOM:
                return new KoreanDB(context).getListIdiom();
            case Def.MESS_ID_GET_ALL_LIST_SPEAK:
                return new KoreanDB(context).getListConversation((Integer) data);
            case Def.MESS_ID_GET_ALL_LIST_SPEAK_TOPIC:
                return new KoreanDB(context).getListConversationPhare((Integer) data);
            // An unknown messId answers with null, so the handler gets the mess with null data.
            default:
                return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The parameter is overwritten, so the handler finds the result in the same object it
        // sent.
        mess.setData(result);
        Message message = handler.obtainMessage();
        message.obj = mess;
        handler.sendMessage(message);
    }

    /**
     * Copies the phrase database shipped in the assets to where Util.getDatabasePath reads it,
     * unless it is there already, and deletes the previous version beside it.
     */
    private Integer checkDatabase() {
        // 5242880 bytes is 5 × 1024 × 1024, so the chosen folder needs at least 5 MiB free. With
        // no such folder the result is the SD-card failure code.
        File folder = UtilStorage.getStorageDirByMinFreeSpace(context, Def.SDCARD_FOLDER, 5242880L, true);
        if (folder == null) {
            return Def.RST_CODE_FAIL_SDCARD;
        }
        File dataFolder = new File(folder, Def.SDCARD_DATA_FOLDER);
        File dbFile = new File(dataFolder, Def.SDCARD_DB_NEW);
        // The previous version is deleted on every start, before the existence check, whether or
        // not it exists.
        new File(dataFolder, Def.SDCARD_DB_OLD).delete();
        if (dbFile.exists()) {
            return Def.RST_CODE_OK;
        }
        // mkdirs' result is not checked. If the folder cannot be made, FileOutputStream throws and
        // the catch below handles it.
        dataFolder.mkdirs();
        try (InputStream in = context.getAssets().open(Def.SDCARD_DB_NEW);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buff = new byte[8192];
            int count;
            // read may return fewer than 8192 bytes, so only count bytes are written on each pass.
            while ((count = in.read(buff)) != -1) {
                out.write(buff, 0, count);
            }
        } catch (Exception e) {
            // A partial copy is removed. Otherwise the next start would see dbFile existing and
            // return OK for a truncated file.
            dbFile.delete();
            return Def.RST_CODE_FAIL;
        }
        return Def.RST_CODE_OK;
    }
}
