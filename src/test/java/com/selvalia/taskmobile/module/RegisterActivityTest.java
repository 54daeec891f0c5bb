/*
 * Walks RegisterActivity the way a user reaches it: setUp opens LoginActivity, taps its register
 * button and builds RegisterActivity from the intent that click started, keeping the controller so
 * tearDown can pause, stop and destroy it. Tests type into fields by id, tap buttons, and read
 * outcomes from the latest toast, from Stub's user list and from the "login" preferences. The SMS
 * code is not known in advance: loggedCode scans Robolectric's captured SMSSDK log lines and the
 * test types the code found there. tearDown removes any account with PHONE so each test starts
 * with that number unregistered.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.Stub;

/** Register with an SMS code (the code read from the SMS stand-in's log), the local checks, the terms page. */
@RunWith(AppTestRunner.class)
public class RegisterActivityTest {

    /**
     * The number to register; tearDown deletes every Stub user holding it, including one a
     * successful registration created.
     */
    private static final String PHONE = "13920000001";

    /**
     * The controller is kept, not only the activity, so tearDown can drive the rest of the
     * lifecycle.
     */
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(TestSupport.app(), LoginActivity.class)).setup().get();
        // The register screen is reached from the login screen's button; the assertion fails setup
        // if that button starts anything else.
        login.findViewById(R.id.register_button).performClick();
        Intent intent = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        register = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Stub.users().removeIf(u -> PHONE.equals(u.get("phone").getAsString()));
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    private String toast() {
        // String.valueOf turns a missing toast into "null", so the contains() checks on it never
        // throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The code the SMS stand-in logged for the phone, or null. */
    private String loggedCode(String phone) {
        // Built per call from the phone; the captured group is the digits after the colon, e.g. a
        // line "code for +86 13920000001: 482913" gives "482913".
        Pattern line = Pattern.compile("code for \\+86 " + phone + ": (\\d+)");
        String code = null;
        // Read fresh on each call, so this method can be polled by TestSupport.await.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        for (ShadowLog.LogItem item : logs) {
            Matcher m = line.matcher(item.msg);
            // Only INFO entries count and the loop does not stop at a match, so when several codes
            // were logged for the phone the last one wins.
            if (item.type == Log.INFO && m.find()) {
                code = m.group(1);
            }
        }
        // null when no matching line exists, which the already-registered case asserts.
        return code;
    }

    @Test
    public void registersWithTheSmsCodeAndOpensTheTabs() throws Exception {
        type(R.id.register_phoneNum, PHONE);
        register.findViewById(R.id.register_getConfirmNum).performClick();
        // The code is sent asynchronously, so the test polls the log until a line for this phone
        // appears.
        TestSupport.await(() -> loggedCode(PHONE) != null);
        // Drains the main looper so the toast posted after sending is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(register.getString(R.string.getconfirmNO), toast());

        type(R.id.register_password, "pass1234");
        type(R.id.register_nickname, "新用户");
        type(R.id.register_confirmNum, loggedCode(PHONE));
        type(R.id.activity_register_referral, "A10001");
        register.findViewById(R.id.register).performClick();
        // Registration goes to the server, so the test waits for the screen to finish.
        TestSupport.await(register::isFinishing);

        Intent next = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(TabActivityGroupNew.class.getName(), next.getComponent().getClassName());
        // The tabs screen receives register = "register", and the gift check below starts the tabs
        // from this same intent.
        assertEquals("register", next.getStringExtra("register"));
        JsonObject user = Stub.users().stream().filter(u -> PHONE.equals(u.get("phone").getAsString())).findFirst().get();
        assertEquals("新用户", user.get("nickName").getAsString());
        assertEquals("pass1234", user.get("passWord").getAsString());
        assertEquals("A10001", user.get("recommendedCode").getAsString());
        // Only checks that the gps value sent with the registration contains a space.
        assertTrue(user.get("gps").getAsString().contains(" "));
        // The stored uid is the one the server gave the new account, read back from Stub's list.
        assertEquals(user.get("uid").getAsString(), TestSupport.app().getSharedPreferences("login", 0).getString("uid", null));
        assertEquals("1", TestSupport.app().getSharedPreferences("login", 0).getString("auto", null));
        // a user registered just now is offered the new-user gift on the tabs
        Robolectric.buildActivity(TabActivityGroupNew.class, next).setup();
        // Polled, since TabActivityGroupNewTest.giftDialog() only becomes non-null once the tabs
        // have shown the gift dialog.
        TestSupport.await(() -> TabActivityGroupNewTest.giftDialog() != null);
    }

    @Test
    public void localChecksStopRegistrationWithTheirToasts() {
        // Each click stops at the first failing check and toasts it, so each step fixes one field
        // and expects the next one's toast: phone, password, nickname, then code.
        type(R.id.register_phoneNum, "2392000000");
        register.findViewById(R.id.register).performClick();
        assertEquals(register.getString(R.string.phoneavailable), toast());
        // A +86 prefix with too few digits after it is refused as well.
        type(R.id.register_phoneNum, "+8613920000");
        register.findViewById(R.id.register).performClick();
        assertEquals(register.getString(R.string.phoneavailable), toast());
        type(R.id.register_phoneNum, PHONE);
        // Five characters are one short; six passes, as the next step shows.
        type(R.id.register_password, "12345");
        register.findViewById(R.id.register).performClick();
        assertEquals(register.getString(R.string.passwordavailable), toast());
        type(R.id.register_password, "123456");
        register.findViewById(R.id.register).performClick();
        assertEquals(register.getString(R.string.nicknameavailable), toast());
        type(R.id.register_nickname, "新用户");
        register.findViewById(R.id.register).performClick();
        // Every local check passes except the empty code field.
        assertEquals(register.getString(R.string.confirmNOunavailable), toast());
    }

    @Test
    public void registeredPhoneOrWrongCodeGetsNoAccount() throws Exception {
        // This number is already registered, so the code request ends in the already-registered
        // toast and no code is logged for it.
        type(R.id.register_phoneNum, "13800000000");
        register.findViewById(R.id.register_getConfirmNum).performClick();
        TestSupport.await(() -> toast().contains("已注册"));
        assertNull(loggedCode("13800000000"));

        type(R.id.register_phoneNum, PHONE);
        register.findViewById(R.id.register_getConfirmNum).performClick();
        TestSupport.await(() -> loggedCode(PHONE) != null);
        type(R.id.register_password, "pass1234");
        type(R.id.register_nickname, "新用户");
        // The "x" prefix makes the typed code wrong while the right one stays in the log.
        type(R.id.register_confirmNum, "x" + loggedCode(PHONE));
        register.findViewById(R.id.register).performClick();
        // Drains the main looper so the wrong-code toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toast().contains("验证码错误"));
        // No account was created for PHONE.
        assertTrue(Stub.users().stream().noneMatch(u -> PHONE.equals(u.get("phone").getAsString())));
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        // The terms link starts DeclearActivity, whose desc view shows the declear string.
        register.findViewById(R.id.register_declear).performClick();
        Intent intent = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(DeclearActivity.class.getName(), intent.getComponent().getClassName());
        DeclearActivity terms = Robolectric.buildActivity(DeclearActivity.class, intent).setup().get();
        assertEquals(terms.getString(R.string.declear), ((TextView) terms.findViewById(R.id.desc)).getText().toString());
    }
}
