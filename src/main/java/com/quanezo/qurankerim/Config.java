package com.quanezo.qurankerim;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Patterns;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.gson.Gson;

import java.io.File;
import java.util.Locale;

/**
 * App-wide settings and helpers: the server API address, the saved language, the loading
 * spinner, folders and file names, field checks, and ayah and translation reads from the
 * databases that Splash copies into the external files folder.
 */
public class Config {

    // Each request appends its action, e.g. API_URL + "login" or API_URL + "tilawet&id=21".
    public static final String API_URL = "https://www.app-host.example/quran/api.php?action=";
    /** The authority of the manifest's FileProvider, which hands shared snapshots to other apps. */
    public static final String FILE_PROVIDER = "com.quanezo.qurankerim.fileprovider";

    private static Dialog loading;

    // Applies the "lang" saved in "quranapp" to the default locale and the resources, as Splash does.
    public static void setLang(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("quranapp", Context.MODE_PRIVATE);
        Locale locale = new Locale(prefs.getString("lang", null));
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    // Only one spinner is up at a time; a new call replaces the one already showing.
    public static void showLoading(Context context) {
        hideLoading();
        loading = new Dialog(context);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loading.setContentView(new ProgressBar(context));
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }

    // Creates <external files>/<path>, with any missing parents.
    public static void makeDir(Context context, String path) {
        File dir = new File(context.getExternalFilesDir(null), path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    // "page_medine.zip" gives "page_medine"; a name without extension stays as it is.
    public static String clearExt(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    // "https://host/a/3.mp3" gives "3", and "3" stays "3".
    public static String urlFileName(String url) {
        return clearExt(url.substring(url.lastIndexOf('/') + 1));
    }

    // A Gson JsonElement.toString() of a string is quoted and escaped; this gives its plain text.
    public static String vidTxtClear(String text) {
        if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
            return new Gson().fromJson(text, String.class);
        }
        return text;
    }

    // Usernames and passwords: latin letters, digits and underscore only.
    public static boolean isTextValid(String text) {
        return text.matches("[A-Za-z0-9_]+");
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Arabic text of an ayah from quran_v5.db.
    public static String getAyet(Context context, String sure, String ayet) {
        return readText(context, "quran_v5", "SELECT ayet FROM ayet WHERE sure_no = CAST(? AS INTEGER) AND ayet_no = CAST(? AS INTEGER) LIMIT 1", new String[]{sure, ayet});
    }

    public static String getSearchAyet(Context context, String id) {
        return readText(context, "quran_v5", "SELECT ayet FROM ayet WHERE _id = CAST(? AS INTEGER) LIMIT 1", new String[]{id});
    }

    // Translation from the database named by the "terjime" preference.
    public static String getTerjime(Context context, String sure, String ayet) {
        return compareTerjime(context, terjimeDb(context), sure, ayet);
    }

    public static String getSearchTerjime(Context context, String id) {
        return readText(context, terjimeDb(context), "SELECT text FROM ayet WHERE _id = CAST(? AS INTEGER) LIMIT 1", new String[]{id});
    }

    // Translation from <dbName>.db.
    public static String compareTerjime(Context context, String dbName, String sure, String ayet) {
        return readText(context, dbName, "SELECT text FROM ayet WHERE sure_no = CAST(? AS INTEGER) AND ayet_no = CAST(? AS INTEGER) LIMIT 1", new String[]{sure, ayet});
    }

    // The text that the ayah menu copies and shares: the ayah, its translation and "<sure> <n>-<ayet>".
    public static String ShareAyet(Context context, String sure, String ayet) {
        String sureName = readText(context, "quran_v5", "SELECT sure_name FROM ayet WHERE sure_no = CAST(? AS INTEGER) LIMIT 1", new String[]{sure});
        return getAyet(context, sure, ayet) + "\n\n"
                + getTerjime(context, sure, ayet) + "\n\n"
                + "(" + sureName + " " + ayet + "-" + context.getString(R.string.ayet) + ")";
    }

    private static String terjimeDb(Context context) {
        return context.getSharedPreferences("terjime", Context.MODE_PRIVATE).getString("terjime", null);
    }

    // First column of the first row, or "" when there is none.
    private static String readText(Context context, String dbName, String sql, String[] args) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(context.getExternalFilesDir(null), dbName + ".db"), null);
        Cursor cursor = db.rawQuery(sql, args);
        String text = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        db.close();
        return text;
    }
}
