/*
 * Drives app start-up from the launcher intent: the splash screen hands off after a delay, a first
 * run passes through the paged guide, and the guide's enter button opens the login screen. The
 * shared application's preferences carry the first-run flag from the guide to the next start, so
 * the second pass through the splash goes straight to login.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvalia.taskmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.selvalia.taskmobile.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The program starts: splash, first-run guide, login screen. */
@RunWith(AppTestRunner.class)
public class StartActivityTest {

    /**
     * The one application instance is used throughout a test, so preferences the guide writes are
     * the ones the later splash run reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolves the launcher intent and asserts it targets StartActivity, then runs the splash and
     * advances the main looper's clock by 3100 ms so delayed work posted within that span runs.
     * The splash is then asserted to be finishing, and the activity it started is returned for the
     * caller to inspect.
     */
    private Intent splashTo() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheLoginScreen() {
        Intent next = splashTo();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        View enter = guide.findViewById(R.id.btn_guide_enter);
        // The enter button stays hidden until the last guide page is reached.
        assertFalse(enter.getVisibility() == View.VISIBLE);
        ViewPager pager = guide.findViewById(R.id.vp_first_guide);
        // The last page is at index count minus one, so with 4 pages this selects item 3.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // The guide stores isFirstIn as false in "first_pref". The default of true means a missing
        // key counts as a first run, which is why this must be false before the repeated start
        // below.
        assertFalse(app.getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));

        // The next started activity after the guide's click is the login screen the button opens.
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.login_editText).isShown());
        assertTrue(login.findViewById(R.id.login_passWord).isShown());
        assertTrue(login.findViewById(R.id.login_login).isShown());
        assertTrue(login.findViewById(R.id.register_button).isShown());

        // The guide is shown once: the next start goes straight to the login screen.
        assertEquals(LoginActivity.class.getName(), splashTo().getComponent().getClassName());
    }
}
