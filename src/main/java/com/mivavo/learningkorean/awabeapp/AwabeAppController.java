/*
 * An AsyncTask that receives a Handler and a WebserviceMess. doInBackground fills the mess's data
 * for messId 0 and returns every other id unchanged. onPostExecute then sends that same mess
 * through the handler on the main thread. getAppList returns an empty list whenever there is no
 * storage folder, no file or an SQLite error, so callers never get null for id 0.
 */
package com.mivavo.learningkorean.awabeapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.mivavo.learningkorean.R;

import java.io.File;
import java.util.ArrayList;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

/**
 * Reads the downloaded apps database off the main thread and answers through the Handler with a
 * Message whose obj is the WebserviceMess (same messId, data = result). messId 0: the listed apps
 * other than this one, as an ArrayList of AppEntry (empty when the file is missing or unreadable).
 */
public class AwabeAppController extends AsyncTask<Void, Void, WebserviceMess> {
    private final Context context;
    private final Handler handler;
    private final WebserviceMess mess;

    public AwabeAppController(Context context, Handler handler, WebserviceMess mess) {
        // The application context is kept, so the running task does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.mess = mess;
    }

    @Override
    protected WebserviceMess doInBackground(Void... voids) {
        // Any other messId returns the mess with its data untouched.
        if (mess.getMessId() == 0) {
            mess.setData(getAppList());
        }
        return mess;
    }

    @Override
    protected void onPostExecute(WebserviceMess result) {
        // obtainMessage takes a pooled Message that is already addressed to this handler.
        Message msg = handler.obtainMessage();
        msg.obj = result;
        handler.sendMessage(msg);
    }

    private ArrayList<AppEntry> getAppList() {
        ArrayList<AppEntry> list = new ArrayList<>();
        File dir = UtilStorage.getStorageDirByMinFreeSpace(context, DefAwabeApp.SDCARD_FOLDER, 0L, true);
        if (dir == null) return list;
        File file = new File(dir, context.getString(R.string.sdcard_awabe_db_new));
        if (!file.exists()) return list;
        // try-with-resources closes the cursor, then the database. The query leaves out this app's
        // own package and orders rows by _id.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.query("app", new String[]{"package", "name", "description"}, "package != ?",
                     new String[]{context.getPackageName()}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                AppEntry entry = new AppEntry();
                entry.setStrpackage(cursor.getString(0));
                entry.setStrname(cursor.getString(1));
                entry.setStrdescription(cursor.getString(2));
                list.add(entry);
            }
        } catch (SQLiteException e) {
            // A read that fails partway drops the rows already added, so the caller gets all apps
            // or none.
            list.clear();
        }
        return list;
    }
}
