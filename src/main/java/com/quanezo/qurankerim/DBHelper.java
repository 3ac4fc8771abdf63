/*
 * Creates and manages the app's local SQLite file local.db, which holds notes, bookmarks and audio
 * lists, and offers insert and delete helpers for its tables. onCreate builds all six tables when
 * the file is first created. Every helper takes an open SQLiteDatabase from the caller, so
 * opening, closing and any transaction stay with the caller.
 */
package com.quanezo.qurankerim;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper. onCreate runs only when local.db does not exist yet.
     */
    private static final int dbVer = 6;
    private static final String dbName = "local.db";

    public DBHelper(@Nullable Context context) {
        super(context, dbName, null, dbVer);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE note (_id INTEGER PRIMARY KEY AUTOINCREMENT, sure_no INTEGER, ayet_no INTEGER, page_no INTEGER, sure_name TEXT, content TEXT, ayet TEXT, terjime TEXT)");
        db.execSQL("CREATE TABLE bmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, sure_no INTEGER, ayet_no INTEGER, page_no INTEGER, sure_name TEXT, ayet TEXT)");
        // cid is UNIQUE in audio and local_audio_cat, so a repeated cid makes db.insert in the
        // insert helpers return -1 without throwing, and no row is added.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER UNIQUE, isim TEXT, url TEXT, dir TEXT)");
        db.execSQL("CREATE TABLE local_audio_cat (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER UNIQUE, isim TEXT, resim TEXT)");
        // local_audio.cid has no unique constraint, so many rows can share a cid, and
        // deleteLocalAudio removes them as a group.
        db.execSQL("CREATE TABLE local_audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, nomur INTEGER, cid INTEGER, mawzu TEXT, url TEXT, tur TEXT)");
        db.execSQL("CREATE TABLE downloaded (_id INTEGER PRIMARY KEY AUTOINCREMENT, qari TEXT, title TEXT, full_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Each insert helper maps its arguments to columns of the same name; db.insert generates _id.
     */
    public void insertNote(int sure_no, int ayet_no, int page_no, String sure_name, String content, String ayet, String terjime, SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("sure_no", sure_no);
        values.put("ayet_no", ayet_no);
        values.put("page_no", page_no);
        values.put("sure_name", sure_name);
        values.put("content", content);
        values.put("ayet", ayet);
        values.put("terjime", terjime);
        db.insert("note", null, values);
    }

    public void insertBookmark(int sure_no, int ayet_no, int page_no, String sure_name, String ayet, SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("sure_no", sure_no);
        values.put("ayet_no", ayet_no);
        values.put("page_no", page_no);
        values.put("sure_name", sure_name);
        values.put("ayet", ayet);
        db.insert("bmark", null, values);
    }

    public void insertAyet(int cid, String isim, String url, String dir, SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("cid", cid);
        values.put("isim", isim);
        values.put("url", url);
        values.put("dir", dir);
        db.insert("audio", null, values);
    }

    /**
     * A null where clause removes every row of audio.
     */
    public void deleteAyet(SQLiteDatabase db){ db.delete("audio", null, null); }

    public void insertLocalAudioCat(int cid, String isim, String resim, SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("cid", cid);
        values.put("isim", isim);
        values.put("resim", resim);
        db.insert("local_audio_cat", null, values);
    }

    public void insertLocalAudio(int nomur, int cid, String mawzu, String url, String tur, SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("nomur", nomur);
        values.put("cid", cid);
        values.put("mawzu", mawzu);
        values.put("url", url);
        values.put("tur", tur);
        db.insert("local_audio", null, values);
    }

    /**
     * Removes every category row; local_audio rows are not touched.
     */
    public void deleteLocalAudioCat(SQLiteDatabase db){ db.delete("local_audio_cat", null, null); }

    /**
     * The cid is bound as a selection argument, so only rows whose cid equals it are deleted.
     */
    public void deleteLocalAudio(String cid, SQLiteDatabase db){ db.delete("local_audio", "cid = ?", new String[]{cid}); }

    /**
     * Stores a downloaded file's qari, title and full path. No uniqueness applies, so the same
     * path can be stored twice.
     */
    public void insertDownloadedAudio(String qari, String title, String full_path, SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("qari", qari);
        values.put("title", title);
        values.put("full_path", full_path);
        db.insert("downloaded", null, values);
    }

}
