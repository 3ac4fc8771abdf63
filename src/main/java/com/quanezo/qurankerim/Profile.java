/*
 * Shows and edits the signed-in user's profile, using the "user" SharedPreferences file as the
 * session store. onCreate titles the screen with the stored user name and calls loadData, which
 * posts uid and uname to the user_profile endpoint, caches the returned name, picture and email
 * back into the same preferences and fills the two fields. saveButton checks the fields before
 * updateProfile posts them to update_user_profile. logout marks the session as logged out, drops
 * the stored identity keys and closes the screen.
 */
package com.quanezo.qurankerim;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.muddzdev.styleabletoast.StyleableToast;

public class Profile extends AppCompatActivity
{
	EditText realname;
	TextView title;
	EditText email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		
		SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
		String ezaliq_nam = prefs.getString("ezaliq_nam", null);
		
		// Baslik
		title = findViewById(R.id.title);
		String arxipim = getString(R.string.arxipim);
		// The label is prefixed with U+200F, the right-to-left mark, so it lays out right to left;
		// a missing stored name is concatenated as the text "null".
		title.setText("\u200f" + arxipim + ": " + ezaliq_nam);
		
		// Elementler
		realname = findViewById(R.id.realname);
		email = findViewById(R.id.email);
		
		// verileri yukle
		loadData();
	}
	
	// loadData
	public void loadData()
	{
		Config.showLoading(this);
		
		SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
		String uid = prefs.getString("abont_uid", null);
		String uname = prefs.getString("ezaliq_nam", null);
		
		Ion.with(this)
				.load(Config.API_URL + "user_profile")
				.setBodyParameter("uid", uid)
				.setBodyParameter("uname", uname)
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						// The loader is hidden before the error check so it is dismissed on
						// failure too; a network or parse error here is dropped without any
						// message.
						Config.hideLoading();
						if(e != null)
							return;
						
						// basarili
						if(result.get("response").getAsBoolean())
						{
							// The reply must hold a boolean "response", which the else-if reads
							// again. Each field is taken as the JSON element's toString form and
							// passed through Config.vidTxtClear before it is cached and shown.
							String isim = Config.vidTxtClear(result.get("isim").toString());
							String resim = Config.vidTxtClear(result.get("resim").toString());
							String email_ = Config.vidTxtClear(result.get("email").toString());
							
							SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
							editor.putString("isim", isim);
							editor.putString("resim", resim);
							editor.putString("email", email_);
							editor.apply();
							
							realname.setText(isim);
							email.setText(email_);
						}
						// basarisiz
						else if(!result.get("response").getAsBoolean())
						{
							String msg = Config.vidTxtClear(result.get("msg").toString());
							StyleableToast.makeText(Profile.this, msg, Toast.LENGTH_LONG, R.style.errorToast).show();
						}
					}
				});
	}
	
	// updateProfile
	public void updateProfile()
	{
		Config.showLoading(this);
		
		SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
		String uid = prefs.getString("abont_uid", null);
		String uname = prefs.getString("ezaliq_nam", null);
		
		Ion.with(this)
				.load(Config.API_URL + "update_user_profile")
				.setBodyParameter("uid", uid)
				.setBodyParameter("uname", uname)
				.setBodyParameter("realname", realname.getText().toString())
				.setBodyParameter("email", email.getText().toString())
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						Config.hideLoading();
						if(e != null) {
							StyleableToast.makeText(Profile.this, getString(R.string.xataliq), Toast.LENGTH_LONG, R.style.errorToast).show();
							return;
						}
						
						// basarili
						if(result.get("response").getAsBoolean())
						{
							String success_msg = Config.vidTxtClear(result.get("msg").toString());
							StyleableToast.makeText(Profile.this, success_msg, Toast.LENGTH_LONG, R.style.successToast).show();
						}
						// basarisiz
						else if(!result.get("response").getAsBoolean())
						{
							String error_msg = Config.vidTxtClear(result.get("msg").toString());
							StyleableToast.makeText(Profile.this, error_msg, Toast.LENGTH_LONG, R.style.errorToast).show();
						}
					}
				});
	}
	
	// saveButClick
	public void saveButton(View view)
	{
		// Names of three characters or fewer are rejected, e.g. "Ali" (3) fails and "Alim" (4)
		// passes; the first failing check shows a warning and stops before any request is sent.
		if(realname.length() <= 3) {
			StyleableToast.makeText(this, getString(R.string.name_error), Toast.LENGTH_LONG, R.style.warningToast).show();
			return;
		}
		
		// dogrulama: email
		if(!Config.isEmailValid(email.getText().toString())) {
			StyleableToast.makeText(this, getString(R.string.login_email_error), Toast.LENGTH_LONG, R.style.warningToast).show();
			return;
		}
		
		// update
		updateProfile();
	}
	
	// logout
	public void logout(View view)
	{
		// The preferences file is kept, with "logged" set to "no", while the identity keys that
		// loadData and updateProfile send are removed.
		SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
		editor.putString("logged", "no");
		editor.remove("isim");
		editor.remove("resim");
		editor.remove("abont_uid");
		editor.remove("ezaliq_nam");
		editor.remove("email");
		editor.apply();
		
		finish();
	}
	
	// myComments
	public void myComments(View view)
	{
		Intent intent = new Intent(this, Comments.class);
		startActivity(intent);
	}
	
	// back
	public void back(View view)
	{
		finish();
	}
	
	
}
