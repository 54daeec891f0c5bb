/*
 * Walks a sub-account's tax commission for uid 20301 through the account screens. A card row in
 * the withdrawal choice list opens DelegatedActivity. There an unverified card is given an Alipay
 * account, a phone, the SMS code sent to that phone and four photos, while a verified card changes
 * its Alipay account or phone through screens started for a result. The SMS code is read back from
 * the smsCodes table, and each child screen's result is passed back with receiveResult, so
 * DelegatedActivity's masked fields can be checked after the change.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.TestSupport.app;
import static com.selvalia.taskmobile.TestSupport.await;
import static com.selvalia.taskmobile.module.account.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.SetPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.Stub;

/** A sub-account's tax commission: the SMS code, four photos, saving it; changing its Alipay account and phone. */
@RunWith(AppTestRunner.class)
public class DelegatedTest {

    /**
     * VERIFIED and NEW are the id numbers of the verified and unverified sub-account cards; NEW
     * also appears in the photo upload path.
     */
    private static final String UID = "20301";
    private static final String VERIFIED = "110105197802124561";
    private static final String NEW = "110105198501011234";
    /**
     * Both card rows are kept so changes the server makes to them can be read directly.
     */
    private JsonObject verified;
    private JsonObject fresh;

    @Before
    public void setUp() {
        // Storage is mounted before any screen is built, as the photo steps below write images.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        user(UID, "13812340001");
        wallet(UID, "0.00");
        card(UID, "440305198806068810", "周一", "1", "2");
        verified = card(UID, VERIFIED, "吴二", "0", "2");
        verified.addProperty("phone", "13900000002");
        verified.addProperty("alipayNumber", "wuer@example.com");
        fresh = card(UID, NEW, "郑三", "0", "1");
    }

    @After
    public void tearDown() {
        forget(UID);
    }

    /** 我的 → 我的账户 → 提现, then the card's row (the own card is row 0). */
    private DelegatedActivity openCommission(int row) throws Exception {
        WithdrawChoiceActivity choice = fromAccount(R.id.tv_tixian, WithdrawChoiceActivity.class);
        RecyclerView cards = choice.findViewById(R.id.activity_withdraw_choice_recycler);
        // Three cards in the list: the own card, then the verified and the unverified
        // sub-accounts.
        await(() -> cards.getAdapter().getItemCount() == 3);
        click(row(cards, row));
        DelegatedActivity screen = openStarted(DelegatedActivity.class);
        // Waits for the loading dialog to close so the card's name, status and fields are filled
        // in before the test reads them.
        await(() -> !screen.progressDialog.isShowing());
        return screen;
    }

    private static String codeSentTo(String phone) {
        // findFirst().get() throws if no code was recorded for that phone.
        return Stub.table("smsCodes").stream().filter(o -> phone.equals(o.get("phone").getAsString()))
                .findFirst().get().get("code").getAsString();
    }

    /** Fills the commission of a card that has none: Alipay, phone, the code sent to it, four photos. */
    private DelegatedActivity fillCommission(boolean rightCode) throws Exception {
        DelegatedActivity screen = openCommission(2);
        assertEquals("郑三", ((TextView) screen.findViewById(R.id.activity_delegated_name)).getText().toString());
        assertEquals("未认证", ((TextView) screen.findViewById(R.id.activity_delegated_status)).getText().toString());
        ((EditText) screen.findViewById(R.id.activity_delegated_alipay)).setText("zhengsan@example.com");
        ((EditText) screen.findViewById(R.id.activity_delegated_phone)).setText("13900000003");
        click(screen.findViewById(R.id.activity_delegated_getcode));
        awaitToast("验证码已经发送至你的手机");
        String code = codeSentTo("13900000003");
        ((EditText) screen.findViewById(R.id.activity_delegated_code)).setText(rightCode ? code : code.equals("111111") ? "222222" : "111111");

        RecyclerView photos = screen.findViewById(R.id.activity_delegated_recycler);
        // Each of the four slots takes a click, a confirmation on its alert and a photo; the
        // adapter then holds four items.
        for (int i = 0; i < 4; i++) {
            click(row(photos, i));
            click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
            takePhoto(screen);
        }
        assertEquals(4, photos.getAdapter().getItemCount());
        click(screen.findViewById(R.id.activity_delegated_commit));
        return screen;
    }

    @Test
    public void commissionWithTheCodeAndFourPhotosGoesToReview() throws Exception {
        DelegatedActivity screen = fillCommission(true);
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // After commit the card's status becomes "4" and its Alipay account and phone are saved
        // along with four commission entries.
        assertEquals("4", fresh.get("status").getAsString());
        assertEquals("zhengsan@example.com", fresh.get("alipayNumber").getAsString());
        assertEquals("13900000003", fresh.get("phone").getAsString());
        assertEquals(4, fresh.getAsJsonArray("taxCommissions").size());
        String url = fresh.getAsJsonArray("taxCommissions").get(0).getAsJsonObject().get("imageUrl").getAsString();
        assertTrue(url, url.startsWith("http://app.taskapp.example/taxCommission/" + UID + "/" + NEW + "/"));
        // Each upload is keyed by the image URL's path, so the host is cut off before the lookup.
        assertTrue(Stub.uploads().containsKey(url.substring("http://app.taskapp.example".length())));
    }

    @Test
    public void aWrongCodeKeepsTheCommissionOpen() throws Exception {
        DelegatedActivity screen = fillCommission(false);
        awaitToast("验证码错误");
        assertFalse(screen.isFinishing());
        // The status stays "1": the wrong code stops the commission before it is saved.
        assertEquals("1", fresh.get("status").getAsString());
    }

    @Test
    public void aVerifiedSubAccountChangesItsAlipayAccount() throws Exception {
        DelegatedActivity screen = openCommission(1);
        assertEquals("已认证", ((TextView) screen.findViewById(R.id.activity_delegated_status)).getText().toString());
        // The verified card's Alipay account is shown masked, not as stored.
        assertEquals("******r@e***.com", ((TextView) screen.findViewById(R.id.activity_delegated_alipay)).getText().toString());
        click(screen.findViewById(R.id.activity_delegated_alipay));
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        ModifyAlipayActivity modify = open(ModifyAlipayActivity.class, started);
        EditText account = modify.findViewById(R.id.activity_modify_alipay_account);
        assertEquals("wuer@example.com", account.getText().toString());

        account.setText("wu-er");
        // wu-er is refused with the verify tip, while the phone-number form entered next is
        // accepted and saved on the card row.
        click(withText(modify.findViewById(R.id.activity_modify_alipay_title), "确定"));
        assertEquals(app().getString(R.string.myaccount_verify_alipay_tips), ShadowToast.getTextOfLatestToast());

        account.setText("13900000009");
        click(withText(modify.findViewById(R.id.activity_modify_alipay_title), "确定"));
        await(modify::isFinishing);
        assertEquals("13900000009", verified.get("alipayNumber").getAsString());
        // The child's result code and intent are passed back by hand so DelegatedActivity
        // refreshes; the masked value keeps the first three and last four digits.
        shadowOf(screen).receiveResult(started, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("139****0009", ((TextView) screen.findViewById(R.id.activity_delegated_alipay)).getText().toString());
    }

    @Test
    public void aVerifiedSubAccountChangesItsPhoneWithTheCodeSentToIt() throws Exception {
        DelegatedActivity screen = openCommission(1);
        assertEquals("139****0002", ((TextView) screen.findViewById(R.id.activity_delegated_phone)).getText().toString());
        click(screen.findViewById(R.id.activity_delegated_phone));
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        SetPhoneActivity setPhone = open(SetPhoneActivity.class, started);
        EditText phone = setPhone.findViewById(R.id.activity_set_phone_phone);
        assertEquals("13900000002", phone.getText().toString());

        phone.setText("13900000010");
        click(setPhone.findViewById(R.id.activity_set_phone_getcode));
        awaitToast("验证码已经发送至你的手机");
        String code = codeSentTo("13900000010");
        EditText codeInput = setPhone.findViewById(R.id.activity_set_phone_code);
        // Same trick as in fillCommission: a code that cannot equal the real one, so the first
        // confirm must fail and leave the phone unchanged.
        codeInput.setText(code.equals("111111") ? "222222" : "111111");
        click(withText(setPhone.findViewById(R.id.activity_set_phone_title), "确定"));
        awaitToast("验证码错误");
        assertEquals("13900000002", verified.get("phone").getAsString());

        codeInput.setText(code);
        click(withText(setPhone.findViewById(R.id.activity_set_phone_title), "确定"));
        await(setPhone::isFinishing);
        assertEquals("13900000010", verified.get("phone").getAsString());
        // The phone update goes out as a POST over https.
        assertTrue(Stub.lastRequest("/task_mobile/mobile/AccountInfoController/updateSubAccountPhone.do").startsWith("POST https://"));
        shadowOf(screen).receiveResult(started, shadowOf(setPhone).getResultCode(), shadowOf(setPhone).getResultIntent());
        assertEquals("139****0010", ((TextView) screen.findViewById(R.id.activity_delegated_phone)).getText().toString());
    }
}
