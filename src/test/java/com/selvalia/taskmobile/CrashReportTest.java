/*
 * Robolectric tests, run through AppTestRunner, of crash reporting and of ActivityManager2. Each
 * test starts with user 10001 logged in, external storage mounted and the log directory under it.
 * A crash is tagged with a unique nanoTime mark and counts as sent once the stub server's
 * errorLogs table holds a crashInfo containing that mark. Offline crashes must land as one file
 * and be uploaded and deleted on the next start; online crashes must be uploaded with no file left
 * behind.
 */
package com.selvalia.taskmobile;

import static com.selvalia.taskmobile.TestSupport.app;
import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.module.setting.AboutUsActivity;
import com.selvalia.taskmobile.module.setting.HelpActivity;
import com.selvalia.taskmobile.module.setting.VersionInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.server.Stub;

/** Crash reports (CrashHandler, CrashApplication) and the activity stack (ActivityManager2). */
@RunWith(AppTestRunner.class)
public class CrashReportTest {

    private ConnectivityManager connectivity;
    private File logDir;

    @Before
    public void setUp() {
        TestSupport.loggedIn("10001", "13800000000");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        connectivity = app().getSystemService(ConnectivityManager.class);
        logDir = new File(Environment.getExternalStorageDirectory().getPath() + AppConstants.logDir);
    }

    /**
     * The unique mark makes this match only the crash raised in the current test.
     */
    private static boolean sent(String mark) {
        return Stub.table("errorLogs").stream().anyMatch(l -> l.get("crashInfo").getAsString().contains(mark));
    }

    @Test
    public void anOfflineCrashIsWrittenAndSentOnTheNextStart() throws Exception {
        // With no active network the device looks offline, so the test expects a report file
        // rather than an upload.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String mark = "offline-" + System.nanoTime();
        assertTrue(CrashHandler.getInstance().handleException(new IllegalStateException(mark)));
        File[] logs = logDir.listFiles();
        assertEquals(1, logs.length);
        String report = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("IllegalStateException: " + mark));
        assertTrue(report.contains("用户id=10001"));
        assertFalse(sent(mark));

        // Running onCreate again with Wi-Fi connected plays the next app start, after which the
        // saved report must be sent and its file removed.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((CrashApplication) app()).onCreate();
        assertEquals(0, logDir.listFiles().length);
        await(() -> sent(mark));
    }

    @Test
    public void anOnlineCrashIsSentAndNotKept() throws Exception {
        String mark = "online-" + System.nanoTime();
        // The mark is only in the cause's message, so the report must include the cause chain for
        // it to be found.
        CrashHandler.getInstance().handleException(new RuntimeException("wrapper", new IllegalArgumentException(mark)));
        await(() -> sent(mark));
        // Having no directory passes, and so does an empty one.
        assertFalse(logDir.exists() && logDir.listFiles().length > 0);
    }

    @Test
    public void theStackFinishesOneClassOrAll() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        VersionInfoActivity version = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        // Only activities of the given class finish; the other two stay open until finishAll.
        ActivityManager2.getInstance().finishActivity(HelpActivity.class);
        assertTrue(help.isFinishing());
        assertFalse(about.isFinishing() || version.isFinishing());
        ActivityManager2.getInstance().finishAll();
        assertTrue(about.isFinishing() && version.isFinishing());
    }
}
