/*
 * Checks the settings screen and the screens it opens, with every test logged in as the same user
 * and given every permission. The upgrade test changes the shared stub upgrade row and restores it
 * in finally. The cache test writes a file under the app's external root and reads its size
 * through the screen. The log-out test traps System.exit with a security manager, then replays a
 * cold start to show that the login screen no longer signs in by itself. Follow-on screens are
 * built from the intents recorded by the shadow application.
 */
package com.selvalia.taskmobile.module.setting;

import static com.selvalia.taskmobile.TestSupport.app;
import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.view.SwitchButton;
import com.selvalia.taskmobile.module.LoginActivity;
import com.selvalia.taskmobile.module.StartActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.zip.ZipFile;

import stub.server.Stub;

/** Settings: update, cache, the volume-key switch, About and Help, log out. */
@RunWith(AppTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
    }

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(app(), SettingsActivity.class)).setup().get();
    }

    @Test
    public void aNewerReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Raising the stub release's version to 2 makes the server offer a newer release, so the
        // new-version mark shows once the check returns.
        JsonObject release = Stub.table("upgrade").get(0);
        String version = release.get("version").getAsString();
        String message = release.get("message").getAsString();
        release.addProperty("version", "2");
        // Semicolons separate the notes. The dialog shows one note per line and drops the empty
        // piece after the last semicolon, so 修复问题;提升速度; becomes two lines.
        release.addProperty("message", "修复问题;提升速度;");
        try {
            SettingsActivity settings = open();
            await(() -> settings.findViewById(R.id.hasnew).isShown());

            settings.findViewById(R.id.version).performClick();
            await(() -> "修复问题\n提升速度".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // The download runs in the background, so the test waits for the installer intent
            // before taking it.
            await(() -> shadowOf(app()).peekNextStartedActivity() != null);
            Intent install = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
            // The data URI points at the saved file. Its AndroidManifest.xml entry is read as text
            // and must carry versionCode 2, which ties the download to the offered release.
            try (ZipFile apk = new ZipFile(install.getData().getPath())) {
                String manifest = new String(apk.getInputStream(apk.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8");
                assertTrue(manifest.contains("versionCode=\"2\""));
            }
        } finally {
            release.addProperty("version", version);
            release.addProperty("message", message);
        }
    }

    @Test
    public void theCurrentReleaseIsUpToDate() throws Exception {
        SettingsActivity settings = open();
        // With the stub row unchanged, the check finds nothing newer: it shows a toast and no
        // new-version mark.
        settings.findViewById(R.id.version).performClick();
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.findViewById(R.id.hasnew).isShown());
    }

    @Test
    public void cacheIsMeasuredAndCleared() throws Exception {
        // The cache is measured under the app's external root, and CutPictures/2001 is one folder
        // inside it.
        File cache = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.appRootDir, "CutPictures/2001");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.jpg"))) {
            // 300 × 1024 = 307200 bytes, and 307200 / 1048576 ≈ 0.293, which is shown as 0.29MB.
            // After clearing, the label reads 0.0MB, so zero is shown with one decimal.
            out.write(new byte[300 * 1024]);
        }
        SettingsActivity settings = open();
        TextView size = settings.findViewById(R.id.lv_cacheSize);
        assertEquals("0.29MB", size.getText().toString());

        settings.findViewById(R.id.lv_delete_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.0MB", size.getText().toString());
        assertFalse(new File(cache, "a.jpg").exists());

        // A second clear with nothing left is answered by a toast saying there is no cache to
        // clear.
        settings.findViewById(R.id.lv_delete_cache).performClick();
        assertEquals("暂无缓存可清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVolumeKeySwitchIsKept() {
        SettingsActivity settings = open();
        SwitchButton volume = settings.findViewById(R.id.sb_SwitchButton);
        // Each toggle writes showvolumephoto at once. Every read uses the opposite of the expected
        // value as its default, so a key that was never written fails the check.
        volume.setChecked(true);
        assertTrue(app().getSharedPreferences("userinfo_pref", 0).getBoolean("showvolumephoto", false));
        volume.setChecked(false);
        assertFalse(app().getSharedPreferences("userinfo_pref", 0).getBoolean("showvolumephoto", true));
        volume.setChecked(true);
        // A freshly opened screen reads the stored true back into its switch.
        assertTrue(((SwitchButton) open().findViewById(R.id.sb_SwitchButton)).isChecked());
    }

    @Test
    public void aboutAndHelpOpenFromSettings() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.about).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().endsWith(" 1.0"));

        settings.findViewById(R.id.help).performClick();
        next = shadowOf(app()).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
        ExpandableListView questions = help.findViewById(R.id.expandableListView);
        // Help lists 7 question groups, and the first answer comes from the help_group1_item1
        // string.
        assertEquals(7, questions.getExpandableListAdapter().getGroupCount());
        assertEquals(help.getString(R.string.help_group1_item1), questions.getExpandableListAdapter().getChild(0, 0));
    }

    /** System.exit, which log-out calls, stops here instead of ending the test JVM. */
    private static class ExitTrap extends SecurityManager {
        @Override
        public void checkExit(int status) {
            // Throwing here unwinds out of System.exit, so the caller can check the exit status
            // instead of the JVM ending.
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(Permission perm) {
        }
    }

    @Test
    public void logOutLeavesTheNextStartOnTheLoginScreen() throws Exception {
        // A saved password with auto "1" sets up automatic login, and isFirstIn false marks the
        // app as already launched before.
        app().getSharedPreferences("login", 0).edit().putString("passWord", "123456").putString("auto", "1").commit();
        app().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        SettingsActivity settings = open();
        // An About screen opened alongside shows that log-out also finishes other open activities.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        settings.findViewById(R.id.logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The trap covers both the click and the main-looper idle, because exit may come from
        // either. If no exit happens, nothing is caught and the checks go on.
        System.setSecurityManager(new ExitTrap());
        try {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Log-out switches automatic login off by writing auto "0".
        assertEquals("0", app().getSharedPreferences("login", 0).getString("auto", ""));
        assertTrue(settings.isFinishing());
        assertTrue(about.isFinishing());

        // the next start: splash, then the login screen, which stays there
        shadowOf(app()).clearNextStartedActivities();
        // Clearing the started-activity queue first makes the next intent read the splash
        // screen's. Idling 3100 ms lets the splash screen hand over to the next screen.
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Two more seconds give any automatic login time to run. It must not start the tab screen,
        // and the login screen must stay open with the phone already filled in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent after = shadowOf(app()).getNextStartedActivity();
        assertTrue(after == null || !TabActivityGroupNew.class.getName().equals(after.getComponent().getClassName()));
        assertFalse(login.isFinishing());
        assertEquals("13800000000", ((TextView) login.findViewById(R.id.login_editText)).getText().toString());
    }
}
