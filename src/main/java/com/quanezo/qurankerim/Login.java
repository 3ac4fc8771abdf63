/*
 * Validates a username and password, posts them to the "login" endpoint with Ion, and on a true
 * "response" saves the returned profile fields into the "user" preferences file and closes.
 * loginButton calls loginHere only once both fields pass the local checks. Every failure, whether
 * local, from the network or from the server, ends in a toast and leaves the screen open.
 */
package com.quanezo.qurankerim;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.muddzdev.styleabletoast.StyleableToast;

public class Login extends AppCompatActivity {
    private EditText username;
    private EditText password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
    }

    //كىرىش توپچىسى
    public void loginButton(View view)
    {
        // length() counts characters, so each field needs at least four, and Config.isTextValid
        // must also accept it. The username is checked first: a username of "abc" shows the
        // username error even when the password is also too short.
        if(username.length()>3 && Config.isTextValid(username.getText().toString()))
        {
            if(password.length()>3 && Config.isTextValid(password.getText().toString()))
            {
                //كىرىش سەۋەنلىك
                loginHere();
            }else{
                StyleableToast.makeText(this, getString(R.string.login_pass_error), Toast.LENGTH_LONG,R.style.warningToast).show();
            }
        }else{
            StyleableToast.makeText(this, getString(R.string.login_username_error), Toast.LENGTH_LONG,R.style.warningToast).show();
        }
    }

    //كىرىش
    public void loginHere()
    {
        // The loading indicator is hidden as the first step of the callback, so it goes away on
        // failure and success alike.
        Config.showLoading(Login.this);
        Ion.with(this)
                .load(Config.API_URL + "login")
                .setBodyParameter("user", username.getText().toString())
                .setBodyParameter("pass", password.getText().toString())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Config.hideLoading();
                        // A network or parse failure shows an error toast and returns.
                        if(e != null){
                            StyleableToast.makeText(Login.this, getString(R.string.xataliq), Toast.LENGTH_LONG, R.style.errorToast).show();
                            return;
                        }
                        // The server's "response" flag picks the branch, and the "msg" text is
                        // shown with the successToast or errorToast style to match.
                        if(result.get("response").getAsBoolean())
                        {
                            StyleableToast.makeText(
                                    Login.this,
                                    Config.vidTxtClear(result.get("msg").toString()),
                                    Toast.LENGTH_LONG,
                                    R.style.successToast
                            ).show();

                            //كىرگەن سەۋەنلىكنى ساقلاش
                            String isim         = Config.vidTxtClear(result.get("isim").toString());
                            // toString() on a JSON string element returns its JSON form with the
                            // quotes included, unlike getAsString(); each value goes through
                            // Config.vidTxtClear before it is stored.
                            String resim        = Config.vidTxtClear(result.get("resim").toString());
                            String abont_uid    = Config.vidTxtClear(result.get("abont_uid").toString());
                            String ezaliq_nam   = Config.vidTxtClear(result.get("ezaliq_nam").toString());

                            // All five keys, including logged set to "yes", go through one editor
                            // and one apply, so they are written together.
                            SharedPreferences USER_PROF = getSharedPreferences("user",MODE_PRIVATE);
                            SharedPreferences.Editor editor = USER_PROF.edit();
                            editor.putString("logged", "yes");
                            editor.putString("isim", isim);
                            editor.putString("resim", resim);
                            editor.putString("abont_uid", abont_uid);
                            editor.putString("ezaliq_nam", ezaliq_nam);
                            editor.apply();
                            // Closing this screen returns to the activity below it on the back
                            // stack.
                            Login.this.finish();
                        }else{
                            if(!result.get("response").getAsBoolean())
                            {
                                StyleableToast.makeText(
                                        Login.this,
                                        Config.vidTxtClear(result.get("msg").toString()),
                                        Toast.LENGTH_LONG,
                                        R.style.errorToast
                                ).show();
                            }
                        }
                    }
                });
    }

    //تىزىمغا ئۆتۈش
    public void register(View view)
    {
        // Opens Register on top of this screen; Login stays on the back stack.
        startActivity(new Intent(Login.this,Register.class));
    }
}
