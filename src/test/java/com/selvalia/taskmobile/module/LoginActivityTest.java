/*
 * Drives LoginActivity under Robolectric against the Stub server, whose user list gets one seeded
 * account before each test and loses it after. Each test opens a fresh login screen through
 * open(), types and taps through logIn or tapLogin, then polls with TestSupport.await until the
 * screen finishes or a toast shows. It then checks the next started activity, the "login" and
 * "userinfo_pref" preferences, and the login rows in the activity's db. Automatic and cached login
 * are set up before open(), by writing preferences or by a first successful login, and are then
 * reached by advancing the main looper 500 ms.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.entity.UserInfoToDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.Stub;

/** Log in, auto log-in and guest browsing from the login screen, on the stand-in back end. */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    /**
     * The seeded account, kept in a field so tearDown removes the object setUp added. Tests that
     * change its properties after seeding (loginElsewhere, passWord) rely on the server reading
     * this same object.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        user = new JsonObject();
        user.addProperty("uid", "19101");
        user.addProperty("phone", "13910000001");
        user.addProperty("passWord", "abc123");
        user.addProperty("recommendCode", "A19101");
        // Added before any test opens the login screen; the phone and passWord here are what the
        // successful tests type.
        Stub.users().add(user);
    }

    @After
    public void tearDown() {
        // Keeps this account out of Stub's list for the other test classes that share it.
        Stub.users().remove(user);
    }

    private LoginActivity open() {
        // setup() runs create, start and resume; each call gives a new screen, so a test that
        // opens twice works with two instances.
        return Robolectric.buildActivity(LoginActivity.class, new Intent(TestSupport.app(), LoginActivity.class)).setup().get();
    }

    /**
     * Text is typed as given, so an empty string reaches the screen's own empty-field check.
     */
    private void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_editText)).setText(phone);
        ((EditText) login.findViewById(R.id.login_passWord)).setText(password);
        tapLogin(login);
    }

    /** The login button hides the keyboard of the field in focus. */
    private void tapLogin(LoginActivity login) {
        // The password field is put in focus so the click's keyboard-hiding step has a view to
        // work on; the null-focus case has its own test.
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.login_passWord));
        login.findViewById(R.id.login_login).performClick();
    }

    private Intent next() {
        // Takes the next intent the application started and consumes it, so a later call sees only
        // later starts; null means nothing was started.
        return shadowOf(TestSupport.app()).getNextStartedActivity();
    }

    private SharedPreferences prefs() {
        // The private "login" preferences, where the screen keeps uid, phone, passWord, auto and
        // recommendCode.
        return TestSupport.app().getSharedPreferences("login", 0);
    }

    @Test
    public void logsInAndOpensTheTabs() throws Exception {
        LoginActivity login = open();
        logIn(login, "13910000001", "abc123");
        // The login request answers asynchronously, so the test polls until the screen finishes
        // instead of asserting right after the click.
        TestSupport.await(login::isFinishing);

        assertEquals(TabActivityGroupNew.class.getName(), next().getComponent().getClassName());
        assertEquals("19101", prefs().getString("uid", null));
        assertEquals("A19101", prefs().getString("recommendCode", null));
        // auto = "1" is the same flag storedLoginLogsInByItself writes to make the next open log
        // in without a tap.
        assertEquals("1", prefs().getString("auto", null));
        assertEquals("19101", TestSupport.app().getSharedPreferences("userinfo_pref", 0).getString("uid", null));
        // Exactly one cached row of type login for this uid; cachedLoginLetsInAtOnce depends on
        // that row being written.
        assertEquals(1, login.db.findAllByWhere(UserInfoToDB.class, "uid='19101' and mytype='login'").size());
        // the password goes in the request's body, not in its address
        assertEquals("POST http://mobile.taskhub.example/task_mobile/login.json", Stub.lastRequest("/task_mobile/login.json"));
    }

    @Test
    public void loginButtonWorksWithNoFieldInFocus() throws Exception {
        LoginActivity login = open();
        ((EditText) login.findViewById(R.id.login_editText)).setText("13910000001");
        ((EditText) login.findViewById(R.id.login_passWord)).setText("abc123");
        // With no view in focus the click must still log in, so the keyboard hiding has to cope
        // with a null focus.
        shadowOf(login).setCurrentFocus(null);
        login.findViewById(R.id.login_login).performClick();
        TestSupport.await(login::isFinishing);
        assertEquals(TabActivityGroupNew.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void emptyFieldOrWrongPasswordKeepsTheLoginScreen() throws Exception {
        LoginActivity login = open();
        // Empty password: the toast is read right after the click with no await, which shows this
        // check runs on the screen before any request.
        logIn(login, "13910000001", "");
        assertEquals(login.getString(R.string.login_null), ShadowToast.getTextOfLatestToast());

        logIn(login, "13910000001", "wrong1");
        // A wrong password does reach the server, so this toast is awaited.
        TestSupport.await(() -> login.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Nothing started and no uid stored: a refused login leaves no trace.
        assertNull(next());
        assertNull(prefs().getString("uid", null));
    }

    @Test
    public void loggedInElsewhereClearsTheStoredLogin() throws Exception {
        // commit() writes synchronously, so the stored phone, password and uid are there before
        // the activity reads them.
        prefs().edit().putString("phone", "13910000001").putString("passWord", "abc123").putString("uid", "19101").commit();
        // Set after seeding; it still takes effect because Stub's list holds this same object.
        user.addProperty("loginElsewhere", "1");
        LoginActivity login = open();
        // No typing here: the tap has to go out with the stored phone and password.
        tapLogin(login);
        TestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("其他设备"));

        assertFalse(login.isFinishing());
        // The refusal wipes the stored phone and uid and every cached login row, not only the
        // session.
        assertFalse(prefs().contains("phone"));
        assertFalse(prefs().contains("uid"));
        assertTrue(login.db.findAllByWhere(UserInfoToDB.class, "mytype='login'").isEmpty());
    }

    @Test
    public void storedLoginLogsInByItself() throws Exception {
        prefs().edit().putString("phone", "13910000001").putString("passWord", "abc123").putString("auto", "1").commit();
        LoginActivity login = open();
        // Runs main-looper tasks due within the next 500 ms; the automatic login is started inside
        // that window, with no tap at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.await(login::isFinishing);

        assertEquals(TabActivityGroupNew.class.getName(), next().getComponent().getClassName());
        assertEquals("19101", prefs().getString("uid", null));
    }

    /** The cached login row lets the user in before the server answers; a refusal then only says so. */
    @Test
    public void cachedLoginLetsInAtOnce() throws Exception {
        LoginActivity first = open();
        logIn(first, "13910000001", "abc123");
        TestSupport.await(first::isFinishing);
        // Consumes the first login's intent so the later next() only sees what the second screen
        // starts.
        next();
        // With the server's password changed, the second login is refused by the server, so any
        // entry must come from the cached row.
        user.addProperty("passWord", "changed");

        LoginActivity login = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Asserted without await: the cached row lets the screen finish before the server answers.
        assertTrue(login.isFinishing());
        assertEquals(TabActivityGroupNew.class.getName(), next().getComponent().getClassName());
        // The later refusal only shows the login_error_cache toast; the assertNull after it shows
        // no second activity was started.
        TestSupport.await(() -> login.getString(R.string.login_error_cache).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next());
    }

    @Test
    public void guestBrowsingOpensTheGuidePage() {
        LoginActivity login = open();
        // Guest browsing needs no account or request, so the started intent is checked at once.
        login.findViewById(R.id.activity_login_btn_random).performClick();
        Intent intent = next();
        assertEquals(WebLinkActivity.class.getName(), intent.getComponent().getClassName());

        WebLinkActivity web = Robolectric.buildActivity(WebLinkActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        // WebLinkActivity loads the guide page address carried by the guest intent into its
        // WebView.
        assertEquals("https://app.example/cdn/webapp/#/guide", shadowOf(view).getLastLoadedUrl());
    }
}
