/*
 * Drives the identity-verification screens against the stub server and checks both what the
 * screens show and the rows the stub keeps. setUp creates a user and an empty wallet for one uid,
 * and tearDown removes them. The photographed helper does the shared first half of the card flow:
 * it recognises both sides of the card and fills in the payout account. Each test then changes one
 * input before it submits. The older manual form and the identity web page have their own tests
 * and do not use the helper.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.TestSupport.app;
import static com.selvalia.taskmobile.TestSupport.await;
import static com.selvalia.taskmobile.module.account.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.Stub;

/** Identity verification from the ID card's photos, the older manual form, the identity web page. */
@RunWith(AppTestRunner.class)
public class VerifiedTest {

    /**
     * Ties the stub's user, wallet and identity rows to this class; tests filter the identities
     * table by it to find their own row.
     */
    private static final String UID = "20501";
    /**
     * Number carried by the card photos; the refusal test changes only its last character to get a
     * wrong number.
     */
    private static final String ID = "320502199503213346";
    /**
     * Live stub row returned by wallet(), so assertions read what the back end wrote after a
     * submit.
     */
    private JsonObject wallet;

    @Before
    public void setUp() {
        // Marks external storage as mounted so the screens that keep card photos as files treat
        // storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        user(UID, "13812340003");
        wallet = wallet(UID, "0.00");
    }

    @After
    public void tearDown() {
        // Drops this uid's rows so later tests do not see its identity or wallet.
        forget(UID);
    }

    private static String pref(String key) {
        // A missing key comes back as "" rather than null, so a failed equality check still prints
        // a readable value.
        return app().getSharedPreferences("userinfo_pref", 0).getString(key, "");
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the screen from the 我的 tab (whose reply keeps today's date) and photographs both sides of a card. */
    private VerifiedActivity photographed(String name, String idNumber, String expiry) throws Exception {
        click(mineTab().findViewById(R.id.rl_authentication));
        VerifiedActivity screen = openStarted(VerifiedActivity.class);
        // The screen must first show the unverified status; otherwise an earlier identity for this
        // uid has leaked in.
        assertEquals(app().getString(R.string.myaccount_verify_no_verify), text(screen.getWindow().getDecorView(), R.id.tv_verify_status));
        click(screen.findViewById(R.id.iv_image_front));
        shoot(screen, picture("front.png", "name=" + name + "\nidNumber=" + idNumber + "\n"));
        // Recognition finishes asynchronously, so the helper waits for the front side's number
        // before it photographs the back.
        await(() -> screen.idCardInfo.getIdCardNumber() != null);
        click(screen.findViewById(R.id.iv_image_back));
        shoot(screen, picture("back.png", "signDate=20200101\nexpiryDate=" + expiry + "\n"));
        // Likewise waits for the back side's expiry date, which the submit checks.
        await(() -> screen.idCardInfo.getExpiryDate() != null);
        ((EditText) screen.findViewById(R.id.et_myaccount_verify_alipay_account_tips)).setText("fengsi@example.com");
        return screen;
    }

    @Test
    public void identityReadOffTheCardPassesAndReachesTheUserCentre() throws Exception {
        // An expiry far ahead and recognised fields left unchanged make the submission pass
        // automatically.
        VerifiedActivity screen = photographed("冯四", ID, "20400101");
        assertEquals("冯四", text(screen.getWindow().getDecorView(), R.id.et_myaccount_verify_idcard_name_tips));
        click(screen.findViewById(R.id.tv_verify_submit));
        await(screen::isFinishing);
        assertEquals(app().getString(R.string.myaccount_verify_submit_success), ShadowToast.getTextOfLatestToast());
        // "2" marks a passed identity, against "1" for one left for review in the next test.
        assertEquals("2", pref("INDENTITY_STATUS"));
        JsonObject identity = Stub.table("identities").stream().filter(o -> UID.equals(o.get("uid").getAsString())).findFirst().get();
        assertEquals("2", identity.get("state").getAsString());
        // Both stored photo names must be keys in the stub's uploads, so both photos reached the
        // server and the identity refers to them.
        assertTrue(Stub.uploads().containsKey(identity.get("headphoto").getAsString()));
        assertTrue(Stub.uploads().containsKey(identity.get("cardphoto").getAsString()));
        // the verified card is the user's own withdrawal card, the account the wallet pays to
        assertEquals("fengsi@example.com", wallet.get("zfbcounter").getAsString());

        View mine = mineTab();
        // The 我的 tab is rebuilt, so it fetches the status again and now reads as passed.
        assertEquals("认证通过", text(mine, R.id.tv_authentication));

        // once verified the screen shows the identity, masked and read-only
        click(mine.findViewById(R.id.rl_authentication));
        VerifiedActivity again = openStarted(VerifiedActivity.class);
        await(() -> text(again.getWindow().getDecorView(), R.id.et_myaccount_verify_idcard_account_tips).length() > 0);
        // The 18-character number keeps only its first and last characters; the 16 between are
        // starred.
        assertEquals("3****************6", text(again.getWindow().getDecorView(), R.id.et_myaccount_verify_idcard_account_tips));
        assertEquals("******i@e***.com", text(again.getWindow().getDecorView(), R.id.et_myaccount_verify_alipay_account_tips));
        // Without the submit button, a verified identity cannot be sent again.
        assertEquals(View.GONE, again.findViewById(R.id.tv_verify_submit).getVisibility());
    }

    @Test
    public void editedDetailsWaitForReview() throws Exception {
        VerifiedActivity screen = photographed("冯四", ID, "20400101");
        ((EditText) screen.findViewById(R.id.et_myaccount_verify_idcard_name_tips)).setText("冯思");
        // A recognised field was edited after the photos, so this submission waits for review
        // instead of passing.
        click(screen.findViewById(R.id.tv_verify_submit));
        await(screen::isFinishing);
        // "1" is the awaiting-review status, and the stored real name is the edited one.
        assertEquals("1", pref("INDENTITY_STATUS"));
        assertEquals("冯思", Stub.table("identities").stream().filter(o -> UID.equals(o.get("uid").getAsString()))
                .findFirst().get().get("realname").getAsString());
        // An identity left for review does not set the wallet's payout account, which stays empty.
        assertEquals("", wallet.get("zfbcounter").getAsString());
    }

    @Test
    public void expiredCardsWrongNumbersAndVerifiedNumbersAreRefused() throws Exception {
        VerifiedActivity screen = photographed("冯四", ID, "20200102");
        // The expiry is one day after the sign date and already past, so the screen refuses before
        // sending anything; the toast is read straight after the click without waiting.
        click(screen.findViewById(R.id.tv_verify_submit));
        assertEquals(app().getString(R.string.myaccount_verify_idcard_expired_error_tips), ShadowToast.getTextOfLatestToast());

        screen = photographed("冯四", ID, "20400101");
        ((EditText) screen.findViewById(R.id.et_myaccount_verify_idcard_account_tips)).setText("320502199503213347");
        // A number that differs from the recognised one only in its last character is refused on
        // the screen as a wrong number.
        click(screen.findViewById(R.id.tv_verify_submit));
        assertEquals(app().getString(R.string.myaccount_verify_idcard_number_error_tips), ShadowToast.getTextOfLatestToast());

        // the seed user's number is verified already
        VerifiedActivity taken = photographed("测试用户", "110105199003071239", "20400101");
        click(taken.findViewById(R.id.tv_verify_submit));
        // This refusal comes from the back end, so the test waits for the toast. The screen stays
        // open and no identity row is written for this uid.
        awaitToast(app().getString(R.string.myaccount_verify_fail));
        assertFalse(taken.isFinishing());
        assertTrue(Stub.table("identities").stream().noneMatch(o -> UID.equals(o.get("uid").getAsString())));
    }

    @Test
    public void aPhotoThatCannotBeUploadedEndsTheWaitWithATip() throws Exception {
        VerifiedActivity screen = photographed("冯四", ID, "20400101");
        // the front photo is gone from the phone when its upload starts
        assertTrue(new File(screen.idCardInfo.getIdCardFrontImageName()).delete());
        // The front photo's file was deleted, so its upload fails as soon as submit starts it.
        click(screen.findViewById(R.id.tv_verify_submit));
        awaitToast(app().getString(R.string.activity92));
        // On failure the screen closes the processing dialog as well as showing the tip.
        assertFalse(screen.processingDialog.isShowing());
        // No identity is submitted when a photo upload fails.
        assertTrue(Stub.table("identities").stream().noneMatch(o -> UID.equals(o.get("uid").getAsString())));
    }

    @Test
    public void manualFormSendsBothPhotosAndWaitsForReview() throws Exception {
        // The older form is opened directly, not from the 我的 tab.
        IDCardAppActivity screen = open(IDCardAppActivity.class, new Intent(app(), IDCardAppActivity.class));
        ((EditText) screen.findViewById(R.id.et_realname)).setText("冯四");
        ((EditText) screen.findViewById(R.id.et_idcardnum)).setText("320502199503213347");
        click(screen.findViewById(R.id.bt_tijiaorenzheng));
        // The number is checked before the photos, so a bad number is reported even though no
        // photo has been taken.
        assertEquals("身份证号错误!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_idcardnum)).setText(ID);
        click(screen.findViewById(R.id.bt_tijiaorenzheng));
        // Once the number is valid, the first missing piece reported is the handheld photo.
        assertEquals("请上传手持身份证照片!", ShadowToast.getTextOfLatestToast());

        for (int button : new int[] {R.id.bt_takephotohead, R.id.bt_takephotocard}) {
            click(screen.findViewById(button));
            // Picks the second item of the photo chooser; takePhoto then delivers the picture the
            // screen asked for.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            takePhoto(screen);
            awaitToast("图片上传成功");
            // Clears toasts so the next awaitToast waits for the second upload's toast instead of
            // matching the first one.
            ShadowToast.reset();
        }
        click(screen.findViewById(R.id.bt_tijiaorenzheng));
        await(screen::isFinishing);
        // The form hands its caller result code 12 with renzhengstatus set to true.
        assertEquals(12, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("renzhengstatus", false));
        JsonObject identity = Stub.table("identities").stream().filter(o -> UID.equals(o.get("uid").getAsString())).findFirst().get();
        // The identity sent by the manual form is left waiting for review.
        assertEquals("1", identity.get("state").getAsString());
    }

    @Test
    public void identityWebPageOpensForTheUserAndInTheBrowser() {
        IDCardWebActivity screen = open(IDCardWebActivity.class, new Intent(app(), IDCardWebActivity.class).putExtra("status", "0"));
        // The configured base URL with the uid and the status extra ("0" here) appended as query
        // parameters.
        String page = AppConstants.identityVerifyPageUrl + "?uid=" + UID + "&status=0";
        assertEquals(page, shadowOf((WebView) screen.findViewById(R.id.webview1)).getLastLoadedUrl());
        click(screen.findViewById(R.id.bt_goview));
        // The button passes the same URL to an external browser through ACTION_VIEW.
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());
    }
}
