/*
 * Checks the invite-friend screen against stubbed users and share texts. open adds a stub user for
 * the uid, logs it in, optionally gives it an invite code, and waits for the screen's loading
 * dialog to close. The tests then click share buttons and read the next started intent from the
 * shadow application, building the follow-on Weibo or rules screen from that intent where needed.
 * The stub tables are shared, so tearDown removes the test user and finally blocks put back any
 * share text a test changed.
 */
package com.selvalia.taskmobile.module.setting;

import static com.selvalia.taskmobile.TestSupport.app;
import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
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
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.server.Stub;

/** Invite friends: the invite code, the share texts and logo, SMS, WeChat and Weibo. */
@RunWith(AppTestRunner.class)
public class RecommendFriendActivityTest {

    /**
     * The stub user most recently added by open. tearDown removes it, and the fetch test reads
     * back the code the server wrote into it.
     */
    private JsonObject user;

    /**
     * A null code leaves recommendCode off both the stub user and the login prefs; that is the
     * state in which the get-code button shows. The phone is a fixed prefix plus the uid from its
     * fourth character on, which keeps the three test users apart.
     */
    private RecommendFriendActivity open(String uid, String code) throws Exception {
        user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("phone", "139000009" + uid.substring(3));
        user.addProperty("passWord", "123456");
        if (code != null) {
            user.addProperty("recommendCode", code);
        }
        Stub.users().add(user);
        TestSupport.grantAll();
        TestSupport.loggedIn(uid, user.get("phone").getAsString());
        if (code != null) {
            // The code is also written to the login prefs, which is where the fetch test expects a
            // fetched code to land.
            app().getSharedPreferences("login", 0).edit().putString("recommendCode", code).commit();
        }
        RecommendFriendActivity screen = Robolectric.buildActivity(RecommendFriendActivity.class).setup().get();
        // the progress dialog closes once the share texts are in and the logo is downloaded
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    @After
    public void tearDown() {
        Stub.users().remove(user);
    }

    @Test
    public void theInviteCodeIsFetchedOnceAndKept() throws Exception {
        RecommendFriendActivity screen = open("10951", null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_getInvateNum).getVisibility());

        // The click asks the server for a code. The reply is stored in the login prefs, shown in
        // the label and written to the stub user, and the button hides.
        screen.findViewById(R.id.bt_getInvateNum).performClick();
        await(() -> "A10951".equals(app().getSharedPreferences("login", 0).getString("recommendCode", "")));
        assertEquals("我的邀请码：A10951", ((TextView) screen.findViewById(R.id.tv_getinvatenum)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.bt_getInvateNum).getVisibility());
        assertEquals("A10951", user.get("recommendCode").getAsString());
        // the share texts are asked for again and carry the code now
        await(() -> {
            // Each poll clicks SMS again and reads the intent from that click. The refreshed share
            // texts arrive asynchronously, so earlier clicks still carry the old text.
            screen.findViewById(R.id.rec_mobile).performClick();
            Intent sms = shadowOf(app()).getNextStartedActivity();
            return sms != null && sms.getStringExtra("sms_body").contains("邀请码A10951");
        });
    }

    @Test
    public void aLongInviteTextIsCutToTheWeiboLimit() throws Exception {
        // Every test reads the first shareMessages row, so this test pads its mms text with 140
        // wide characters (7 × 20) and restores it in finally.
        JsonObject texts = Stub.table("shareMessages").get(0);
        String mms = texts.get("mms").getAsString();
        texts.addProperty("mms", mms + "每天都有新任务".repeat(20));
        try {
            RecommendFriendActivity screen = open("10953", "C88");
            screen.findViewById(R.id.rec_sina).performClick();
            Intent next = shadowOf(app()).getNextStartedActivity();
            SinaContentActivity weibo = Robolectric.buildActivity(SinaContentActivity.class, next).setup().get();
            String shown = ((EditText) weibo.findViewById(R.id.content)).getText().toString();
            // 14 wide characters and "C88" weigh 15.5, so 124 more wide characters fit in 140
            assertEquals("做任务赚零花钱，注册填邀请码C88" + "每天都有新任务".repeat(20).substring(0, 124), shown);
        } finally {
            texts.addProperty("mms", mms);
        }
    }

    @Test
    public void theInviteIsSharedBySmsWeChatAndWeibo() throws Exception {
        RecommendFriendActivity screen = open("10952", "B77");
        // A non-empty invite_logo.png under external storage shows that the logo download finished
        // before the dialog closed.
        File logo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.titleImageDir + "invite_logo.png");
        assertTrue(logo.length() > 0);

        screen.findViewById(R.id.rec_mobile).performClick();
        Intent sms = shadowOf(app()).getNextStartedActivity();
        // SMS goes through ACTION_SENDTO with a bare smsto: URI, so no recipient is filled in and
        // only the body carries the code.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("邀请码B77"));

        screen.findViewById(R.id.rec_weixincircle).performClick();
        Intent weChat = shadowOf(app()).getNextStartedActivity();
        // WeChat sharing is checked only through the intent handed to com.tencent.mm: its scene
        // extra and its text, which is the short invite line with the code.
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        assertEquals(1, weChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("做任务赚零花钱，注册填邀请码B77", weChat.getStringExtra("_wxtextobject_text"));

        screen.findViewById(R.id.rec_sina).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        // The Weibo screen receives the text in the invateNum extra and puts it in its editor.
        // Sending shows 分享成功, finishes the screen and stores the uid under exchange in the login
        // prefs.
        assertEquals("做任务赚零花钱，注册填邀请码B77", next.getStringExtra("invateNum"));
        SinaContentActivity weibo = Robolectric.buildActivity(SinaContentActivity.class, next).setup().get();
        assertEquals("做任务赚零花钱，注册填邀请码B77", ((EditText) weibo.findViewById(R.id.content)).getText().toString());
        weibo.findViewById(R.id.rec_send).performClick();
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(weibo.isFinishing());
        assertEquals("10952", app().getSharedPreferences("login", 0).getString("exchange", ""));

        screen.findViewById(R.id.tv_desc1).performClick();
        next = shadowOf(app()).getNextStartedActivity();
        RecommandCodeIncomeActivity rules = Robolectric.buildActivity(RecommandCodeIncomeActivity.class, next).setup().get();
        assertEquals("file:///android_asset/recommendrate.html", shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the asset throws if recommendrate.html is absent, so the loaded URL is known to
        // point at a real file.
        app().getAssets().open("recommendrate.html").close();
    }
}
