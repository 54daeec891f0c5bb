/*
 * Exercises the main tab screen against the Stub server's tables, with a logged-in user set up
 * before each test. Helpers find fragments by type and find shown dialogs by title or by a button
 * they contain, and most checks wait for asynchronous server replies before asserting. Tests that
 * change shared state (the upgrade row, an added user, the build tags, the mock-location setting,
 * the security manager, added report rows) put it back in finally blocks or after their checks, so
 * later tests see the original state.
 */
package com.selvalia.taskmobile.module;

import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.fragment.ForumFragment;
import com.selvalia.taskmobile.fragment.HelpFragment;
import com.selvalia.taskmobile.fragment.TaskFragment;
import com.selvalia.taskmobile.fragment.UserFragment;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;

import stub.server.Stub;

/** The main tabs: switching, the update check, the new-user gift, the device checks, the double-back exit. */
@RunWith(AppTestRunner.class)
public class TabActivityGroupNewTest {

    /**
     * Every test starts with all permissions granted and uid 10001 logged in; the phone here is
     * the one the device-check reports are expected to carry.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
    }

    /**
     * Building the activity starts loading, and the list only fills once the reply arrives, so
     * this waits for more than 2 rows before handing the screen back.
     */
    private static TabActivityGroupNew openTabs() throws InterruptedException {
        TabActivityGroupNew tabs = Robolectric.buildActivity(TabActivityGroupNew.class).setup().get();
        ListView list = tabs.findViewById(R.id.main_rv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return tabs;
    }

    /**
     * Returns the first attached fragment of the given type, or null when there is none; callers
     * that dereference the result directly rely on the fragment being present.
     */
    private static <T extends Fragment> T fragment(TabActivityGroupNew tabs, Class<T> type) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void theFourTabsSwitchAndTheTaskTabComesFirst() throws Exception {
        TabActivityGroupNew tabs = openTabs();
        assertFalse(fragment(tabs, TaskFragment.class).isHidden());
        assertTrue(fragment(tabs, UserFragment.class).isHidden());

        // The two arrays are parallel: clicking buttons[i] must leave only shown[i] visible. The
        // order ends on rl_main, so the task tab is checked last as well as first.
        int[] buttons = {R.id.rl_forum, R.id.rl_help, R.id.rl_user, R.id.rl_main};
        Class<?>[] shown = {ForumFragment.class, HelpFragment.class, UserFragment.class, TaskFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            tabs.findViewById(buttons[i]).performClick();
            // Hide and show are committed as fragment transactions, so pending ones are run before
            // visibility is read.
            tabs.getSupportFragmentManager().executePendingTransactions();
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                // Each fragment must be visible exactly when it is of the expected type; the
                // message names the fragment that breaks this.
                assertEquals(f.getClass().getSimpleName(), shown[i].isInstance(f), !f.isHidden());
            }
        }
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // The first "upgrade" row is changed in place so the server reports version "2". The old
        // value is saved first and restored in finally, because the table is shared with other
        // tests.
        JsonObject row = Stub.table("upgrade").get(0);
        String version = row.get("version").getAsString();
        row.addProperty("version", "2");
        try {
            Robolectric.buildActivity(TabActivityGroupNew.class).setup();
            await(() -> updateDialog() != null);
            ProgressDialog dialog = updateDialog();
            assertTrue(dialog.isShowing());
            // the server's message, ";" ending lines
            assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
            // not forced: it can be put off
            assertEquals("稍后更新", dialog.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        } finally {
            row.addProperty("version", version);
        }
    }

    /**
     * Finds the update dialog among all shown dialogs by type and title; it returns null until the
     * dialog appears, so it also serves as the wait condition.
     */
    private static ProgressDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && "有新的版本更新".equals(String.valueOf(shadowOf(d).getTitle()))) {
                return (ProgressDialog) d;
            }
        }
        return null;
    }

    /**
     * The gift dialog is recognised by containing btn_open, and only a dialog still showing
     * counts.
     */
    static Dialog giftDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_open) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * A user is added with a registration time of now and logged in, replacing the user from
     * setUp, so the tab screen treats them as a new user and offers the gift.
     */
    @Test
    public void aNewUserGetsTheGiftGuideAndTheCountdownMarker() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("uid", "19001");
        user.addProperty("phone", "13800019001");
        user.addProperty("registerTime", System.currentTimeMillis());
        Stub.users().add(user);
        TestSupport.loggedIn("19001", "13800019001");
        TabActivityGroupNew tabs = null;
        try {
            tabs = Robolectric.buildActivity(TabActivityGroupNew.class).setup().get();
            await(() -> giftDialog() != null);
            Dialog gift = giftDialog();
            View marker = tabs.findViewById(R.id.iv_marker);
            // The countdown marker is hidden until the gift is opened.
            assertFalse(marker.getVisibility() == View.VISIBLE);

            gift.findViewById(R.id.btn_open).performClick();
            assertFalse(gift.isShowing());
            Intent next = shadowOf(tabs).getNextStartedActivity();
            assertEquals(TiroGuideActivity.class.getName(), next.getComponent().getClassName());
            // The marker and the user row's "giftStart" field both appear only after opening the
            // gift, so the marker is awaited rather than asserted at once.
            await(() -> marker.getVisibility() == View.VISIBLE);
            assertTrue(user.has("giftStart"));

            // the guide's pages: skip on each but the last, whose button closes it with a result
            TiroGuideActivity guide = Robolectric.buildActivity(TiroGuideActivity.class, next).setup().get();
            ViewPager pager = guide.findViewById(R.id.vp_guide);
            int pages = pager.getAdapter().getCount();
            // The guide has 7 pages, and the index label starts at "1/7".
            assertEquals(7, pages);
            assertEquals("1/7", ((TextView) guide.findViewById(R.id.tv_guide_index)).getText().toString());
            pager.setCurrentItem(pages - 1);
            guide.getSupportFragmentManager().executePendingTransactions();
            View start = null;
            // Among the guide's fragments, the one visible with its start button showing is
            // searched for; after moving to the last page only that page qualifies.
            for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && f.getView().findViewById(R.id.btn_guide_start).getVisibility() == View.VISIBLE) {
                    start = f.getView().findViewById(R.id.btn_guide_start);
                }
            }
            assertNotNull(start);
            start.performClick();
            assertTrue(guide.isFinishing());
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(guide).getResultCode());
        } finally {
            // The countdown is stopped in finally so it does not keep running past the test. The
            // null checks cover a failure that happens before the tab screen or its fragments
            // exist.
            if (tabs != null && fragment(tabs, UserFragment.class) != null) {
                fragment(tabs, UserFragment.class).stopCountdown();
            }
            Stub.users().remove(user);
        }
    }

    @Test
    public void eachDeviceCheckReportsAndStopsTheAppOnlyWhenItHolds() throws Exception {
        // The "abnormal" table is read live. Its size before the test is kept so the new reports
        // can be addressed as before, before + 1 and before + 2.
        List<JsonObject> reports = Stub.table("abnormal");
        int before = reports.size();

        // rooted (test-keys build): reported as type 2, a warning that cannot be cancelled, no tabs
        ShadowBuild.setTags("test-keys");
        TabActivityGroupNew rooted = Robolectric.buildActivity(TabActivityGroupNew.class).setup().get();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(rooted.getString(R.string.activity6813), shadowOf(warning).getMessage().toString());
        assertFalse(shadowOf(warning).isCancelable());
        // When the device is seen as rooted, no fragments are added to the screen.
        assertTrue(rooted.getSupportFragmentManager().getFragments().isEmpty());
        await(() -> reports.size() == before + 1);
        // The report's type is "2" and it carries the phone of the user logged in by setUp.
        assertEquals("2", reports.get(before).get("type").getAsString());
        assertEquals("13800000000", reports.get(before).get("phone").getAsString());
        // Tags are set back to release-keys so the later builds are not also seen as rooted.
        ShadowBuild.setTags("release-keys");

        // an emulator build: type 0
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:9/PSR1/1:userdebug/test-keys");
        // Each check builds a fresh screen and waits for exactly one more report row.
        Robolectric.buildActivity(TabActivityGroupNew.class).setup();
        await(() -> reports.size() == before + 2);
        assertEquals("0", reports.get(before + 1).get("type").getAsString());
        // The fingerprint is set back before the mock-location case, so that case reports only
        // type 1.
        ShadowBuild.setFingerprint("robolectric");

        // mock locations allowed: type 1
        Settings.Secure.putInt(TestSupport.app().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 1);
        Robolectric.buildActivity(TabActivityGroupNew.class).setup();
        await(() -> reports.size() == before + 3);
        assertEquals("1", reports.get(before + 2).get("type").getAsString());
        // Mock locations are turned off again before the final case, in which no check holds.
        Settings.Secure.putInt(TestSupport.app().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);

        // none holds: nothing reported, the tabs come
        TabActivityGroupNew plain = openTabs();
        assertEquals(before + 3, reports.size());
        assertNotNull(fragment(plain, TaskFragment.class));
        // Removes the three rows this test added so the shared table ends as it began.
        reports.subList(before, reports.size()).clear();
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        TabActivityGroupNew tabs = openTabs();
        // An address is stored in "userinfo_pref" so the exit path can be seen clearing it
        // (checked at the end).
        tabs.getSharedPreferences("userinfo_pref", 0).edit().putString("address", "31.2 121.4").commit();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back press is consumed, shows the hint toast and keeps the screen open.
        assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(tabs.getString(R.string.activity149), ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());

        // System.exit is stopped by a security manager (a JDK that forbids one skips this part)
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException carrying the
        // status, so the test JVM keeps running and the exit code can be checked.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        // Installing the manager throws UnsupportedOperationException on a JDK that forbids it;
        // assumeNoException then marks the test as skipped instead of failed.
        try {
            System.setSecurityManager(noExit);
        } catch (UnsupportedOperationException forbidden) {
            Assume.assumeNoException(forbidden);
        }
        try {
            tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reaching this line means the second press within the window did not call
            // System.exit.
            throw new AssertionError("the second back press did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager is restored in every case, so an exception in this block cannot
            // leave it installed for other tests.
            System.setSecurityManager(previous);
        }
        // The screen finishes, and the stored address is emptied before the exit call.
        assertTrue(tabs.isFinishing());
        assertEquals("", tabs.getUserPref("address"));
    }
}
