/*
 * Opens SettingAccountPassword directly with a uId extra for a seeded account and checks both
 * outcomes of its button. A valid password is sent to the server, stored in the "login"
 * preferences and the local db, and the tabs open; a too-short one is stopped by a toast before
 * any request.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import stub.server.Stub;

/** Set a password (no screen of the app starts this one; it is opened with the uId extra it reads). */
@RunWith(AppTestRunner.class)
public class SettingAccountPasswordTest {

    /**
     * The seeded account; tearDown removes this same object from Stub's list.
     */
    private JsonObject user;
    private SettingAccountPassword screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        user = new JsonObject();
        user.addProperty("uid", "19401");
        user.addProperty("phone", "13940000001");
        user.addProperty("passWord", "000000");
        Stub.users().add(user);
        // The uId extra names the account whose password is set, here the seeded uid.
        Intent intent = new Intent(TestSupport.app(), SettingAccountPassword.class).putExtra("uId", "19401");
        screen = Robolectric.buildActivity(SettingAccountPassword.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        Stub.users().remove(user);
    }

    @Test
    public void setsThePasswordAndOpensTheTabs() throws Exception {
        ((EditText) screen.findViewById(R.id.register_password)).setText("newpass1");
        screen.findViewById(R.id.register).performClick();
        // The update is asynchronous, so the test waits for the screen to finish.
        TestSupport.await(screen::isFinishing);

        assertEquals(TabActivityGroupNew.class.getName(),
                shadowOf(TestSupport.app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("newpass1", user.get("passWord").getAsString());
        assertEquals("newpass1", TestSupport.app().getSharedPreferences("login", 0).getString("passWord", null));
        // One cached login row for this uid, as a normal login leaves.
        assertEquals(1, screen.db.findAllByWhere(UserInfoToDB.class, "uid='19401' and mytype='login'").size());
    }

    @Test
    public void passwordOutsideSixToTwentyIsNotSent() {
        ((EditText) screen.findViewById(R.id.register_password)).setText("12345");
        screen.findViewById(R.id.register).performClick();
        // Five characters fail the local length check, shown by the activity138 toast right after
        // the click.
        assertEquals(screen.getString(R.string.activity138), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The server still holds the seeded password, so nothing was sent.
        assertEquals("000000", user.get("passWord").getAsString());
    }
}
