/*
 * Robolectric end-to-end tests of the account screens: register then log in, edit the profile, log
 * out, upload a photo, open comments, and check the field checks and refusals. Screens are driven
 * by clicking buttons found by their text and typing into fields by id. submit waits for a toast
 * as the sign that the answer has come. Outcomes are checked through the activities' finishing
 * state, the intents they start and the "user" preferences. fieldChecksAndServerRefusals and
 * commentsOpenTheirPosts expect an existing "demo" account with uid 1.
 */
package com.quanezo.qurankerim;

import static com.quanezo.qurankerim.TestSupport.context;
import static com.quanezo.qurankerim.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /**
     * The preferences where the screens keep the login state; mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences user = context().getSharedPreferences("user", 0);

    /** Clicks the button showing the text res, as the layout wires it (android:onClick). */
    static void click(Activity activity, int res) {
        find(activity.getWindow().getDecorView(), activity.getString(res)).performClick();
    }

    /**
     * Depth-first search of the view tree that returns the first Button whose text matches, or
     * null; click then fails on a null view.
     */
    private static View find(View view, String text) {
        // contentEquals compares with the CharSequence the Button holds, whatever its concrete
        // type.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the server's answer, which hides the loading dialog. */
    private static String submit(Activity activity, int res) {
        // Reset first, so that the wait below only sees toasts produced by this click.
        ShadowToast.reset();
        click(activity, res);
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    private String registerAndLogin() {
        // A name based on nanoTime, for example "u123456789", so each run registers a fresh
        // username made of letters and digits.
        String name = "u" + System.nanoTime();
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        type(register, R.id.realname, "Reader " + name);
        type(register, R.id.username, name);
        type(register, R.id.email, name + "@example.com");
        type(register, R.id.password, "secret1");
        // The same password in both fields, so the matching-password check passes.
        type(register, R.id.password2, "secret1");
        assertEquals("Registered, you can log in now", submit(register, R.string.label_register));
        // A successful registration finishes the Register screen.
        assertTrue(register.isFinishing());

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.username, name);
        type(login, R.id.password, "secret1");
        assertEquals("Welcome, Reader " + name, submit(login, R.string.label_login));
        assertTrue(login.isFinishing());
        // A login stores "logged" as "yes" and the username under "ezaliq_nam".
        assertEquals("yes", user.getString("logged", null));
        assertEquals(name, user.getString("ezaliq_nam", null));
        return name;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void registerLoginThenProfileFromMain() {
        TestSupport.installed();
        String name = registerAndLogin();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // With a user logged in, Main hides usetBtnHolder and shows the profile button.
        assertEquals(View.GONE, main.findViewById(R.id.usetBtnHolder).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.profileButton).getVisibility());
        while (next(main) != null) ;
        main.findViewById(R.id.profileButton).performClick();
        Intent intent = next(main);
        assertEquals(Profile.class.getName(), intent.getComponent().getClassName());

        Profile profile = Robolectric.buildActivity(Profile.class, intent).setup().get();
        EditText realname = profile.findViewById(R.id.realname);
        // The realname field fills only after the profile has loaded, so the test waits for it.
        idleUntil(() -> realname.length() > 0);
        assertEquals("Reader " + name, realname.getText().toString());
        type(profile, R.id.realname, "Renamed " + name);
        assertEquals("Profile saved", submit(profile, R.string.saqlash));
        // A fresh Profile shows that the rename was stored, both on the server side of the field
        // and in "isim".
        Profile again = Robolectric.buildActivity(Profile.class).setup().get();
        EditText reloaded = again.findViewById(R.id.realname);
        idleUntil(() -> reloaded.length() > 0);
        assertEquals("Renamed " + name, reloaded.getText().toString());
        assertEquals("Renamed " + name, user.getString("isim", null));

        click(profile, R.string.label_my_comments);
        assertEquals(Comments.class.getName(), next(profile).getComponent().getClassName());
        // Logout finishes the screen, sets "logged" to "no" and removes "abont_uid".
        click(profile, R.string.label_logout);
        assertTrue(profile.isFinishing());
        assertEquals("no", user.getString("logged", null));
        assertFalse(user.contains("abont_uid"));
    }

    @Test
    public void photoPickIsUploaded() throws Exception {
        TestSupport.installed();
        registerAndLogin();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.profile_photo).performClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 of the photo menu must start an ACTION_GET_CONTENT pick for a result.
        shadowOf(menu).clickOnItem(0);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File photo = new File(context().getCacheDir(), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 800 by 600 PNG is written to the cache and returned as the pick's data URI.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload counts as done once "resim" holds a path containing "/photos/".
        idleUntil(() -> user.getString("resim", "").contains("/photos/"));
    }

    @Test
    public void commentsOpenTheirPosts() {
        // A preset login with uid 1 lets Comments load directly; exactly two comments are
        // expected.
        user.edit().putString("logged", "yes").putString("abont_uid", "1").putString("ezaliq_nam", "demo").commit();
        Comments comments = Robolectric.buildActivity(Comments.class).setup().get();
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // Child 0 must open MaqaleRead with id "2" and child 1 VideoPlay with id "1".
        list.getChildAt(0).performClick();
        Intent read = next(comments);
        assertEquals(MaqaleRead.class.getName(), read.getComponent().getClassName());
        assertEquals("2", read.getStringExtra("id"));
        list.getChildAt(1).performClick();
        Intent play = next(comments);
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("id"));
    }

    @Test
    public void fieldChecksAndServerRefusals() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // A two-letter username is refused before anything is sent.
        type(login, R.id.username, "de");
        refused(login, R.string.label_login, R.string.login_username_error);
        type(login, R.id.username, "demo");
        // The space breaks the letters, digits and underscore rule.
        type(login, R.id.password, "bad pass");
        refused(login, R.string.label_login, R.string.login_pass_error);
        // "wrong123" passes the field checks, so only the answer refuses it and no uid is stored.
        type(login, R.id.password, "wrong123");
        assertEquals("Wrong username or password", submit(login, R.string.label_login));
        assertFalse(login.isFinishing());
        assertFalse(user.contains("abont_uid"));

        Register register = Robolectric.buildActivity(Register.class).setup().get();
        // The checks run in order: name ("Al" is refused, "Ali" passes), username, email,
        // password, then the matching password.
        type(register, R.id.realname, "Al");
        refused(register, R.string.label_register, R.string.name_error);
        type(register, R.id.realname, "Ali");
        refused(register, R.string.label_register, R.string.login_username_error);
        type(register, R.id.username, "demo");
        refused(register, R.string.label_register, R.string.login_email_error);
        type(register, R.id.email, "ali@example.com");
        refused(register, R.string.label_register, R.string.login_pass_error);
        type(register, R.id.password, "demo1234");
        refused(register, R.string.label_register, R.string.regpass_error);
        type(register, R.id.password2, "demo1234");
        // Every field check passes, and the answer refuses "demo" as already taken.
        assertEquals("This username is taken", submit(register, R.string.label_register));
        assertFalse(register.isFinishing());

        user.edit().putString("abont_uid", "1").putString("ezaliq_nam", "demo").commit();
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        idleUntil(() -> ((EditText) profile.findViewById(R.id.realname)).length() > 0);
        type(profile, R.id.realname, "Ali");
        refused(profile, R.string.saqlash, R.string.name_error);
        type(profile, R.id.realname, "Demo Reader");
        // "demo@" has no domain, so the email pattern rejects it.
        type(profile, R.id.email, "demo@");
        refused(profile, R.string.saqlash, R.string.login_email_error);
    }

    /** A click that the screen's own check refuses with the warning toast. */
    private static void refused(Activity activity, int button, int warning) {
        // No wait is needed, since the warning toast is expected to be showing as soon as the
        // click returns.
        click(activity, button);
        assertEquals(activity.getString(warning), ShadowToast.getTextOfLatestToast());
    }
}
