/*
 * Lets the user pick one of sixteen language codes with radio buttons and saves it, together with
 * a matching set of values, in a second preferences file. onCreate binds the views and installs
 * the group listener, then calls loadCur, which checks the button for the code stored under "lang"
 * in the "quranapp" file. Checking that button fires the listener, so selectedLang starts equal to
 * the stored code. saveButton writes five keys into the "terjime" file for selectedLang, then
 * writes "lang" and "lang_show" into the "quranapp" file. It then opens showConfirm, whose
 * positive button relaunches the app's launch activity and ends the process.
 */
package com.quanezo.qurankerim;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class LocaleSelector extends AppCompatActivity{

    //خاسلىقلارنى ساقلايدىغان سىستېما
    private SharedPreferences APP_PROF;
    /**
     * The group's checked-change listener is the only place selectedLang is reassigned; it turns
     * the checked button's id into a code.
     */
    private RadioGroup rdg;
    /**
     * rdb1 to rdb16 match the codes in one fixed order, used by both the listener and loadCur:
     * rdb1 ug, rdb2 tr, rdb3 zh, rdb4 en, rdb5 ar, rdb6 fa, rdb7 az, rdb8 kk, rdb9 ky, rdb10 uz,
     * rdb11 ru, rdb12 de, rdb13 es, rdb14 fr, rdb15 ja, rdb16 hi. Adding a language means changing
     * the listener, loadCur and saveButton together.
     */
    private RadioButton rdb1;
    private RadioButton rdb2;
    private RadioButton rdb3;
    private RadioButton rdb4;
    private RadioButton rdb5;
    private RadioButton rdb6;
    private RadioButton rdb7;
    private RadioButton rdb8;
    private RadioButton rdb9;
    private RadioButton rdb10;
    private RadioButton rdb11;
    private RadioButton rdb12;
    private RadioButton rdb13;
    private RadioButton rdb14;
    private RadioButton rdb15;
    private RadioButton rdb16;

    /**
     * The code that saveButton stores. It starts as "ug", the code rdb1 stands for and the one
     * loadCur falls back to when nothing is saved, so saving without touching the list still
     * stores a known code.
     */
    private String selectedLang="ug";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locale_selector);

        // Must be opened before loadCur runs at the end of onCreate, because loadCur reads "lang"
        // from it straight away.
        APP_PROF = getSharedPreferences("quranapp",MODE_PRIVATE);
        rdg = findViewById(R.id.rdg);
        rdb1 = findViewById(R.id.rdb1);
        rdb2 = findViewById(R.id.rdb2);
        rdb3 = findViewById(R.id.rdb3);
        rdb4 = findViewById(R.id.rdb4);
        rdb5 = findViewById(R.id.rdb5);
        rdb6 = findViewById(R.id.rdb6);
        rdb7 = findViewById(R.id.rdb7);
        rdb8 = findViewById(R.id.rdb8);
        rdb9 = findViewById(R.id.rdb9);
        rdb10 = findViewById(R.id.rdb10);
        rdb11 = findViewById(R.id.rdb11);
        rdb12 = findViewById(R.id.rdb12);
        rdb13 = findViewById(R.id.rdb13);
        rdb14 = findViewById(R.id.rdb14);
        rdb15 = findViewById(R.id.rdb15);
        rdb16 = findViewById(R.id.rdb16);
        // The listener is installed before loadCur runs. setChecked on a button inside the group
        // triggers this listener, and that is how the stored code reaches selectedLang. If loadCur
        // ran first, selectedLang would stay "ug" even when another code is stored.
        rdg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that matches none of the sixteen cases, such as -1 when the group is
                // cleared, leaves selectedLang unchanged.
                switch (checkedId)
                {
                    case R.id.rdb1 :{
                        selectedLang="ug";
                        break;
                    }
                    case R.id.rdb2 :{
                        selectedLang="tr";
                        break;
                    }
                    case R.id.rdb3 :{
                        selectedLang="zh";
                        break;
                    }
                    case R.id.rdb4 :{
                        selectedLang="en";
                        break;
                    }
                    case R.id.rdb5 :{
                        selectedLang="ar";
                        break;
                    }
                    case R.id.rdb6 :{
                        selectedLang="fa";
                        break;
                    }
                    case R.id.rdb7 :{
                        selectedLang="az";
                        break;
                    }
                    case R.id.rdb8 :{
                        selectedLang="kk";
                        break;
                    }
                    case R.id.rdb9 :{
                        selectedLang="ky";
                        break;
                    }
                    case R.id.rdb10 :{
                        selectedLang="uz";
                        break;
                    }
                    case R.id.rdb11 :{
                        selectedLang="ru";
                        break;
                    }
                    case R.id.rdb12 :{
                        selectedLang="de";
                        break;
                    }
                    case R.id.rdb13 :{
                        selectedLang="es";
                        break;
                    }
                    case R.id.rdb14 :{
                        selectedLang="fr";
                        break;
                    }
                    case R.id.rdb15 :{
                        selectedLang="ja";
                        break;
                    }
                    case R.id.rdb16 :{
                        selectedLang="hi";
                        break;
                    }
                }
            }
        });
        loadCur();
    }
    /**
     * Maps the stored code back to its button. For example, a stored "ru" checks rdb11, and the
     * listener then sets selectedLang to "ru". A missing key makes getString return the null
     * default, and rdb1 is checked. A string equal to none of the sixteen codes checks nothing, so
     * selectedLang keeps its current value.
     */
    public void loadCur()
    {
        String lang = APP_PROF.getString("lang",null);
        if(lang==null)rdb1.setChecked(true);
        else if(lang.equals("ug"))rdb1.setChecked(true);
        else if(lang.equals("tr"))rdb2.setChecked(true);
        else if(lang.equals("zh"))rdb3.setChecked(true);
        else if(lang.equals("en"))rdb4.setChecked(true);
        else if(lang.equals("ar"))rdb5.setChecked(true);
        else if(lang.equals("fa"))rdb6.setChecked(true);
        else if(lang.equals("az"))rdb7.setChecked(true);
        else if(lang.equals("kk"))rdb8.setChecked(true);
        else if(lang.equals("ky"))rdb9.setChecked(true);
        else if(lang.equals("uz"))rdb10.setChecked(true);
        else if(lang.equals("ru"))rdb11.setChecked(true);
        else if(lang.equals("de"))rdb12.setChecked(true);
        else if(lang.equals("es"))rdb13.setChecked(true);
        else if(lang.equals("fr"))rdb14.setChecked(true);
        else if(lang.equals("ja"))rdb15.setChecked(true);
        else if(lang.equals("hi"))rdb16.setChecked(true);
    }
    /**
     * Shown after saving. Only a positive button is set, and its click handler is where the app
     * restarts.
     */
    public void showConfirm()
    {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                .setTopColorRes(R.color.colorThemeDark)
                .setButtonsColorRes(R.color.colorDarkGray)
                .setIcon(R.mipmap.warning)
                .setMessage(R.string.til_tallash_msg)
                .setMessageGravity(Gravity.CENTER)
                .setTitleGravity(Gravity.CENTER)
                .setPositiveButtonColorRes(R.color.colorRed)
                .setPositiveButton(R.string.muqimdash, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the launch intent of this same package, so the relaunch opens the
                        // app's entry activity. NEW_TASK lets it start as a task entry, and
                        // CLEAR_TOP removes any activities above an existing instance of it.
                        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mStartActivity);
                        // finish closes this screen, then System.exit(0) ends the process. The
                        // in-memory state of the running app is dropped, and the relaunched
                        // activity starts in a new process that loads the preferences from disk
                        // again.
                        finish();
                        System.exit(0);
                    }
                })
                .show();
    }

    /**
     * Each branch writes the same five keys to the "terjime" file. The keys are a name used for
     * both "terjime" and "search", a direction of "rtl" or "ltr", and two positions stored as
     * numeric strings, not ints. selectedLang only ever holds one of the sixteen codes, so exactly
     * one branch runs.
     */
    public void saveButton(View view)
    {

        //تەرجىمە ۋە ئىزدەش تەرجىمەسىنى تەييارلاش
        SharedPreferences terjime_prof = getSharedPreferences("terjime",MODE_PRIVATE);
        SharedPreferences.Editor terjime_editor = terjime_prof.edit();

        if(selectedLang.equals("ug"))
        {
            terjime_editor.putString("terjime"         , "ug_salih");
            terjime_editor.putString("terjime_dir"     , "rtl");
            terjime_editor.putString("search"          , "ug_salih");
            terjime_editor.putString("terjime_position", "0");
            terjime_editor.putString("search_position" , "1");
            // apply updates the in-memory copy at once and writes to disk in the background; the
            // "quranapp" keys further down use commit instead.
            terjime_editor.apply();
        }
        else if(selectedLang.equals("tr"))
        {
            terjime_editor.putString("terjime"         , "turkish");
            terjime_editor.putString("terjime_dir"     , "ltr");
            terjime_editor.putString("search"          , "turkish");
            terjime_editor.putString("terjime_position", "7");
            terjime_editor.putString("search_position" , "8");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("zh"))
        {
            terjime_editor.putString("terjime"         , "chinese");
            terjime_editor.putString("terjime_dir"     , "ltr");
            terjime_editor.putString("search"          , "chinese");
            terjime_editor.putString("terjime_position", "23");
            terjime_editor.putString("search_position" , "24");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("en"))
        {
            terjime_editor.putString("terjime"         , "english");
            terjime_editor.putString("terjime_dir"     , "ltr");
            terjime_editor.putString("search"          , "english");
            terjime_editor.putString("terjime_position", "17");
            terjime_editor.putString("search_position" , "18");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("ar"))
        {
            // ar writes the ug values, except that search_position is "0" rather than "1".
            terjime_editor.putString("terjime"         , "ug_salih");
            terjime_editor.putString("terjime_dir"     , "rtl");
            terjime_editor.putString("search"          , "ug_salih");
            terjime_editor.putString("terjime_position", "0");
            terjime_editor.putString("search_position" , "0");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("fa"))
        {
            terjime_editor.putString("terjime"         , "farsi");
            // ug, ar and fa are the only codes stored with direction "rtl"; every other branch
            // writes "ltr".
            terjime_editor.putString("terjime_dir"     , "rtl");
            terjime_editor.putString("search"          , "farsi");
            terjime_editor.putString("terjime_position", "13");
            terjime_editor.putString("search_position" , "14");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("az"))
        {

            // az, kk and ky all write exactly the tr values, so after saving any of them the
            // "terjime" file matches a tr save. Only "lang" in APP_PROF tells them apart.
            terjime_editor.putString("terjime"         , "turkish");
            terjime_editor.putString("terjime_dir"     , "ltr");
            terjime_editor.putString("search"          , "turkish");
            terjime_editor.putString("terjime_position", "7");
            terjime_editor.putString("search_position" , "8");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("kk"))
        {
            terjime_editor.putString("terjime"         , "turkish");
            terjime_editor.putString("terjime_dir"     , "ltr");
            terjime_editor.putString("search"          , "turkish");
            terjime_editor.putString("terjime_position", "7");
            terjime_editor.putString("search_position" , "8");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("ky"))
        {
            terjime_editor.putString("terjime"         , "turkish");
            terjime_editor.putString("terjime_dir"     , "ltr");
            terjime_editor.putString("search"          , "turkish");
            terjime_editor.putString("terjime_position", "7");
            terjime_editor.putString("search_position" , "8");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("uz"))
        {
            terjime_editor.putString("terjime"         , "uzbek");
            terjime_editor.putString("terjime_dir"     , "ltr");
            terjime_editor.putString("search"          , "uzbek");
            terjime_editor.putString("terjime_position", "9");
            terjime_editor.putString("search_position" , "10");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("ru"))
        {
            terjime_editor.putString("terjime"         , "russian");
            terjime_editor.putString("terjime_dir"     , "ltr");
            terjime_editor.putString("search"          , "russian");
            terjime_editor.putString("terjime_position", "18");
            terjime_editor.putString("search_position" , "19");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("de"))
        {
            terjime_editor.putString("terjime"         , "german");
            terjime_editor.putString("terjime_dir"     , "ltr");
            terjime_editor.putString("search"          , "german");
            terjime_editor.putString("terjime_position", "19");
            terjime_editor.putString("search_position" , "20");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("es"))
        {
            terjime_editor.putString("terjime"         , "spanish");
            terjime_editor.putString("terjime_dir"     , "ltr");
            terjime_editor.putString("search"          , "spanish");
            terjime_editor.putString("terjime_position", "20");
            terjime_editor.putString("search_position" , "21");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("fr"))
        {
            terjime_editor.putString("terjime"         , "franch");
            terjime_editor.putString("terjime_dir"     , "ltr");
            terjime_editor.putString("search"          , "franch");
            terjime_editor.putString("terjime_position", "21");
            terjime_editor.putString("search_position" , "22");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("ja"))
        {
            terjime_editor.putString("terjime"         , "japanese");
            terjime_editor.putString("terjime_dir"     , "ltr");
            terjime_editor.putString("search"          , "japanese");
            terjime_editor.putString("terjime_position", "22");
            terjime_editor.putString("search_position" , "23");
            terjime_editor.apply();
        }
        else if(selectedLang.equals("hi"))
        {
            terjime_editor.putString("terjime"         , "hindi");
            terjime_editor.putString("terjime_dir"     , "ltr");
            terjime_editor.putString("search"          , "hindi");
            terjime_editor.putString("terjime_position", "15");
            terjime_editor.putString("search_position" , "16");
            terjime_editor.apply();
        }

        // commit writes synchronously, so "lang" and "lang_show" are already on disk when
        // showConfirm offers the restart that calls System.exit.
        SharedPreferences.Editor editor = APP_PROF.edit();
        editor.putString("lang",        selectedLang);
        editor.putString("lang_show", "selected");
        editor.commit();
        showConfirm();
    }
}
