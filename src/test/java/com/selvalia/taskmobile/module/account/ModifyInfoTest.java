/*
 * Checks the profile screens against a user row that each test adds to Stub.users() and logs in
 * with through newUser. Each edit made on a screen is checked in the on-screen label and in that
 * same JsonObject, which is the row the server side updates. SettingCounterActivity is also
 * checked against the UserInfo singleton it reads and writes. Dialog edits go through
 * typeAndConfirm or choose, which click and then run the main looper or wait, so the reply has
 * been handled before the assertions run. tearDown removes the one user held in the user field.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.TestSupport.app;
import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.entity.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Stub;

/** Profile: ModifyInfo_new, ModifyInfo_new_other and SettingCounterActivity on a user of their own. */
@RunWith(AppTestRunner.class)
public class ModifyInfoTest {

    /**
     * The user added by the latest newUser call; choose reads its fields and tearDown removes it,
     * so each test calls newUser exactly once.
     */
    private JsonObject user;

    /**
     * Adds the user row before logging in, so the screens find it when they load the profile.
     */
    private JsonObject newUser(String uid, String phone) throws Exception {
        user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("phone", phone);
        user.addProperty("passWord", "123456");
        user.addProperty("nickName", "小王");
        user.addProperty("realName", "王五");
        user.addProperty("zFBName", "wang@example.com");
        user.addProperty("sex", "男");
        Stub.users().add(user);
        TestSupport.grantAll();
        TestSupport.loggedIn(uid, phone);
        return user;
    }

    @After
    public void tearDown() {
        Stub.users().remove(user);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The cast holds only when the latest dialog is an AlertDialog; any other dialog type throws
     * ClassCastException.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types into the EditText that the latest dialog holds as its view, then presses the dialog's
     * positive button.
     */
    private static void typeAndConfirm(String text) {
        ((EditText) shadowOf(latestDialog()).getView()).setText(text);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so checks made on the device and their
        // toasts are done when the caller asserts; replies from the server still need await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProfileIsShownAndEachEditIsSaved() throws Exception {
        JsonObject u = newUser("10911", "13900000011");
        ModifyInfo_new info = Robolectric.buildActivity(ModifyInfo_new.class).setup().get();
        View root = info.getWindow().getDecorView();
        // Waits until both labels hold the values seeded by newUser, which means the profile load
        // has finished.
        await(() -> "13900000011".equals(text(root, R.id.counterModifyInfoPhoneSub)) && "小王".equals(text(root, R.id.counter_modifyinfo_nickname)));
        assertEquals("男", text(root, R.id.counter_modifyinfo_sexsub));
        assertEquals("王五", text(root, R.id.counter_modifyinfo_realname));
        assertEquals("wang@example.com", text(root, R.id.settingCounter_zfbId));

        info.findViewById(R.id.counter_modifyinfo_sex).performClick();
        // Item 1 of the sex list; choose checks the toast and that the Stub row's sex field now
        // holds the given value.
        choose(1, "sex", "女");
        assertEquals("女", text(root, R.id.counter_modifyinfo_sexsub));

        // nickname1 is the row that opens the edit dialog; counter_modifyinfo_nickname is the
        // label that the save updates.
        info.findViewById(R.id.counter_modifyinfo_nickname1).performClick();
        typeAndConfirm("老王");
        await(() -> "账户信息修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The save changed the Stub row itself.
        assertEquals("老王", u.get("nickName").getAsString());
        assertEquals("老王", text(root, R.id.counter_modifyinfo_nickname));
        // Saving the nickname leaves realName as it was.
        assertEquals("王五", u.get("realName").getAsString());

        info.findViewById(R.id.counter_modifyinfo_email).performClick();
        typeAndConfirm("not-an-email");
        // A malformed address is refused on the device, so the toast is there right after
        // typeAndConfirm without any waiting.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.counter_modifyinfo_email).performClick();
        typeAndConfirm("wang5@example.com");
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // newUser set no email, so the save creates the field.
        assertEquals("wang5@example.com", u.get("email").getAsString());

        info.findViewById(R.id.counter_modifyinfo_zfbcounter).performClick();
        typeAndConfirm("王五的支付宝");
        // The value is refused when it is entered, and the stored zFBName stays the one set by
        // newUser.
        assertEquals("支付宝格式错误!", ShadowToast.getTextOfLatestToast());
        assertEquals("wang@example.com", u.get("zFBName").getAsString());
    }

    @Test
    public void otherInfoShowsThePlaceholdersAndSavesEachChoice() throws Exception {
        JsonObject u = newUser("10912", "13900000012");
        ModifyInfo_new info = Robolectric.buildActivity(ModifyInfo_new.class).setup().get();
        // Waits until the load has reached both the nickname label and the UserInfo singleton.
        await(() -> "小王".equals(text(info.getWindow().getDecorView(), R.id.counter_modifyinfo_nickname))
                && "13900000012".equals(UserInfo.getUniqueInstance().getPhone()));
        info.findViewById(R.id.counter_otherinfo_layout).performClick();
        // The click only records the Intent for ModifyInfo_new_other.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(ModifyInfo_new_other.class.getName(), next.getComponent().getClassName());
        // Clears personalIncome so the wait below can see the next screen fill it in.
        UserInfo.getUniqueInstance().setPersonalIncome(null);
        ModifyInfo_new_other other = Robolectric.buildActivity(ModifyInfo_new_other.class, next).setup().get();
        View root = other.getWindow().getDecorView();
        // The salary label as it is first drawn, before the income value arrives.
        String salaryBefore = text(root, R.id.counter_modifyinfo_yoursalarysub);
        // newUser seeds no personalIncome, so the screen puts a fixed text into the singleton.
        await(() -> "还没有收入".equals(UserInfo.getUniqueInstance().getPersonalIncome()));
        // The label keeps the text it was first drawn with even after the value arrives.
        assertEquals(salaryBefore, text(root, R.id.counter_modifyinfo_yoursalarysub));

        other.findViewById(R.id.counter_modifyinfo_driving).performClick();
        // Item 3 of the schooling list.
        choose(3, "schooling", "本科");
        assertEquals("本科", text(root, R.id.counter_modifyinfo_drivingsub));
        other.findViewById(R.id.counter_modifyinfo_yoursalary).performClick();
        choose(1, "personalIncome", "3000-5000");
        assertEquals("3000-5000", text(root, R.id.counter_modifyinfo_yoursalarysub));
    }

    @Test
    public void theAccountNamesAreSavedTogether() throws Exception {
        JsonObject u = newUser("10913", "13900000013");
        // SettingCounterActivity reads the current names from the UserInfo singleton, so they are
        // seeded there as well as in the Stub row.
        UserInfo.getUniqueInstance().setNickName("小王");
        UserInfo.getUniqueInstance().setRealName("王五");
        UserInfo.getUniqueInstance().setzFBname("wang@example.com");
        SettingCounterActivity counter = Robolectric.buildActivity(SettingCounterActivity.class).setup().get();
        EditText zfb = counter.findViewById(R.id.settingCounter_zfbId);
        assertEquals("wang@example.com", zfb.getText().toString());
        // A phone number with spaces around it; the saved value has the spaces trimmed.
        zfb.setText(" 13900000013 ");
        ((EditText) counter.findViewById(R.id.settingCounter_nickname)).setText("");
        // The button is found by its text through the view-tree search in button().
        button((ViewGroup) counter.getWindow().getDecorView(), "完成").performClick();
        // A successful save finishes the screen.
        await(counter::isFinishing);
        assertEquals("账户信息修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000013", u.get("zFBName").getAsString());
        // realName was not touched and is saved unchanged, and the cleared nickName does not
        // overwrite the stored one.
        assertEquals("王五", u.get("realName").getAsString());
        assertEquals("小王", u.get("nickName").getAsString());
        // The singleton also holds the trimmed account.
        assertEquals("13900000013", UserInfo.getUniqueInstance().getzFBname());
    }

    @Test
    public void anEmptyNickNameIsNotShownAsSaved() throws Exception {
        JsonObject u = newUser("10914", "13900000014");
        ModifyInfo_new info = Robolectric.buildActivity(ModifyInfo_new.class).setup().get();
        View root = info.getWindow().getDecorView();
        await(() -> "小王".equals(text(root, R.id.counter_modifyinfo_nickname)));
        info.findViewById(R.id.counter_modifyinfo_nickname1).performClick();
        // Confirms an empty name.
        typeAndConfirm("");
        // Neither the label nor the Stub row changes.
        assertEquals("小王", text(root, R.id.counter_modifyinfo_nickname));
        assertEquals("小王", u.get("nickName").getAsString());
    }

    @Test
    public void aClearedNameKeepsTheSavedOneOnTheDevice() throws Exception {
        newUser("10915", "13900000015");
        // The screen takes the current name from the singleton.
        UserInfo.getUniqueInstance().setNickName("小王");
        SettingCounterActivity counter = Robolectric.buildActivity(SettingCounterActivity.class).setup().get();
        ((EditText) counter.findViewById(R.id.settingCounter_nickname)).setText("");
        button((ViewGroup) counter.getWindow().getDecorView(), "完成").performClick();
        await(counter::isFinishing);
        // After saving with the name field cleared, the singleton still holds the earlier name.
        assertEquals("小王", UserInfo.getUniqueInstance().getNickName());
    }

    /** Picks an item of the latest list dialog and waits for the server's answer to the field it saves. */
    private void choose(int item, String field, String value) throws Exception {
        // The count before the click, so the wait ends on a toast shown after it and not on one
        // left over from an earlier step.
        int toasts = ShadowToast.shownToastCount();
        // item is the zero-based index of the entry in the list dialog.
        shadowOf(latestDialog()).clickOnItem(item);
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The Stub row's field now holds the chosen value.
        assertEquals(value, user.get(field).getAsString());
    }

    /**
     * Searches the view tree depth-first for the first Button whose text equals text, and returns
     * null when none matches.
     */
    private static Button button(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // contentEquals compares against the CharSequence that getText returns, whatever its
            // concrete type.
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                // Searches inside a group before moving on to the group's next sibling.
                Button found = button((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
