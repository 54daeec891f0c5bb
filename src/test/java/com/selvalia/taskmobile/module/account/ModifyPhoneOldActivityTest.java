/*
 * Tests the phone-change screen reached from the profile: request an SMS code for a new number,
 * type the code in and confirm. The code is read from the Stub's smsCodes table, and the user row
 * in Stub.users() shows whether the number changed. setUp also puts the current number into the
 * UserInfo singleton, and the screen shows that number as the old one.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.TestSupport.app;
import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.Stub;

/** Change phone from the profile screen: an SMS code to the new number, then the number is changed. */
@RunWith(AppTestRunner.class)
public class ModifyPhoneOldActivityTest {

    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = new JsonObject();
        user.addProperty("uid", "10931");
        user.addProperty("phone", "13900000031");
        user.addProperty("passWord", "123456");
        Stub.users().add(user);
        TestSupport.grantAll();
        TestSupport.loggedIn("10931", "13900000031");
        UserInfo.getUniqueInstance().setPhone("13900000031");
    }

    @After
    public void tearDown() {
        Stub.users().remove(user);
    }

    /**
     * Opens the screen the way a user would, so it gets the Intent that the profile screen builds.
     */
    private ModifyPhoneOldActivity openFromTheProfile() {
        ModifyInfo_new info = Robolectric.buildActivity(ModifyInfo_new.class).setup().get();
        info.findViewById(R.id.counter_modifyinfo_phone).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(ModifyPhoneOldActivity.class, next).setup().get();
    }

    /**
     * Waits until the Stub holds a code for phone and the sent toast is showing, then returns that
     * code.
     */
    private String codeSentTo(String phone) throws Exception {
        // A one-element array, because the lambda cannot assign to a local variable.
        String[] code = new String[1];
        await(() -> {
            for (JsonObject c : Stub.table("smsCodes")) {
                // When several codes were sent to the number, the last one in the table wins.
                if (phone.equals(c.get("phone").getAsString())) {
                    code[0] = c.get("code").getAsString();
                }
            }
            return code[0] != null && "验证码已经发送至你的手机".equals(ShadowToast.getTextOfLatestToast());
        });
        return code[0];
    }

    @Test
    public void theNumberChangesWithTheCodeSentToIt() throws Exception {
        ModifyPhoneOldActivity screen = openFromTheProfile();
        assertEquals("13900000031", ((TextView) screen.findViewById(R.id.activity_modify_phone_old_phone)).getText().toString());
        ((EditText) screen.findViewById(R.id.activity_modify_phone_old_new_phone)).setText("13900000032");
        screen.findViewById(R.id.activity_modify_phone_old_getcode).performClick();
        // The get-code button is disabled as soon as it is clicked.
        assertFalse(screen.findViewById(R.id.activity_modify_phone_old_getcode).isEnabled());
        String code = codeSentTo("13900000032");

        ((EditText) screen.findViewById(R.id.activity_modify_phone_old_code)).setText(code);
        screen.findViewById(R.id.activity_modify_phone_old_confirm).performClick();
        // A correct code finishes the screen.
        await(screen::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        // Both the Stub row and the singleton hold the new number.
        assertEquals("13900000032", user.get("phone").getAsString());
        assertEquals("13900000032", UserInfo.getUniqueInstance().getPhone());
    }

    @Test
    public void aWrongCodeLeavesTheNumber() throws Exception {
        ModifyPhoneOldActivity screen = openFromTheProfile();
        ((EditText) screen.findViewById(R.id.activity_modify_phone_old_new_phone)).setText("13900000033");
        screen.findViewById(R.id.activity_modify_phone_old_getcode).performClick();
        String code = codeSentTo("13900000033");

        ((EditText) screen.findViewById(R.id.activity_modify_phone_old_code)).setText(code.equals("123456") ? "654321" : "123456");
        screen.findViewById(R.id.activity_modify_phone_old_confirm).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open, and the Stub row keeps the old number.
        assertFalse(screen.isFinishing());
        assertEquals("13900000031", user.get("phone").getAsString());
    }
}
