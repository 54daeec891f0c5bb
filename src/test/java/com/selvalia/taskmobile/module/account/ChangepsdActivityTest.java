/*
 * Tests the change-password screen for user 10921. On success, the server user's passWord changes,
 * the "login" shared preferences are emptied and the cached login row in the afinal database is
 * deleted. A wrong old password leaves all three untouched, and bad input is refused with a toast.
 * setUp fills all three stores, so each test can see which ones were touched. Submitting calls
 * save(null) directly instead of tapping a button.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.TestSupport.app;
import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.UserInfoToDB;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.Stub;

/** Change password: the server's password changes, the stored login and the cached login reply go. */
@RunWith(AppTestRunner.class)
public class ChangepsdActivityTest {

    /**
     * The same object added to Stub.users, so the server's change is read from it; tearDown
     * removes it.
     */
    private JsonObject user;
    /**
     * Opened with the app's database name and CommonUtils.getDbVersion, so the test queries the
     * rows the screen deletes.
     */
    private FinalDb db;

    @Before
    public void setUp() throws Exception {
        user = new JsonObject();
        user.addProperty("uid", "10921");
        user.addProperty("phone", "13900000021");
        user.addProperty("passWord", "123456");
        Stub.users().add(user);
        TestSupport.grantAll();
        TestSupport.loggedIn("10921", "13900000021");
        // A saved password and auto flag make up the stored login; commit writes them before any
        // screen is built.
        app().getSharedPreferences("login", 0).edit().putString("passWord", "123456").putString("auto", "1").commit();
        db = FinalDb.create(app(), "afinal.db", true, CommonUtils.getDbVersion(app()), null);
        UserInfoToDB cached = new UserInfoToDB();
        cached.setUid("10921");
        cached.setMytype("login");
        // A cached login reply under mytype "login", the key both tests query by.
        cached.setMyinfo("{\"retStatus\":{\"retCode\":\"100\"},\"retData\":{\"uid\":\"10921\"}}");
        db.save(cached);
    }

    @After
    public void tearDown() {
        Stub.users().remove(user);
    }

    private ChangepsdActivity submit(String old, String fresh, String confirm) {
        ChangepsdActivity screen = Robolectric.buildActivity(ChangepsdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.modifyPSWOld)).setText(old);
        ((EditText) screen.findViewById(R.id.modifyPSWNew)).setText(fresh);
        ((EditText) screen.findViewById(R.id.modifyPSWConfirm)).setText(confirm);
        // save takes a View; null is passed because the method is called directly, not from a
        // click.
        screen.save(null);
        return screen;
    }

    @Test
    public void theNewPasswordIsSetAndTheStoredLoginIsDropped() throws Exception {
        ChangepsdActivity screen = submit("123456", "654321", "654321");
        await(screen::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", user.get("passWord").getAsString());
        // The whole "login" preferences file is empty, not only the password entry.
        assertTrue(app().getSharedPreferences("login", 0).getAll().isEmpty());
        assertTrue(db.findAllByWhere(UserInfoToDB.class, "mytype='login'").isEmpty());
    }

    @Test
    public void aWrongOldPasswordChangesNothing() throws Exception {
        ChangepsdActivity screen = submit("111111", "654321", "654321");
        // The failure is only known after the request returns, so the test waits for the toast
        // text instead of checking at once.
        await(() -> "密码修改失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("123456", user.get("passWord").getAsString());
        assertEquals("1", app().getSharedPreferences("login", 0).getString("auto", ""));
        assertEquals(1, db.findAllByWhere(UserInfoToDB.class, "mytype='login'").size());
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequest() {
        // A five-character old password is below the 6–20 range and is refused at once, so no
        // await is needed; a confirmation that differs is refused next, and the server password
        // stays the same.
        submit("12345", "654321", "654321");
        assertEquals("密码长度应为6-20位", ShadowToast.getTextOfLatestToast());
        submit("123456", "654321", "654322");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", user.get("passWord").getAsString());
    }
}
