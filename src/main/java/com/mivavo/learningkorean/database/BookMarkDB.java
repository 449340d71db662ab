package com.mivavo.learningkorean.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.mivavo.learningkorean.entry.GeneralEntry;

import java.util.ArrayList;

/**
 * The app's own database, apart from the read-only phrase database: per phrase its favourite flag
 * (remind), star and the fields the favourites list shows; per category its test score.
 */
public class BookMarkDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "bookmark.db";
    private static final int DB_VERSION = 1;

    public BookMarkDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE phrase (_id INTEGER PRIMARY KEY, korean TEXT, pinyin TEXT, translate TEXT,"
                + " mp3 TEXT, remind INTEGER NOT NULL DEFAULT 0, star INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE category (_id INTEGER PRIMARY KEY, score INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Saves the phrase with its favourite flag and star, replacing any earlier row.
     */
    public void addBookmarkEntry(GeneralEntry entry) {
        ContentValues values = new ContentValues();
        values.put("_id", entry.getId());
        values.put("korean", entry.getKorean());
        values.put("pinyin", entry.getPinyin());
        values.put("translate", entry.getTranslate());
        values.put("mp3", entry.getMp3());
        values.put("remind", entry.isRemind() ? 1 : 0);
        values.put("star", entry.getStar());
        synchronized (BookMarkDB.class) {
            getWritableDatabase().insertWithOnConflict("phrase", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            close();
        }
    }

    /**
     * Clears the phrase's favourite flag; its star stays.
     */
    public void removeRemindEntry(GeneralEntry entry) {
        ContentValues values = new ContentValues();
        values.put("remind", 0);
        synchronized (BookMarkDB.class) {
            getWritableDatabase().update("phrase", values, "_id = ?", new String[]{String.valueOf(entry.getId())});
            close();
        }
    }

    /**
     * Fills each phrase's favourite flag and star from the saved rows (none saved: off and 0).
     */
    public void setBookmark(ArrayList<GeneralEntry> list) {
        if (list == null) {
            return;
        }
        SparseArray<int[]> saved = new SparseArray<>();
        synchronized (BookMarkDB.class) {
            Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, remind, star FROM phrase", null);
            while (cursor.moveToNext()) {
                saved.put(cursor.getInt(0), new int[]{cursor.getInt(1), cursor.getInt(2)});
            }
            cursor.close();
            close();
        }
        for (GeneralEntry entry : list) {
            int[] row = saved.get(entry.getId(), new int[]{0, 0});
            entry.setRemind(row[0] == 1);
            entry.setStar(row[1]);
        }
    }

    /**
     * The favourite phrases, in phrase id order.
     */
    public ArrayList<GeneralEntry> getListRemind() {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        synchronized (BookMarkDB.class) {
            Cursor cursor = getReadableDatabase().rawQuery(
                    "SELECT _id, korean, pinyin, translate, mp3, star FROM phrase WHERE remind = 1 ORDER BY _id", null);
            while (cursor.moveToNext()) {
                GeneralEntry entry = new GeneralEntry();
                entry.setId(cursor.getInt(0));
                entry.setKorean(cursor.getString(1));
                entry.setPinyin(cursor.getString(2));
                entry.setTranslate(cursor.getString(3));
                entry.setMp3(cursor.getString(4));
                entry.setStar(cursor.getInt(5));
                entry.setRemind(true);
                list.add(entry);
            }
            cursor.close();
            close();
        }
        return list;
    }

    /**
     * Saves the category's score. The type is the kind of list the category belongs to; the
     * phrase categories, type 0, are the only kind there is.
     */
    public void addCategoryBookmark(GeneralEntry entry, int type) {
        ContentValues values = new ContentValues();
        values.put("_id", entry.getId());
        values.put("score", entry.getScore());
        synchronized (BookMarkDB.class) {
            getWritableDatabase().insertWithOnConflict("category", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            close();
        }
    }

    /**
     * Fills each category's saved score (none saved: 0) and its star: one per 20 percent.
     */
    public void setCategoryBookMark(ArrayList<GeneralEntry> list) {
        if (list == null) {
            return;
        }
        SparseArray<Integer> saved = new SparseArray<>();
        synchronized (BookMarkDB.class) {
            Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, score FROM category", null);
            while (cursor.moveToNext()) {
                saved.put(cursor.getInt(0), cursor.getInt(1));
            }
            cursor.close();
            close();
        }
        for (GeneralEntry entry : list) {
            entry.setScore(saved.get(entry.getId(), 0));
            entry.setStar(entry.getPercent() / 20);
        }
    }
}
