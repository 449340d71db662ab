/*
 * Reads rows from a SQLite file found through Util.getDatabasePath and turns them into
 * GeneralEntry lists. Each public query opens a new connection through getWritableDatabase and
 * runs one SELECT. It then copies every row into an entry and closes the cursor and then the
 * connection, all under a lock on the object from Util.getDatabaseName(). A missing path or file,
 * a failed open or a failed query yields an empty list rather than an exception. Several text
 * columns pass through Util.decryption, keyed by the row id. Translation text comes from a column
 * chosen by UtilLanguage for the stored context, falling back to the en column.
 */
package com.mivavo.learningkorean.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilLanguage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * execute query database
 *
 */
public class KoreanDB
{

    protected SQLiteDatabase sqlLiteDB = null;
    /**
     * Set once in the constructor from Util.getDatabasePath. When it is null, getWritableDatabase
     * returns null and every query method returns an empty list.
     */
    protected String filePath;
    /**
     * Kept for the UtilLanguage calls made while mapping each row, which pick the translation
     * column and decide the Vietnamese-only branches.
     */
    protected Context context;

    /**
     * The path is resolved once here, so an existing instance keeps using the location it was
     * built with.
     */
    public KoreanDB(Context context)
    {
        filePath = Util.getDatabasePath(context);
        this.context = context;
    }

    // Return writeable Database
    private SQLiteDatabase getWritableDatabase()
    {
        // Three exits return null instead of throwing: no path, no file at the path (or an
        // exception while checking), or a failed open. Every caller treats null as a reason to
        // return its empty list.
        if (filePath == null)
        {
            return null;
        }

        File checkData = new File(filePath);

        try
        {
            if (!checkData.exists())
            {
                return null;
            }
        }
        catch (Exception ex)
        {

            return null;
        }

        // The open runs under the same monitor the query methods hold while reading and closing.
        // An open here therefore waits for any query block locking that same object to finish.
        synchronized (Util.getDatabaseName())
        {
            try
            {
                // A new connection is opened by path on every call, with the flag that skips
                // localized collator setup. The caller owns it and must close it, which each query
                // method does at the end of its locked block.
                return SQLiteDatabase.openDatabase(filePath, null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
            catch (Exception ex)
            {

                return null;
            }
        }
    }

    /**
     * get list video
     */
    public ArrayList<GeneralEntry> getListVideo(String type)
    {
        // Stays empty when the database cannot be opened or the query fails. Callers therefore
        // cannot tell a missing file from an empty table.
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();

        // Can't get readable
        if (readableDatabase == null)
        {
            return list;
        }

        // Query; the table name is quoted as an identifier
        String query = String.format(Locale.ENGLISH, "SELECT * FROM \"" + String.valueOf(type).replace("\"", "\"\"") + "\" order by id asc");
        Cursor cursor = null;
        synchronized (Util.getDatabaseName())
        {
            try
            {
                // A failed query leaves cursor null, so the row loop is skipped. The connection is
                // still closed further down inside the same lock.
                cursor = readableDatabase.rawQuery(query, null);

            }
            catch (Exception ex)
            {
            }
            if (cursor != null)
            {
                // Columns are looked up by name on every row. This table's key column is id, while
                // the other queries here use _id.
                while (cursor.moveToNext())
                {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    item.setVideoId(cursor.getString(cursor.getColumnIndex("videoid")));
                    list.add(item);

                }
            }

            // close database
            if (cursor != null)
            {
                try
                {
                    // The cursor is closed before its connection. Both closes swallow exceptions
                    // so the entries already collected are still returned.
                    cursor.close();
                }
                catch (Exception ex)
                {
                }
            }

            try
            {
                readableDatabase.close();
            }
            catch (Exception e)
            {
            }
        }

        return list;
    }

    /**
     * get list category
     */
    public ArrayList<GeneralEntry> getListCategory()
    {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();

        // Can't get readable
        if (readableDatabase == null)
        {
            return list;
        }

        // Query
        String query = String.format(Locale.ENGLISH, "SELECT * FROM category order by _id asc");
        Cursor cursor = null;
        synchronized (Util.getDatabaseName())
        {
            try
            {
                cursor = readableDatabase.rawQuery(query, null);

            }
            catch (Exception ex)
            {
            }
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                    item.setTitle(cursor.getString(cursor.getColumnIndex("korean")));
                    item.setImage(cursor.getString(cursor.getColumnIndex("en")));

                    try
                    {
                        // The column name comes from UtilLanguage.getLangCodeForDb. If that column
                        // is absent, getColumnIndex gives -1 and reading index -1 throws. The
                        // catch then marks the entry with setShowTranslate(true) and reads the en
                        // column instead.
                        item.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                    }
                    catch (Exception e)
                    {
                        item.setShowTranslate(true);
                        item.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }
                    list.add(item);

                }
            }

            // close database
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception ex)
                {
                }
            }

            try
            {
                readableDatabase.close();
            }
            catch (Exception e)
            {
            }
        }

        return list;
    }

    /**
     * get list pharse
     */
    public ArrayList<GeneralEntry> getListPharse(int idCategory)
    {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();

        // Can't get readable
        if (readableDatabase == null)
        {
            return list;
        }

        // Query
        String query = String.format(Locale.ENGLISH, "SELECT * FROM phrase WHERE category_id = %d order by _id asc", idCategory);
        Cursor cursor = null;
        synchronized (Util.getDatabaseName())
        {
            try
            {
                cursor = readableDatabase.rawQuery(query, null);

            }
            catch (Exception ex)
            {
            }
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    GeneralEntry item = new GeneralEntry();
                    // The id has to be set before the decryption calls below, because each passes
                    // item.getId() as its key. The same row id decrypts korean, pinyin and mp3.
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));

                    item.setKorean(Util.decryption(cursor.getString(cursor.getColumnIndex("korean")), item.getId()));
                    item.setPinyin(Util.decryption(cursor.getString(cursor.getColumnIndex("pinyin")), item.getId()));
                    item.setMp3(Util.decryption(cursor.getString(cursor.getColumnIndex("mp3")), item.getId()));

                    try
                    {
                        item.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                    }
                    catch (Exception e)
                    {
                        item.setShowTranslate(true);
                        item.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }
                    list.add(item);

                }
            }

            // close database
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception ex)
                {
                }
            }

            try
            {
                readableDatabase.close();
            }
            catch (Exception e)
            {
            }
        }

        return list;
    }

    /**
     * get list pharse
     */
    public ArrayList<GeneralEntry> getAllListPharse()
    {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();

        // Can't get readable
        if (readableDatabase == null)
        {
            return list;
        }

        // Query
        String query = String.format(Locale.ENGLISH, "SELECT * FROM phrase order by _id asc");
        Cursor cursor = null;
        synchronized (Util.getDatabaseName())
        {
            try
            {
                cursor = readableDatabase.rawQuery(query, null);

            }
            catch (Exception ex)
            {
            }
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));

                    item.setKorean(Util.decryption(cursor.getString(cursor.getColumnIndex("korean")), item.getId()));
                    item.setPinyin(Util.decryption(cursor.getString(cursor.getColumnIndex("pinyin")), item.getId()));
                    item.setVi_(cursor.getString(cursor.getColumnIndex("vi_")));
                    item.setMp3(Util.decryption(cursor.getString(cursor.getColumnIndex("mp3")), item.getId()));

                    try
                    {
                        item.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                    }
                    catch (Exception e)
                    {
                        item.setShowTranslate(true);
                        item.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }
                    list.add(item);

                }
            }

            // close database
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception ex)
                {
                }
            }

            try
            {
                readableDatabase.close();
            }
            catch (Exception e)
            {
            }
        }

        return list;
    }

    /**
     * Levels up to 2, including zero or negative ones, read the reading table; higher levels read
     * the lesson table. For example, 2 goes to getListRead12 and 3 to getListRead345.
     */
    public ArrayList<GeneralEntry> getListRead( int level)
    {
        if (level <= 2)
        {
            return getListRead12(level);
        }
        else
        {
            return getListRead345(level);
        }
    }


    private ArrayList<GeneralEntry> getListRead12( int level)
    {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();

        // Can't get readable
        if (readableDatabase == null)
        {
            return list;
        }

        // Query
        String query = String.format(Locale.ENGLISH, "SELECT * FROM reading where level = %s order by _id asc", level);
        Cursor cursor = null;
        synchronized (Util.getDatabaseName())
        {
            try
            {
                cursor = readableDatabase.rawQuery(query, null);

            }
            catch (Exception ex)
            {
            }
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setTitle(cursor.getString(cursor.getColumnIndex("title")));

                    // The transcript is decrypted with the row id. For Vietnamese, the
                    // transcriptvi text is appended directly with no separator, unlike
                    // getListRead345, which inserts a newline.
                    item.setTranscript(Util.decryption(cursor.getString(cursor.getColumnIndex("transcript")),item.getId()));
                    if (UtilLanguage.isVietnamese(context))
                    {
                        item.setTranscript(item.getTranscript()+cursor.getString(cursor.getColumnIndex("transcriptvi")));
                    }

                    try
                    {
                        item.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                    }
                    catch (Exception e)
                    {
                        // Unlike the category and phrase queries, this fallback to en leaves
                        // setShowTranslate untouched.
                        item.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }

                    list.add(item);
                }
            }

            // close database
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception ex)
                {
                }
            }

            try
            {
                readableDatabase.close();
            }
            catch (Exception e)
            {
            }
        }

        return list;
    }

    private ArrayList<GeneralEntry> getListRead345( int level)
    {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();

        // Can't get readable
        if (readableDatabase == null)
        {
            return list;
        }

        // Query
        String query = String.format(Locale.ENGLISH, "SELECT * FROM lesson where level = %s order by _id asc", level);
        Cursor cursor = null;
        synchronized (Util.getDatabaseName())
        {
            try
            {
                cursor = readableDatabase.rawQuery(query, null);

            }
            catch (Exception ex)
            {
            }
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    item.setTranscript(Util.decryption(cursor.getString(cursor.getColumnIndex("transcript")),item.getId()));
                    if (UtilLanguage.isVietnamese(context))
                    {
                        // For Vietnamese, the plain transcriptvi column is added after a newline
                        // to the decrypted transcript, giving two paragraphs.
                        item.setTranscript(item.getTranscript()+"\n"+cursor.getString(cursor.getColumnIndex("transcriptvi")));
                    }

                    try
                    {
                        item.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                    }
                    catch (Exception e)
                    {
                        item.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }

                    list.add(item);
                }
            }

            // close database
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception ex)
                {
                }
            }

            try
            {
                readableDatabase.close();
            }
            catch (Exception e)
            {
            }
        }

        return list;
    }

    public ArrayList<GeneralEntry> getListConversation( int level)
    {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();

        // Can't get readable
        if (readableDatabase == null)
        {
            return list;
        }

        // Query
        String query = String.format(Locale.ENGLISH, "SELECT * FROM topic where level = %s order by _id asc", level);
        Cursor cursor = null;
        synchronized (Util.getDatabaseName())
        {
            try
            {
                cursor = readableDatabase.rawQuery(query, null);

            }
            catch (Exception ex)
            {
            }
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setTitle(cursor.getString(cursor.getColumnIndex("topic")));
                    item.setImage(cursor.getString(cursor.getColumnIndex("icon")));

                    if (UtilLanguage.isVietnamese(context))
                    {
                        // For Vietnamese, the vi column is appended to the entry's current
                        // transcript. No other step in this method sets the transcript.
                        item.setTranscript(item.getTranscript()+cursor.getString(cursor.getColumnIndex("vi")));
                    }

                    try
                    {
                        item.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                    }
                    catch (Exception e)
                    {
                        item.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }

                    // The audio address is a fixed base followed by the topic id and .zip, so
                    // topic 7 ends in 7.zip.
                    item.setUrlAudio("http://203.0.113.10/learningkoreandjkssjrucnalleur/audio/conversation/" + item.getId() + ".zip");
                    list.add(item);
                }
            }

            // close database
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception ex)
                {
                }
            }

            try
            {
                readableDatabase.close();
            }
            catch (Exception e)
            {
            }
        }

        return list;
    }

    public ArrayList<GeneralEntry> getListConversationPhare(int idTopic)
    {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();

        // Can't get readable
        if (readableDatabase == null)
        {
            return list;
        }

        // Query
        String query = String.format(Locale.ENGLISH, "SELECT * FROM speaking WHERE id_topic = %d order by _id asc", idTopic);
        Cursor cursor = null;
        synchronized (Util.getDatabaseName())
        {
            try
            {
                cursor = readableDatabase.rawQuery(query, null);

            }
            catch (Exception ex)
            {
            }
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // The topic id is copied from the row alongside the speaker from the person
                    // column.
                    item.setIdTopic(cursor.getInt(cursor.getColumnIndex("id_topic")));
                    item.setPerson(cursor.getString(cursor.getColumnIndex("person")));
                    // The title column is decrypted into the Korean field, keyed by the row id
                    // just like pinyin on the next line.
                    item.setKorean(Util.decryption(cursor.getString(cursor.getColumnIndex("title")),item.getId()));
                    item.setPinyin(Util.decryption(cursor.getString(cursor.getColumnIndex("pinyin")),item.getId()));

                    try
                    {
                        item.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                    }
                    catch (Exception e)
                    {
                        item.setShowTranslate(true);
                        item.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }

                    // The audio file name comes from the row id rather than from a column; for
                    // example, id 12 gives 12.mp3.
                    item.setMp3(item.getId()+".mp3");
                    list.add(item);
                }
            }

            // close database
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception ex)
                {
                }
            }

            try
            {
                readableDatabase.close();
            }
            catch (Exception e)
            {
            }
        }

        return list;
    }

    public ArrayList<GeneralEntry> getListIdiom()
    {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();

        // Can't get readable
        if (readableDatabase == null)
        {
            return list;
        }

        // Query
        String query = String.format(Locale.ENGLISH, "SELECT * FROM idioms order by _id asc");
        Cursor cursor = null;
        synchronized (Util.getDatabaseName())
        {
            try
            {
                cursor = readableDatabase.rawQuery(query, null);

            }
            catch (Exception ex)
            {
            }
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    // Only one transcript column is decrypted per row, keyed by the row id. It is
                    // transcript normally and transcriptvi when UtilLanguage reports Vietnamese.
                    if (!UtilLanguage.isVietnamese(context))
                    {
                        item.setTranscript(Util.decryption(cursor.getString(cursor.getColumnIndex("transcript")),item.getId()));
                    }
                    else
                    {
                        item.setTranscript(Util.decryption(cursor.getString(cursor.getColumnIndex("transcriptvi")),item.getId()));
                    }

                    try
                    {
                        item.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                    }
                    catch (Exception e)
                    {
                        // The fallback reads en without setting setShowTranslate, matching the
                        // reading and topic queries.
                        item.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }
                    list.add(item);

                }
            }

            // close database
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception ex)
                {
                }
            }

            try
            {
                // The connection from getWritableDatabase is closed on every path that reached the
                // lock, even after a failed query.
                readableDatabase.close();
            }
            catch (Exception e)
            {
            }
        }

        return list;
    }
}
