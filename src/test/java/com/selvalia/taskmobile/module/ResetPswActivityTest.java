/*
 * Follows password recovery across three activities driven by hand: setUp seeds an account, builds
 * LoginActivity, taps its forgot button and builds FindPswActivity from the for-result intent.
 * reset() types a phone there, calls next(null) and builds ResetPswActivity from what it started.
 * Activities built separately are not linked, so the success test feeds each RESULT_OK back with
 * receiveResult, first to the find screen and then to the login screen, to show a reset closes the
 * whole chain.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.Stub;

/** Recover a password: login screen "forgot" → FindPswActivity → ResetPswActivity → the tabs. */
@RunWith(AppTestRunner.class)
public class ResetPswActivityTest {

    /**
     * The seeded account, whose passWord is checked before and after a reset.
     */
    private JsonObject user;
    private LoginActivity login;
    private FindPswActivity find;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        user = new JsonObject();
        user.addProperty("uid", "19301");
        user.addProperty("phone", "13930000001");
        user.addProperty("passWord", "forgotten");
        user.addProperty("recommendCode", "A19301");
        Stub.users().add(user);

        login = Robolectric.buildActivity(LoginActivity.class, new Intent(TestSupport.app(), LoginActivity.class)).setup().get();
        login.findViewById(R.id.forgetpsw).performClick();
        // Started for a result, which is why the login screen later reacts to receiveResult.
        ShadowActivity.IntentForResult forgot = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FindPswActivity.class.getName(), forgot.intent.getComponent().getClassName());
        find = Robolectric.buildActivity(FindPswActivity.class, forgot.intent).setup().get();
    }

    @After
    public void tearDown() {
        Stub.users().remove(user);
    }

    private ResetPswActivity reset(String phone) {
        ((EditText) find.findViewById(R.id.findpsw_phone)).setText(phone);
        // Calls the button handler directly with a null view.
        find.next(null);
        ShadowActivity.IntentForResult next = shadowOf(find).getNextStartedActivityForResult();
        assertEquals(ResetPswActivity.class.getName(), next.intent.getComponent().getClassName());
        // The phone typed on the find screen is handed on as the phone extra.
        assertEquals(phone, next.intent.getStringExtra("phone"));
        return Robolectric.buildActivity(ResetPswActivity.class, next.intent).setup().get();
    }

    @Test
    public void resetLogsInAndClosesTheLoginScreen() throws Exception {
        ResetPswActivity reset = reset("13930000001");
        // The reset request goes to the server; the test waits for the screen to finish.
        reset.findPsw(null);
        TestSupport.await(reset::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertEquals(TabActivityGroupNew.class.getName(),
                shadowOf(TestSupport.app()).getNextStartedActivity().getComponent().getClassName());
        // The server sets the password to "000000", and the same value lands in the "login"
        // preferences together with the uid.
        assertEquals("000000", user.get("passWord").getAsString());
        assertEquals("19301", TestSupport.app().getSharedPreferences("login", 0).getString("uid", null));
        assertEquals("000000", TestSupport.app().getSharedPreferences("login", 0).getString("passWord", null));

        // the result goes back along the chain and closes the login screen
        shadowOf(find).receiveResult(new Intent(find, ResetPswActivity.class), Activity.RESULT_OK, null);
        // A RESULT_OK from the reset screen makes the find screen finish with RESULT_OK too, which
        // the login screen then takes as its reason to finish.
        assertTrue(find.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        shadowOf(login).receiveResult(new Intent(login, FindPswActivity.class), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void unknownPhoneIsRefused() throws Exception {
        // A phone no Stub user has; the reset screen is still reached, so the refusal comes from
        // the server.
        ResetPswActivity reset = reset("13930000009");
        reset.findPsw(null);
        TestSupport.await(() -> reset.getString(R.string.activity9).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        // The seeded password is left as it was.
        assertEquals("forgotten", user.get("passWord").getAsString());
    }
}
