/*
 * Hosts UserFragment in a plain FragmentActivity for a logged-in user and waits until the name
 * field is filled from the server reply. The first test adds booking rows, checks the account
 * figures and the extras passed to the finished-task and points screens, then checks that each row
 * opens its screen. The other two tests change the server's user or notification tables, or the
 * read flags in preferences, and watch which drawable the notification icon gets. Each restores
 * the tables in After or finally, so the shared server data stays as seeded.
 */
package com.selvalia.taskmobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.module.account.CompletedAllActivity;
import com.selvalia.taskmobile.module.account.LonghubangActivity;
import com.selvalia.taskmobile.module.account.MyAcounterAppActivity;
import com.selvalia.taskmobile.module.account.MyPPZActivityActivity;
import com.selvalia.taskmobile.module.account.PaidouActivity;
import com.selvalia.taskmobile.module.account.PaidoulishiActivity;
import com.selvalia.taskmobile.module.WebLinkActivity;
import com.selvalia.taskmobile.module.account.VerifiedActivity;
import com.selvalia.taskmobile.module.account.YudingpaidouActivity;
import com.selvalia.taskmobile.module.task.OtherTasksActivity;
import com.selvalia.taskmobile.module.setting.NotificationActivity;
import com.selvalia.taskmobile.module.setting.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stub.server.Stub;

/** The user centre (tab 4) of a logged-in user with work in the stand-in. */
@RunWith(AppTestRunner.class)
public class UserFragmentTest {

    /**
     * Kept so a test can pause and resume the same activity after the fragment has been opened.
     */
    private ActivityController<FragmentActivity> host;
    /**
     * Holds every booking added here, so tearDown removes exactly these rows and leaves the seed's
     * own.
     */
    private final List<JsonObject> booked = new ArrayList<>();

    @After
    public void tearDown() {
        Stub.table("bookings").removeAll(booked);
    }

    /**
     * Status is fixed at "1" and the user at 10001, the user that open() logs in for the first
     * test.
     */
    private void booking(String subTaskId, String taskId, String bagId) {
        JsonObject b = new JsonObject();
        b.addProperty("uid", "10001");
        b.addProperty("subTaskId", subTaskId);
        b.addProperty("taskId", taskId);
        b.addProperty("bagId", bagId);
        b.addProperty("status", "1");
        Stub.table("bookings").add(b);
        booked.add(b);
    }

    private UserFragment open(String uid) throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn(uid, "13800000000");
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        UserFragment fragment = new UserFragment();
        // commitNow attaches the fragment at once, so getView is ready on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView name = fragment.getView().findViewById(R.id.tv_name);
        // The name is set only when the account reply arrives, so a non-empty name marks the
        // fragment as loaded.
        TestSupport.await(() -> name.getText().length() > 0);
        return fragment;
    }

    private Intent click(UserFragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        // Intents started from the fragment are recorded on the application's shadow, and one is
        // taken off that record per click.
        return shadowOf(TestSupport.app()).getNextStartedActivity();
    }

    @Test
    public void showsTheAccountAndOpensFinishedTasksWithTheCounts() throws Exception {
        // a sub-task booked, and a bag booked whole (a row for each of its two sub-tasks)
        booking("3002", "2002", "");
        booking("3004", "2004", "5001");
        booking("3005", "2004", "5001");
        UserFragment fragment = open("10001");
        assertEquals("测试用户", ((TextView) fragment.getView().findViewById(R.id.tv_name)).getText().toString());
        // two qualified answers, ten points each
        assertEquals("20", ((TextView) fragment.getView().findViewById(R.id.tv_bean_num)).getText().toString());
        assertEquals("未认证", ((TextView) fragment.getView().findViewById(R.id.tv_authentication)).getText().toString());

        Intent finished = click(fragment, R.id.rl_ompletetask);
        assertEquals(CompletedAllActivity.class.getName(), finished.getComponent().getClassName());
        assertEquals("1", finished.getStringExtra("myPending"));
        assertEquals("2", finished.getStringExtra("myQualified"));
        assertEquals("1", finished.getStringExtra("myFailure"));
        assertEquals("1", finished.getStringExtra("mytaskedit"));

        Intent points = click(fragment, R.id.rl_userlogo);
        assertEquals(PaidouActivity.class.getName(), points.getComponent().getClassName());
        assertEquals("20", points.getStringExtra("paidou"));
        assertEquals("0.6667", points.getStringExtra("qualityIndex"));
        // two bookings stand, five points held for each
        assertEquals("10", points.getStringExtra("freezepaidou"));

        // Each pair is a clickable view and the activity it has to start. The loop clicks them in
        // order and takes the next started intent each time. A click that starts nothing yields a
        // null intent and fails at getComponent.
        Object[][] rows = {
                {R.id.iv_notification, NotificationActivity.class}, {R.id.rl_bean, PaidoulishiActivity.class},
                {R.id.rl_hightask, MyPPZActivityActivity.class}, {R.id.rl_myaccount, MyAcounterAppActivity.class},
                {R.id.rl_mybook, YudingpaidouActivity.class}, {R.id.rl_rank, LonghubangActivity.class},
                {R.id.rl_setting, SettingsActivity.class}, {R.id.rl_authentication, VerifiedActivity.class},
                {R.id.rl_notask, OtherTasksActivity.class}, {R.id.rl_version, WebLinkActivity.class}};
        for (Object[] row : rows) {
            assertEquals(((Class<?>) row[1]).getName(), click(fragment, (Integer) row[0]).getComponent().getClassName());
        }
    }

    @Test
    public void theNotificationMarkShowsWhileANotificationIsUnread() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("uid", "10911");
        user.addProperty("nickName", "新用户");
        // A second user lets the mark be checked without the seed user's answer that was sent back
        // for edit, which keeps the mark off (see the last test).
        Stub.users().add(user);
        try {
            UserFragment fragment = open("10911");
            ImageView icon = fragment.getView().findViewById(R.id.iv_notification);
            // The mark is told apart by the resource the icon's background was created from:
            // nav_notecircle while a notification is unread, nav_note otherwise.
            TestSupport.await(() -> shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.nav_notecircle);

            // the seed's one notification (for everyone) read, as the notification list marks it
            TestSupport.app().getSharedPreferences("userinfo_pref", 0).edit().putBoolean("8001", true).commit();
            // Pausing and resuming makes the fragment check again, so the flag set above takes
            // effect without reopening it.
            host.pause().resume();
            TestSupport.await(() -> shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.nav_note);
        } finally {
            // Removes the added user even if a wait times out.
            Stub.users().remove(user);
        }
    }

    @Test
    public void anAnswerToEditLeavesTheNotificationMarkOff() throws Exception {
        // the seed user has one answer sent back to edit (mytaskedit "1") and, here, no notification at all
        List<JsonObject> notifications = new ArrayList<>(Stub.table("notifications"));
        // Copied before clearing, so finally can restore the shared notification table.
        Stub.table("notifications").clear();
        try {
            UserFragment fragment = open("10001");
            // A drawable that is not expected to change cannot be awaited, so the looper is
            // drained once and the icon is read as it then stands.
            shadowOf(Looper.getMainLooper()).idle();
            ImageView icon = fragment.getView().findViewById(R.id.iv_notification);
            assertEquals(R.drawable.nav_note, shadowOf(icon.getBackground()).getCreatedFromResId());
        } finally {
            Stub.table("notifications").addAll(notifications);
        }
    }
}
