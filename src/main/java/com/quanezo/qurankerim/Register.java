/*
 * Collects sign-up details, validates them on the device and posts name, username, email and
 * password to the register endpoint. regButton runs the checks in order and stops at the first
 * failure with a warning toast; regHere sends the request only when every check passes. On a true
 * response the server's message is shown and the screen closes; otherwise the server's message is
 * shown as an error and the form stays open.
 */
package com.quanezo.qurankerim;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.muddzdev.styleabletoast.StyleableToast;

public class Register extends AppCompatActivity
{
	// varibles
	private EditText name;
	private EditText username;
	private EditText email;
	private EditText password;
	private EditText password2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		// Init EText
		name = findViewById(R.id.realname);
		username = findViewById(R.id.username);
		email = findViewById(R.id.email);
		password = findViewById(R.id.password);
		password2 = findViewById(R.id.password2);
	}
	
	// regButton
	public void regButton(View view)
	{
		// dogrulama: name
		if(name.length() <= 2) {
			// Reached for names of two characters or fewer, e.g. "Al"; "Ali" passes here, while
			// the profile screen needs at least four.
			StyleableToast.makeText(this, getString(R.string.name_error), Toast.LENGTH_LONG, R.style.warningToast).show();
			return;
		}
		
		// dogrulama: uname
		if(username.length() <= 3 || !Config.isTextValid(username.getText().toString())) {
			// Reached when the username has three characters or fewer or fails Config.isTextValid;
			// the password check below applies the same two rules.
			StyleableToast.makeText(this, getString(R.string.login_username_error), Toast.LENGTH_LONG, R.style.warningToast).show();
			return;
		}
		
		// dogrulama: email
		if(!Config.isEmailValid(email.getText().toString())) {
			StyleableToast.makeText(this, getString(R.string.login_email_error), Toast.LENGTH_LONG, R.style.warningToast).show();
			return;
		}
		
		// dogrulama: pass
		if(password.length() <= 3 || !Config.isTextValid(password.getText().toString())) {
			StyleableToast.makeText(this, getString(R.string.login_pass_error), Toast.LENGTH_LONG, R.style.warningToast).show();
			return;
		}
		
		// dogrulama: pass2
		if(!password.getText().toString().equals(password2.getText().toString())) {
			// The confirmation field is only compared here as an exact string match and is never
			// sent to the server.
			StyleableToast.makeText(this, getString(R.string.regpass_error), Toast.LENGTH_LONG, R.style.warningToast).show();
			return;
		}
		
		// uye ol
		regHere();
	}
	
	// regHere
	public void regHere()
	{
		Config.showLoading(this);
		
		Ion.with(this)
				.load(Config.API_URL + "register")
				.setBodyParameter("name", name.getText().toString())
				.setBodyParameter("username", username.getText().toString())
				.setBodyParameter("email", email.getText().toString())
				.setBodyParameter("pass", password.getText().toString())
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						Config.hideLoading();
						// A request failure only hides the loader and returns, leaving the form
						// unchanged with no message.
						if(e != null)
							return;
						
						// basarili
						if(result.get("response").getAsBoolean())
						{
							String success_msg = Config.vidTxtClear(result.get("msg").toString());
							StyleableToast.makeText(Register.this, success_msg, Toast.LENGTH_LONG, R.style.successToast).show();
							// finish runs only on success, so a rejected sign-up keeps the entered
							// values on screen for correction.
							finish();
						}
						// basarisiz
						else if(!result.get("response").getAsBoolean())
						{
							String error_msg = Config.vidTxtClear(result.get("msg").toString());
							StyleableToast.makeText(Register.this, error_msg, Toast.LENGTH_LONG, R.style.errorToast).show();
						}
					}
				});
	}
	
	// back
	public void back(View view)
	{
		finish();
	}
	
}
