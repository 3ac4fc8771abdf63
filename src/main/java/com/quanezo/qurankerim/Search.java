/*
 * Searches verses either in the Arabic text of quran_v5.db or in a separate translation database
 * picked from a spinner. onCreate fills the spinner from enabled rows of the terjime table and
 * restores the saved choice. A choice is saved to the "terjime" preferences as the table name
 * ("search") and its spinner index ("search_position"), and searchData reads both back on every
 * call. Typing more than two characters, or pressing Done, runs a query of up to 50 rows, fills
 * seven parallel lists and hands them to a fresh SearchAdapter; clearData empties the lists and
 * the keyword when the source changes.
 */
package com.quanezo.qurankerim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanezo.adapters.SearchAdapter;

import java.io.File;
import java.util.ArrayList;

public class Search extends AppCompatActivity {
	
	// *****************
	//		Init
	// *****************
	
	// Elements
	Spinner mySpin;
	private RecyclerView mRecyclerView;
	private SearchAdapter searchAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private EditText keyword;
	private TextView searchCount;
	
	// searchDB
	String isSearch = null;
	String isSearchP = null;
	
	// Arrays
	private ArrayList<Integer> dataId = new ArrayList<>();
	/**
	 * Together with dataId above, these lists are parallel: each result row appends exactly one
	 * entry to every list, so index i across them describes the same verse for SearchAdapter.
	 */
	private ArrayList<Integer> sure_no = new ArrayList<>();
	private ArrayList<Integer> ayet_no = new ArrayList<>();
	private ArrayList<Integer> page = new ArrayList<>();
	private ArrayList<String> sure_name = new ArrayList<>();
	private ArrayList<String> ayet = new ArrayList<>();
	private ArrayList<String> terjime = new ArrayList<>();
	
	// Terjime
	private ArrayList<String> searchArray = new ArrayList<>();
	/**
	 * Holds the database name for each spinner label in searchArray at the same index.
	 */
	private ArrayList<String> searchArrayTbl = new ArrayList<>();
	
	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		// init
		mySpin = findViewById(R.id.mySpinner);
		mRecyclerView = findViewById(R.id.recycler_view);
		keyword = findViewById(R.id.keyword);
		searchCount = findViewById(R.id.searchCount);
		
		// putData tercumesi varmi?
		SharedPreferences search_prefs = getSharedPreferences("terjime", Context.MODE_PRIVATE);
		isSearch = search_prefs.getString("search", null);
		isSearchP = search_prefs.getString("search_position", null);
		
		// terjime
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(getExternalFilesDir(null),"quran_v5.db"),null);
		// Only translations with status = 1 are offered; each row supplies a display name and the
		// db_name used as the translation file name.
		@SuppressLint("Recycle") Cursor cursor = db.rawQuery("SELECT * FROM terjime WHERE status = 1", null);
		// Entry 0 is always Arabic, mapped to "ayet", so spinner position 0 means the Arabic
		// search and translations start at position 1.
		searchArray.add(getString(R.string.arabic));
		searchArrayTbl.add("ayet");
		
		// Eger bir ceviri varsa kursoru 0 konumuna getir
		cursor.moveToFirst();
		
		// datallari cek
		while(!cursor.isAfterLast()) {
			searchArray.add(cursor.getString(cursor.getColumnIndex("name")));
			searchArrayTbl.add(cursor.getString(cursor.getColumnIndex("db_name")));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.z_spinner_terjime, searchArray);
		mySpin.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// The saved index is stored as a string and parsed back here, e.g. "2" selects the second
		// enabled translation.
		mySpin.setSelection(Integer.parseInt(isSearchP), false);
		mySpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				SharedPreferences.Editor editor = getSharedPreferences("terjime", Context.MODE_PRIVATE).edit();
				editor.putString("search", searchArrayTbl.get(position));
				editor.putString("search_position", position + "");
				// commit writes synchronously, so the new choice is already stored when searchData
				// reads the preferences back.
				editor.commit();
				
				// clearData then blanks the keyword, and the text watcher ignores that empty text
				// because it is not longer than two characters.
				isSearch = searchArrayTbl.get(position);
				clearData();
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Search
		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if(keyword.getText().toString().length() > 2){
						searchData(keyword.getText().toString());
					}
					// Returning false leaves the Done action unconsumed, so the keyboard's default
					// handling still runs.
					return false;
				}
				return false;
			}
		});
		
		keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				// Runs on every edit once the text exceeds two characters, e.g. typing "rah"
				// searches at the third letter and each further letter searches again.
				if(keyword.getText().toString().length() > 2){
					searchData(keyword.getText().toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
			
			}
		});
	}
	
	// *****************
	//		Search
	// *****************
	
	// searchData
	@SuppressLint("SetTextI18n")
	public void searchData(String key) {
		
		// searchDB
		SharedPreferences search_prefs = getSharedPreferences("terjime", Context.MODE_PRIVATE);
		isSearch = search_prefs.getString("search", null);
		isSearchP = search_prefs.getString("search_position", null);
		
		// bos degilse
		if(!key.equals(""))
		{
			// arrayları sıfırla
			dataId.clear();
			sure_no.clear();
			ayet_no.clear();
			page.clear();
			sure_name.clear();
			ayet.clear();
			terjime.clear();
			
			// acitve ve terjime dbleri
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(getExternalFilesDir(null),"quran_v5.db"),null);
			// The translation file is named after the stored db_name plus ".db" inside the app's
			// external files directory.
			SQLiteDatabase db_ter = SQLiteDatabase.openOrCreateDatabase(new File(getExternalFilesDir(null), isSearch + ".db"), null);
			Cursor cursor;
			
			// cursor (keyword is bound as a parameter)
			if(isSearchP.equals("0")){
				// Position "0" queries ayet_search in the main database; any other position
				// queries the text column of the translation's ayet table. The keyword is bound
				// inside % wildcards so it matches anywhere, and LIMIT 50 caps both the result
				// list and the count below.
				cursor = db.rawQuery("SELECT _id, sure_no, ayet_no, page_no, sure_name, ayet FROM ayet WHERE ayet_search LIKE ? LIMIT 50",new String[]{"%"+key+"%"});
			}
			else{
				cursor = db_ter.rawQuery("SELECT _id, sure_no, ayet_no, page_no, sure_name, text FROM ayet WHERE text LIKE ? LIMIT 50",new String[]{"%"+key+"%"});
			}
			
			// Eger bir ayet varsa kursoru 0 konumuna getir
			cursor.moveToFirst();
			
			String found = getString(R.string.total_results);
			// total
			searchCount.setText("\u200F"+found +" (" + cursor.getCount() + ")");
			searchCount.setVisibility(View.GONE);
			
			// eger record var ise
			if(cursor.getCount() > 0)
			{
				// datallari cek
				while(!cursor.isAfterLast()) {
					
					// The row's _id links the two sources: the text the query did not return is
					// filled from Config for the same verse id.
					int abyat = cursor.getInt(cursor.getColumnIndex("_id"));
					
					dataId.add(cursor.getInt(cursor.getColumnIndex("_id")));
					sure_no.add(cursor.getInt(cursor.getColumnIndex("sure_no")));
					ayet_no.add(cursor.getInt(cursor.getColumnIndex("ayet_no")));
					page.add(cursor.getInt(cursor.getColumnIndex("page_no")));
					sure_name.add(cursor.getString(cursor.getColumnIndex("sure_name")));
					if(isSearchP.equals("0")){
						ayet.add(cursor.getString(cursor.getColumnIndex("ayet")));
					}
					else{
						ayet.add(Config.getSearchAyet(Search.this,abyat+""));
					}
					
					if(isSearchP.equals("0")){
						terjime.add(Config.getSearchTerjime(Search.this,abyat+""));
					}
					else{
						terjime.add(cursor.getString(cursor.getColumnIndex("text")));
					}
					
					cursor.moveToNext();
				}
			}
			
			// cursori kapat
			cursor.close();
			db.close();
			db_ter.close();
			
			// yeni array
			searchAdapter = new SearchAdapter(Search.this, dataId, sure_no, ayet_no, page, sure_name, ayet, terjime);
			
			// recycler view
			mLayoutManager = new LinearLayoutManager(Search.this, RecyclerView.VERTICAL, false);
			mRecyclerView.setLayoutManager(mLayoutManager);
			searchAdapter.notifyDataSetChanged();
			// A new adapter is built over the same list objects after every search.
			mRecyclerView.setAdapter(searchAdapter);
		}
	}
	
	// clearData
	public void clearData()
	{
		// arrayları sıfırla
		dataId.clear();
		sure_no.clear();
		ayet_no.clear();
		page.clear();
		sure_name.clear();
		ayet.clear();
		terjime.clear();
		keyword.setText("");
		
		// The adapter exists only after the first search, so there is nothing to refresh before
		// that.
		if(searchAdapter != null) {
			searchAdapter.notifyDataSetChanged();
		}
	}
	
	// Back
	public void back(View v) {
		finish();
	}
	
	// Close
	public void closeMe() {
		finish();
	}
	
}
