/*
 * Boots the launcher activity, then makes up to 40 passes. Each pass sleeps 100 ms, advances the
 * main looper 500 ms and opens the activity started since the last pass through open(), which
 * builds it, prints its name and saves it with save(). On the guide screen with its enter button
 * hidden, the pager jumps to its last page and the button is clicked. After the loop, the last
 * screen is saved again, and once more after clicking btn_head_b if that screen has it.
 */
package com.selvalia.taskmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvalia.taskmobile.module.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command's runner, not a test: it boots the manifest's application and launcher activity
 * under Robolectric (the stand-in back end is up through the run listener), lets the splash run on,
 * follows each screen the app opens, prints the activity's name and saves a screenshot of it under
 * target/screens/. With -Dstart.login=1 the seed user's login is stored first, as after an earlier
 * log-in, so the app logs in by itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Numbers the PNG files in save order. As a static field, it keeps counting across every save
     * in the run.
     */
    private static int shot;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants every permission the manifest requests, so the screens' permission checks pass.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // Accepts either -Dstart.login=1 or -Dstart.login=true; Boolean.getBoolean only recognises
        // "true".
        if ("1".equals(System.getProperty("start.login")) || Boolean.getBoolean("start.login")) {
            app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
            app.getSharedPreferences("login", 0).edit().putString("phone", "13800000000")
                    .putString("passWord", "123456").putString("auto", "1").commit();
        }
        Activity activity = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // At most 40 passes of 500 ms looper time each, about 20 s of app time. The loop stops
        // early if activity is null.
        for (int step = 0; step < 40 && activity != null; step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // On the guide screen with the enter button not visible, the pager is set to its last
            // page and that page is saved before the click.
            if (activity instanceof GuideActivity && activity.findViewById(R.id.btn_guide_enter).getVisibility() != View.VISIBLE) {
                ViewPager pager = activity.findViewById(R.id.vp_first_guide);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                save(activity);
                activity.findViewById(R.id.btn_guide_enter).performClick();
            }
            // Takes one started Intent per pass. null keeps the current screen.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                activity = open(next);
            }
        }
        if (activity != null) {
            save(activity); // the last screen again, once its replies have arrived
            // Only screens whose layout has btn_head_b get the extra click and screenshot.
            View list = activity.findViewById(R.id.btn_head_b);
            if (list != null) {
                list.performClick(); // the tasks tab's list beside its map
                shadowOf(Looper.getMainLooper()).idle();
                save(activity);
            }
        }
        System.out.println("SCREENS saved under " + new File("target/screens").getAbsolutePath());
    }

    private Activity open(Intent intent) throws Exception {
        // Loads the class named by the Intent's component, so only explicit Intents work; an
        // implicit one has no component and throws here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SCREEN " + type.getName());
        save(activity);
        return activity;
    }

    private void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A decor view not yet laid out is measured and laid out at 480 by 800, so the bitmap
        // never has a zero size.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d pads the count to two digits, so the third save of GuideActivity writes
        // 03-GuideActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
