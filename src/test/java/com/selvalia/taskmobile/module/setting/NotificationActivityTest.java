/*
 * Checks the notification screens against a stubbed server table and the local afinal database: a
 * user's list merges stored push messages with server messages, a click opens a text or a web
 * details screen and records a read mark, a long press deletes a row on the server, and a push
 * broadcast opens details and is counted. The tests use distinct uids. The added list lets
 * tearDown take the server rows it wrote back out of the shared stub table, so later tests see
 * only the messages meant for every user.
 */
package com.selvalia.taskmobile.module.setting;

import static com.selvalia.taskmobile.TestSupport.app;
import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.NotificationInfo;
import com.selvalia.taskmobile.module.LoginActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.Stub;

/** Notifications: the list (stored push messages and the server's), read marks, delete, and a push message. */
@RunWith(AppTestRunner.class)
public class NotificationActivityTest {

    /**
     * Every server row written through serverMessage, kept so tearDown removes exactly these rows
     * from the shared stub table.
     */
    private final List<JsonObject> added = new ArrayList<>();

    /**
     * Builds a server notification row of type "activity". In these tests mid picks the title
     * prefix seen in the list: ShenPiLiuYan gives 【审批】 and JPUSH gives 【活动】. flaglink "1" together
     * with a link makes a click open the web page instead of the text details.
     */
    private void serverMessage(String uid, String id, String sendTime, String content, String mid, String flaglink, String link) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("uid", uid);
        n.addProperty("type", "activity");
        n.addProperty("sendTime", sendTime);
        n.addProperty("content", content);
        n.addProperty("flaglink", flaglink);
        n.addProperty("link", link);
        n.addProperty("mid", mid);
        Stub.table("notifications").add(n);
        added.add(n);
    }

    @After
    public void tearDown() {
        Stub.table("notifications").removeAll(added);
    }

    /** Messages for every user (uid "all") come after the user's own here, being older. */
    private static long forAll() {
        // Counts the stub rows with uid "all", which every user's list also shows, so the row
        // counts below are the user's own rows plus this number.
        return Stub.table("notifications").stream().filter(n -> "all".equals(n.get("uid").getAsString())).count();
    }

    /**
     * Logs uid in with every permission granted, builds the list screen and waits until the
     * adapter exists and holds the user's rows plus the shared ones. The load is asynchronous, so
     * reading the adapter any earlier would find no rows or too few.
     */
    private ListView openList(String uid, int rows) throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn(uid, "13900000041");
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView view = list.findViewById(R.id.notification_list);
        await(() -> view.getAdapter() != null && view.getAdapter().getCount() == rows + forAll());
        return view;
    }

    /**
     * Renders the row through the adapter with no recycled view and reads its title, so this also
     * works for rows that are not laid out on screen.
     */
    private static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.notificationTitle)).getText().toString();
    }

    @Test
    public void storedAndServerMessagesAreListedAndOpened() throws Exception {
        // Opens the afinal.db database at the app's version code, which the list reads stored push
        // messages from. The assertions below expect this stored row, with no title prefix, at
        // position 0.
        FinalDb db = FinalDb.create(app(), "afinal.db", true, CommonUtils.getVersionCode(app()), null);
        NotificationInfo pushed = new NotificationInfo();
        pushed.setId("P10941");
        pushed.setUid("10941");
        pushed.setType("activity");
        pushed.setSendTime("2024-06-02");
        pushed.setContent("周末双倍奖励");
        db.save(pushed);
        serverMessage("10941", "N10941a", "2024-06-01 08:00:00", "您的提现申请已审批", "ShenPiLiuYan", "0", "");
        serverMessage("10941", "N10941b", "2024-05-30 08:00:00", "活动说明", "JPUSH", "1", "http://www.taskapp.example/rule.html");

        ListView list = openList("10941", 3);
        assertEquals("周末双倍奖励", title(list, 0));
        assertEquals("【审批】您的提现申请已审批", title(list, 1));
        assertEquals("【活动】活动说明", title(list, 2));

        // Clicking the approval row records a read mark in userinfo_pref under the row's id and
        // opens the text details. The details show only the date part of sendTime.
        list.performItemClick(null, 1, 1);
        assertTrue(app().getSharedPreferences("userinfo_pref", 0).getBoolean("N10941a", false));
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), next.getComponent().getClassName());
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, next).setup().get();
        assertEquals("您的提现申请已审批", ((TextView) details.findViewById(R.id.notificationDetails)).getText().toString());
        assertEquals("2024-06-01", ((TextView) details.findViewById(R.id.notificationTime)).getText().toString());

        // The activity row has flaglink "1" and a link, so its click opens the web details, which
        // load that link into their WebView.
        list.performItemClick(null, 2, 2);
        next = shadowOf(app()).getNextStartedActivity();
        assertEquals(NotificationDetailsWebActivity.class.getName(), next.getComponent().getClassName());
        NotificationDetailsWebActivity web = Robolectric.buildActivity(NotificationDetailsWebActivity.class, next).setup().get();
        WebView page = web.findViewById(R.id.webview1);
        assertEquals("http://www.taskapp.example/rule.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aLongPressDeletesThePressedMessage() throws Exception {
        serverMessage("10942", "N10942a", "2024-06-03 08:00:00", "第一条", "JPUSH", "0", "");
        serverMessage("10942", "N10942b", "2024-06-02 08:00:00", "第二条", "JPUSH", "0", "");
        serverMessage("10942", "N10942c", "2024-06-01 08:00:00", "第三条", "JPUSH", "0", "");
        ListView list = openList("10942", 3);

        // Position 1 is the middle row by send time. The positive button starts the delete, and
        // idling the main looper runs the posted work before the test waits for the reload.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> list.getAdapter().getCount() == 2 + forAll());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("【活动】第一条", title(list, 0));
        assertEquals("【活动】第三条", title(list, 1));
        // The row must also be gone from the server table, not just hidden from the list, and the
        // other two rows for this uid stay.
        assertTrue(Stub.table("notifications").stream().noneMatch(n -> "N10942b".equals(n.get("id").getAsString())));
        assertEquals(2, Stub.table("notifications").stream().filter(n -> "10942".equals(n.get("uid").getAsString())).count());
    }

    /**
     * Delivers message as the push library's receive broadcast to this package and idles the main
     * looper so the receiver runs. Returns the activity it started, or null if none was started.
     */
    private static Intent push(MiPushMessage message) {
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app().getPackageName());
        intent.putExtra("key_message", message);
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void aPushMessageOpensItsDetailsAndIsCounted() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10943", "13900000043");
        MiPushMessage message = new MiPushMessage();
        message.setMessageId("M10943");
        message.setTitle("活动通知");
        message.setDescription("周末双倍奖励");
        message.setNotified(true);
        // A notified message with a description opens the text details, with its title as the name
        // and its description as the body.
        Intent next = push(message);
        assertEquals(NotificationDetailsActivity.class.getName(), next.getComponent().getClassName());

        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, next).setup().get();
        assertEquals("活动通知", ((TextView) details.findViewById(R.id.notificationName)).getText().toString());
        assertEquals("周末双倍奖励", ((TextView) details.findViewById(R.id.notificationDetails)).getText().toString());
        // The view count reaches the server asynchronously, so the test waits for a messageCounts
        // row with this message id and uid.
        await(() -> Stub.table("messageCounts").stream().anyMatch(
                c -> "M10943".equals(c.get("messageId").getAsString()) && "10943".equals(c.get("uid").getAsString())));
        // Backing out of details that were opened from a push starts the login screen.
        details.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // it is kept with the user's messages
        ListView list = openList("10943", 1);
        // This uid has no server rows, so the only row is the stored push message, titled by its
        // description.
        assertEquals("周末双倍奖励", title(list, 0));

        // a message whose content is a link opens as a web page
        message = new MiPushMessage();
        message.setMessageId("M10944");
        message.setTitle("新手指南");
        message.setContent("http://www.taskapp.example/guide.html");
        message.setNotified(true);
        // This message has content but no description. Because the content is a link, the message
        // opens in the web details.
        next = push(message);
        NotificationDetailsWebActivity web = Robolectric.buildActivity(NotificationDetailsWebActivity.class, next).setup().get();
        assertEquals("http://www.taskapp.example/guide.html", shadowOf((WebView) web.findViewById(R.id.webview1)).getLastLoadedUrl());
    }
}
